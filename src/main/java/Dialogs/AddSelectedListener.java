/*
 * Forwards a button click to FileListPanel.onAddSelected with the stored panel, which adds the
 * combo's current file name.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddSelectedListener implements ActionListener {
    final FileListPanel panel;

    AddSelectedListener(FileListPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        FileListPanel.onAddSelected(panel, event);
    }
}
