/*
 * Forwards every action event it receives to the owning OverlayOptionsPanel's onUsePaletteChanged
 * handler, passing the event unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UsePaletteListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    UsePaletteListener(
        OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onUsePaletteChanged(e);
    }
}
