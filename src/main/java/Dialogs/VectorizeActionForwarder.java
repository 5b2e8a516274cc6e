/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's
 * onVectorizeChanged handler and keeps no state beyond that panel reference.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VectorizeActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   VectorizeActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onVectorizeChanged(e);
   }
}
