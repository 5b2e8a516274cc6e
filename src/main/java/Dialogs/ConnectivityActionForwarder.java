/*
 * Passes each action event to RemoveSmallObjectsDialog through access$100, which reaches the
 * private onConnectivityChanged; the dialog's connectivity combo box registers it.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectivityActionForwarder implements ActionListener {
   final RemoveSmallObjectsDialog dialog;

   ConnectivityActionForwarder(RemoveSmallObjectsDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      RemoveSmallObjectsDialog.access$100(dialog, e);
   }
}
