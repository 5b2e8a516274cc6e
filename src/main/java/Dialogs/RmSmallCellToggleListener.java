/*
 * Relays the small-cell check box's action to WatershedDialog.onRmSmallCellToggled, which enables
 * the size spinner only while the box is ticked.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmSmallCellToggleListener implements ActionListener {
    final WatershedDialog dialog;
    RmSmallCellToggleListener(WatershedDialog dialog){
        this.dialog = dialog;

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        WatershedDialog.onRmSmallCellToggled(dialog, event);
    }
}
