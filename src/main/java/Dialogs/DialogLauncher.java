/*
 * Runnable that creates a PixelColorPickerFrame and calls its startThread method.
 */
package Dialogs;

final class DialogLauncher implements Runnable {
   public void run() {
      new PixelColorPickerFrame().startThread();
   }
}
