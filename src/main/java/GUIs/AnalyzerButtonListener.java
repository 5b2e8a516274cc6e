/*
 * Button-style action listener holding its TissueAnalyzer and passing every action event, as
 * received, to TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerButtonListener implements ActionListener {
    final TissueAnalyzer analyzer;

    AnalyzerButtonListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TissueAnalyzer.access$000(this.analyzer, e);
    }
}
