/*
 * Each action event received goes straight to viewActionPerformed on the TissueAnalyzer passed in
 * at construction, without changes.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerActionT implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    AnalyzerActionT(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
