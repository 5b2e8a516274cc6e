package Dialogs;

import obfuscated.DelayedTask;

class FilterTimerTask extends DelayedTask {
   final RemoveSmallObjectsDialog dialog;

   FilterTimerTask(RemoveSmallObjectsDialog dialog, long delay) {
      super(delay);
      this.dialog = dialog;
   }

   @Override
   public void perform() {
      dialog.applyFilter();
   }
}
