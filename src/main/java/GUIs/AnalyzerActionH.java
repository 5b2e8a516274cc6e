package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerActionH implements ActionListener {
    /**
     * Forwards action events to viewActionPerformed on the owning TissueAnalyzer.
     */
    final TissueAnalyzer tissueAnalyzer;

    AnalyzerActionH(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
