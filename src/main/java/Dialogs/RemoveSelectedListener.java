package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the "remove from list" button to the panel's remove handler.
 */
class RemoveSelectedListener implements ActionListener
{
    final FileListPanel owner;

    RemoveSelectedListener(FileListPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs on the event thread for each click, with the event passed on unchanged.
        owner.removeSelected(e);
    }
}
