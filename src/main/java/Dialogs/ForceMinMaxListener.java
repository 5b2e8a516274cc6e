package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes force min/max checkbox changes to the owning colour coding panel, which rebuilds its preview.
 */
class ForceMinMaxListener implements ActionListener
{
    final ColorCodingPanel owner;

    ForceMinMaxListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Shares onSettingChanged with the other colour coding controls, so toggling this rebuilds
        // the whole preview.
        owner.onSettingChanged(e);
    }
}
