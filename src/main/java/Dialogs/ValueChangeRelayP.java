package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Routes transparency spinner changes to the owning panel, which rebuilds the composite.
 */
class ValueChangeRelayP implements ChangeListener
{
    final ManualAlignmentPanel owner;

    ValueChangeRelayP(ManualAlignmentPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Fires once per value change of the spinner, so each step rebuilds the composite.
        owner.updateComposite(e);
    }
}
