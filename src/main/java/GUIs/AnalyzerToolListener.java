/*
 * Action listener holding its TissueAnalyzer; every action event goes unchanged to
 * TissueAnalyzer.access$000 together with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerToolListener implements ActionListener {
    final TissueAnalyzer analyzer;

    AnalyzerToolListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
