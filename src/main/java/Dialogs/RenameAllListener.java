/*
 * Forwards each action event it receives to renameAllFiles on the FileRemoverPanel given at
 * construction, unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameAllListener implements ActionListener {
    final FileRemoverPanel panel;

    RenameAllListener(FileRemoverPanel fileremoverpanel) {
         this.panel = fileremoverpanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.renameAllFiles(evt);
    }
}
