/*
 * Passes each change event of the opacity spinner, unchanged, to onOpacityChanged of the
 * OverlayOptionsPanel given at construction.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Routes opacity spinner changes to the owning panel.
 */
class OpacityChangeListener implements ChangeListener
{
    final OverlayOptionsPanel owner;

    OpacityChangeListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        owner.onOpacityChanged(e);
    }
}
