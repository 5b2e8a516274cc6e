/*
 * Forwards each change event of the dilate spinner, unchanged, to onDilateChanged of the
 * OverlayOptionsPanel given at construction.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Routes dilate spinner changes to the owning panel.
 */
class DilateChangeListener implements ChangeListener
{
    final OverlayOptionsPanel owner;

    DilateChangeListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        owner.onDilateChanged(e);
    }
}
