package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes palette button clicks to the owning panel's palette editor.
 */
class PaletteButtonListener implements ActionListener
{
    final ColorCodingPanel owner;

    PaletteButtonListener(ColorCodingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Unlike the other colour coding controls, this opens the palette editor instead of
        // calling onSettingChanged.
        owner.editPalette(e);
    }
}
