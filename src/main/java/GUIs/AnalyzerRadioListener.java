/*
 * Swing action listener holding one TissueAnalyzer that hands every action event it receives,
 * without change, to TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerRadioListener implements ActionListener {
        final TissueAnalyzer analyzer;

        AnalyzerRadioListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$000(this.analyzer, e);
        }
    }
