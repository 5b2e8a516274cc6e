package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Track editor's lost-cells button: clicks the main window's lost-cells button.
 */
class PrintLostCellsListener implements ActionListener {
    final AnalysisWindow frame;

    PrintLostCellsListener(AnalysisWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the main window's button, so the same lostCells job runs.
        frame.clickLost(e);
    }
}
