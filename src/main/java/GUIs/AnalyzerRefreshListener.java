/*
 * Action listener that keeps its TissueAnalyzer and passes every action event, unchanged, to
 * TissueAnalyzer.access$000 along with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerRefreshListener implements ActionListener {


    final TissueAnalyzer analyzer;

    AnalyzerRefreshListener(TissueAnalyzer analyzer) {
        this.analyzer=analyzer;
    }


    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
