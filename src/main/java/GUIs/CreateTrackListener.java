/*
 * Relays the new-track button's action to the window's clickNewTrack, which clicks the main
 * window's create-track button.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateTrackListener implements ActionListener {
    final AnalysisWindow frame;
    
    CreateTrackListener(AnalysisWindow frame) {
        this.frame = frame;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        frame.clickNewTrack(e);
    }
}
