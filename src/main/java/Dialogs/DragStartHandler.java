/*
 * Stores the pointer position of each mouse press in the frame's dragStartX and dragStartY, which
 * DragMoveHandler reads during the drag.
 */
package Dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragStartHandler extends MouseAdapter {
   final PixelColorPickerFrame frame;

   DragStartHandler(PixelColorPickerFrame frame) {
      this.frame = frame;
   }

   public void mousePressed(MouseEvent e) {
      frame.dragStartX = e.getX();
      frame.dragStartY = e.getY();
   }
}
