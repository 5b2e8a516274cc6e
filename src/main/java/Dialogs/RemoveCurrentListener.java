/*
 * Forwards each action event it receives to removeCurrentFile on the FileRemoverPanel given at
 * construction, unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveCurrentListener implements ActionListener {
    final FileRemoverPanel panel;

    RemoveCurrentListener(FileRemoverPanel fileremoverpanel) {
         this.panel = fileremoverpanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.removeCurrentFile(evt);
    }
}
