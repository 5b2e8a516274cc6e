/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's
 * onFourConChanged handler, holding only that panel reference.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourConActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   FourConActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onFourConChanged(e);
   }
}
