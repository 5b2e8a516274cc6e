package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener that passes each dot size spinner change to the panel's handler.
 */
class ChangeForwarder implements ChangeListener {
   final OverlayOptionsPanel controller;

   ChangeForwarder(OverlayOptionsPanel controller) {
      this.controller = controller;
   }

   public void stateChanged(ChangeEvent e) {
      controller.onDotSizeChanged(e);
   }
}
