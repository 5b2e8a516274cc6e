/*
 * Passes each action event of the negate-foreground checkbox, unchanged, to onNegateFgChanged of
 * the OverlayOptionsPanel given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes negate-foreground checkbox toggles to the owning panel.
 */
class NegateFgListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    NegateFgListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onNegateFgChanged(e);
    }
}
