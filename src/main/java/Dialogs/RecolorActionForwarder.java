/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's
 * onRecolorChanged handler, holding only that panel reference.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecolorActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   RecolorActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onRecolorChanged(e);
   }
}
