/*
 * Swing action listener that stores one TissueAnalyzer and passes each action event, without
 * change, to TissueAnalyzer.access$000 along with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class AnalyzerTableListener implements ActionListener {
        final TissueAnalyzer analyzer;

        AnalyzerTableListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$000(this.analyzer, e);
        }
    }
