/*
 * Forwards each action event it receives to removeAllFiles on the FileRemoverPanel given at
 * construction, unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAllListener implements ActionListener {
    final FileRemoverPanel panel;

    RemoveAllListener(FileRemoverPanel fileremoverpanel) {
         this.panel = fileremoverpanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.removeAllFiles(evt);
    }
}
