/*
 * Action listener tied to one TissueAnalyzer that forwards each action event, as received, to
 * TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerSelectListener implements ActionListener {


    final TissueAnalyzer analyzer;

    AnalyzerSelectListener(TissueAnalyzer analyzer) {
        this.analyzer=analyzer;
    }


    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
