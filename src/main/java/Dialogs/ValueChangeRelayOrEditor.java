package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes frame combo selection events to the owning panel.
 */
class ValueChangeRelayOrEditor implements ActionListener
{
    final ListEditorPanel owner;

    ValueChangeRelayOrEditor(ListEditorPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The panel gets the raw event; nothing here filters repeated or programmatic selections.
        owner.onFrameChanged(e);
    }
}
