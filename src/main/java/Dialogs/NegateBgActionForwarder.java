/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's
 * onNegateBgChanged handler; it holds only the panel reference given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NegateBgActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   NegateBgActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onNegateBgChanged(e);
   }
}
