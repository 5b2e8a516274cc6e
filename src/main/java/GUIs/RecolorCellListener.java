package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Track editor's recolour button: clicks the main window's recolour-cell button.
 */
class RecolorCellListener implements ActionListener {
    final AnalysisWindow frame;

    RecolorCellListener(AnalysisWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the main window's button, so its listener paints with selectedColor.
        frame.clickRecolor(e);
    }
}
