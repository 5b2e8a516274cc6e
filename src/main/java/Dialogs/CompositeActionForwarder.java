/*
 * Action listener that passes every event, unchanged, to the OverlayOptionsPanel's
 * onCompositeChanged handler and keeps no state beyond that panel reference.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompositeActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   CompositeActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onCompositeChanged(e);
   }
}
