/*
 * Forwards each action event it receives to renameCurrentFile on the FileRemoverPanel given at
 * construction, unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameCurrentListener implements ActionListener {
    final FileRemoverPanel panel;

    RenameCurrentListener(FileRemoverPanel fileremoverpanel) {
         this.panel = fileremoverpanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.renameCurrentFile(evt);
    }
}
