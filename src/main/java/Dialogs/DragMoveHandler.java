/*
 * Moves the frame while the mouse is dragged by the offset between the current pointer position
 * and the press point that DragStartHandler stored in dragStartX and dragStartY.
 */
package Dialogs;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragMoveHandler extends MouseMotionAdapter {
   final PixelColorPickerFrame frame;

   DragMoveHandler(PixelColorPickerFrame frame) {
      this.frame = frame;
   }

   public void mouseDragged(MouseEvent e) {
      frame.setLocation(
         frame.getLocation().x + (e.getX() - frame.dragStartX),
         frame.getLocation().y + (e.getY() - frame.dragStartY)
      );
   }
}
