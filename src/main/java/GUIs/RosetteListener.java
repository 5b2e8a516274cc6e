/*
 * Passes every action to the analyzer's dispatch; "rosette" asks cells and colour, then adds a
 * rosette row below the PostProcessing buttons.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RosetteListener implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    RosetteListener(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
