/*
 * Forwards every action event it receives to the owning OverlayOptionsPanel's onBgImageChanged
 * handler, passing the event unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundImageListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    BackgroundImageListener(
        OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onBgImageChanged(e);
    }
}
