/*
 * Action listener tied to a single TissueAnalyzer that forwards each action event it receives,
 * unchanged, to TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class AnalyzerOpenListener implements ActionListener {

        final TissueAnalyzer analyzer;

        AnalyzerOpenListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$000(this.analyzer, e);
        }
    }
