/*
 * Forwards each action event to one of two owners, fixed by the constructor used:
 * onIgnoreBlackChanged of an OverlayOptionsPanel, or onSettingChanged of a ColorCodingPanel.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes ignore-black checkbox toggles to the owning overlay or colour coding panel.
 */
class IgnoreBlackListener implements ActionListener
{
    final OverlayOptionsPanel owner;
    final ColorCodingPanel codingOwner;

    IgnoreBlackListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
        this.codingOwner = null;
    }

    IgnoreBlackListener(ColorCodingPanel codingOwner)
    {
        this.owner = null;
        this.codingOwner = codingOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each constructor sets one owner and nulls the other, so a non-null overlay owner takes
        // the event and otherwise the coding panel does.
        if (owner != null)
            owner.onIgnoreBlackChanged(e);
        else
            codingOwner.onSettingChanged(e);
    }
}
