package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes ignore-black checkbox toggles to the owning panel.
 */
class IgnoreBlackListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    IgnoreBlackListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onIgnoreBlackChanged(e);
    }
}
