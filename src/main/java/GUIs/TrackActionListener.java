package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Track editor's action button: connects or swaps the two picked tracks.
 */
class TrackActionListener implements ActionListener {
    final AnalysisWindow frame;

    TrackActionListener(AnalysisWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All handling lives in AnalysisWindow; this class only routes the button's events there.
        frame.clickConnectOrSwap(e);
    }
}
