package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener that passes each slider or spinner change through the panel's static accessor.
 */
class ChangeForwarder implements ChangeListener {
   final OverlayOptionsPanel controller;

   ChangeForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void stateChanged(ChangeEvent e) {
      OverlayOptionsPanel.access$1100(controller, e);
   }
}
