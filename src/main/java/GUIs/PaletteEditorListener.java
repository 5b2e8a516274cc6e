/*
 * Passes every action to the analyzer's dispatch; "paletteEditor" opens the palette editor, backed
 * by the selected folder's TA.db, as a dialog.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaletteEditorListener implements ActionListener {
    final TissueAnalyzer tissueAnalyzer;

    PaletteEditorListener(TissueAnalyzer ta) {
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.viewActionPerformed(e);
    }
}
