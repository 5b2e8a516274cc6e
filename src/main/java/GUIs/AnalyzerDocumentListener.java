/*
 * Action listener that keeps a single TissueAnalyzer and hands every action event, exactly as
 * received, to TissueAnalyzer.access$000 along with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerDocumentListener implements ActionListener {
        final TissueAnalyzer analyzer;

        AnalyzerDocumentListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$000(this.analyzer, e);
        }
    }
