/*
 * Relays every caret movement in the text component it is registered on to
 * RenameDialogPanel.updateStatus, passing the event unchanged.
 */
package Dialogs;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class NameFieldCaretListener implements CaretListener {
    final RenameDialogPanel panel;

    NameFieldCaretListener(RenameDialogPanel renamedialogpanel) {
         this.panel = renamedialogpanel;
    }

    @Override
    public void caretUpdate(CaretEvent evt) {
        this.panel.updateStatus(evt);
    }
}
