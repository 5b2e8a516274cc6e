package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes channel combo changes to the owning colour coding panel, which rebuilds its preview.
 */
class ChannelComboListener implements ActionListener
{
    final ColorCodingPanel owner;

    ChannelComboListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every colour coding control goes through onSettingChanged, so all of them share one
        // preview rebuild.
        owner.onSettingChanged(e);
    }
}
