/*
 * Forwards each action event straight to the held TissueAnalyzer's menuActionPerformed, adding no
 * handling of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerPActionJ implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    AnalyzerPActionJ(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.menuActionPerformed(e);
    }
}
