package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Track editor's duplicated-cells button: clicks the main window's duplicated-cells button.
 */
class PrintDuplicatesListener implements ActionListener {
    final AnalysisWindow frame;

    PrintDuplicatesListener(AnalysisWindow frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Goes through the main window's button, so the job runs exactly as a click there would.
        frame.clickDuplicates(e);
    }
}
