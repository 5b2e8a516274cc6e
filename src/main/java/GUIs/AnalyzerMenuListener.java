/*
 * Action listener bound to one TissueAnalyzer; every action event it receives is passed as is to
 * TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerMenuListener implements ActionListener {
    final TissueAnalyzer analyzer;

    AnalyzerMenuListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
