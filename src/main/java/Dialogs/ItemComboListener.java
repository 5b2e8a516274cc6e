package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes item combo changes to the owning colour coding panel, which rebuilds its preview.
 */
class ItemComboListener implements ActionListener
{
    final ColorCodingPanel owner;

    ItemComboListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Shares onSettingChanged with the other colour coding controls, so a new item rebuilds
        // the whole preview.
        owner.onSettingChanged(e);
    }
}
