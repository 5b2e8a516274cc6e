package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes foreground combo selection events to the owning panel.
 */
class FgImageListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    FgImageListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // JComboBox also fires this when the selection is set from code, not only on user picks.
        owner.onFgImageChanged(e);
    }
}
