/*
 * Passes each action event of the exclude-border checkbox, unchanged, to onExcludeBorderChanged of
 * the OverlayOptionsPanel given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes exclude-border checkbox toggles to the owning panel.
 */
class ExcludeBorderListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    ExcludeBorderListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onExcludeBorderChanged(e);
    }
}
