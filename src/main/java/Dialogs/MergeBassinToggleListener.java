/*
 * Relays the merge-basins check box's action to WatershedDialog.onMergeBassinToggled, which
 * enables the merge spinner only while the box is ticked.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MergeBassinToggleListener implements ActionListener {
    final WatershedDialog dialog;
    MergeBassinToggleListener(WatershedDialog dialog){
        this.dialog = dialog;

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        WatershedDialog.onMergeBassinToggled(dialog, event);
    }
}
