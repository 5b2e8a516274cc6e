/*
 * DebouncedRunner whose doWork step runs the dialog's applyFilter; the delay goes straight to the
 * superclass constructor.
 */
package Dialogs;

import obfuscated.DebouncedRunner;

class FilterTimerTask extends DebouncedRunner {
   final RemoveSmallObjectsDialog dialog;

   FilterTimerTask(RemoveSmallObjectsDialog dialog, long delay) {
      super(delay);
      this.dialog = dialog;
   }

   @Override
   public void doWork() {
      dialog.applyFilter();
   }
}
