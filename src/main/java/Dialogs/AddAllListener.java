package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the "add all" button to the panel's private add-all handler.
 */
class AddAllListener implements ActionListener
{
    final FileListPanel panel;

    AddAllListener(FileListPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // onAddAll is static, so the panel is passed in explicitly; this listener keeps no other
        // state.
        FileListPanel.onAddAll(panel, event);
    }
}
