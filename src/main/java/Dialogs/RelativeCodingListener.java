package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes relative coding checkbox changes to the owning colour coding panel, which rebuilds its preview.
 */
class RelativeCodingListener implements ActionListener
{
    final ColorCodingPanel owner;

    RelativeCodingListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every action of the checkbox is forwarded, a deselect included; the panel works out what
        // changed.
        owner.onSettingChanged(e);
    }
}
