package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes a colour coding option change to the owning panel, which rebuilds its preview.
 */
class SettingChangeListener implements ActionListener
{
    final ColorCodingPanel owner;

    SettingChangeListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onSettingChanged(e);
    }
}
