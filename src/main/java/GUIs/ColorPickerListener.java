/*
 * Passes every action to the analyzer's command dispatch, where the "colorPicker" command opens
 * and starts the screen colour picker frame.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorPickerListener implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    ColorPickerListener(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.menuActionPerformed(e);
    }
}
