/*
 * Passes every action event it receives, unchanged, to viewActionPerformed on the TissueAnalyzer
 * given at construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerActionQ implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    AnalyzerActionQ(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
