/*
 * Action listener that calls start on its held TissueAnalyzer, passing along each action event
 * unchanged.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerStartListener implements ActionListener {
    final TissueAnalyzer analyzer;

    AnalyzerStartListener(TissueAnalyzer analyzer) {
        this.analyzer=analyzer;
    }

    public void actionPerformed(ActionEvent e) {
        this.analyzer.start(e);
    }
}
