package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes ignore-white checkbox toggles to the owning panel.
 */
class IgnoreWhiteListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    IgnoreWhiteListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onIgnoreWhiteChanged(e);
    }
}
