/*
 * Action listener that passes every event it receives, unchanged, to the OverlayOptionsPanel's
 * onChangeColors handler and does no work of its own.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeColorsActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   ChangeColorsActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onChangeColors(e);
   }
}
