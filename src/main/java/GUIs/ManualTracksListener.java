/*
 * Passes every action to the analyzer's dispatch; "manualTracks" comments out the manual tracks
 * outside the wing in the tracking files.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualTracksListener implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    ManualTracksListener(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
