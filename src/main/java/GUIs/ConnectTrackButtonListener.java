/*
 * Passes every action to the analyzer's dispatch; "connectTrack" joins the two picked tracks
 * unless ContactDetector finds them side by side.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectTrackButtonListener implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    ConnectTrackButtonListener(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
