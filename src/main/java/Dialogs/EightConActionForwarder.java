/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's
 * onEightConChanged handler; it holds only the panel reference given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EightConActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   EightConActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onEightConChanged(e);
   }
}
