package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerActionO2 implements ActionListener {
    /**
     * Forwards action events to viewActionPerformed on the owning TissueAnalyzer.
     */
    final TissueAnalyzer tissueAnalyzer;

    AnalyzerActionO2(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
