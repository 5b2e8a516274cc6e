package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes exclude-percent checkbox changes to the owning colour coding panel, which rebuilds its preview.
 */
class ExcludePercentListener implements ActionListener
{
    final ColorCodingPanel owner;

    ExcludePercentListener(ColorCodingPanel owner)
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
