/*
 * Action listener that forwards every event, unchanged, to the OverlayOptionsPanel's onEditPalette
 * handler; it holds only the panel reference passed at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditPaletteActionForwarder implements ActionListener {
   final OverlayOptionsPanel controller;

   EditPaletteActionForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void actionPerformed(ActionEvent e) {
      controller.onEditPalette(e);
   }
}
