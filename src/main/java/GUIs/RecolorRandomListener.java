package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Track editor's random recolour button: clicks the main window's random recolour button.
 */
class RecolorRandomListener implements ActionListener {
    final AnalysisWindow frame;

    RecolorRandomListener(AnalysisWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the main window's button, which picks a new colour, then recolours.
        frame.clickRecolorRandom(e);
    }
}
