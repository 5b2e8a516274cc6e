package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the "remove all" button to the panel's clear handler.
 */
class ClearListListener implements ActionListener
{
    final FileListPanel owner;

    ClearListListener(FileListPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Forwards the event as is; the panel decides what clearing involves.
        owner.clearList(e);
    }
}
