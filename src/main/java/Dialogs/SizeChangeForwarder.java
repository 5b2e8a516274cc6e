package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SizeChangeForwarder implements ChangeListener {
   final RemoveSmallObjectsDialog dialog;

   SizeChangeForwarder(RemoveSmallObjectsDialog dialog) {
      this.dialog = dialog;
   }

   public void stateChanged(ChangeEvent e) {
      RemoveSmallObjectsDialog.access$200(dialog, e);
   }
}
