/*
 * Disposes the PixelColorPickerFrame as soon as a window-closing event reaches this adapter.
 */
package Dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
   final PixelColorPickerFrame frame;

   WindowCloseHandler(PixelColorPickerFrame frame) {
      this.frame = frame;
   }

   public void windowClosing(WindowEvent e) {
      frame.dispose();
   }
}
