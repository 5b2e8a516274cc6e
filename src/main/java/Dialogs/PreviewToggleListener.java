/*
 * Passes each action event of the preview checkbox, unchanged, to onPreviewToggled of the
 * OverlayOptionsPanel given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes preview checkbox toggles to the owning panel.
 */
class PreviewToggleListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    PreviewToggleListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onPreviewToggled(e);
    }
}
