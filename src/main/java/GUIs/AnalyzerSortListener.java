/*
 * Action listener bound to a TissueAnalyzer; each action event is handed unchanged to
 * TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerSortListener implements ActionListener {


    final TissueAnalyzer analyzer;

    AnalyzerSortListener(TissueAnalyzer analyzer) {
        this.analyzer=analyzer;
    }


    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
