/*
 * Passes each action event of the plot-dots checkbox, unchanged, to onPlotDotsChanged of the
 * OverlayOptionsPanel given at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes plot-dots checkbox toggles to the owning panel.
 */
class PlotDotsListener implements ActionListener
{
    final OverlayOptionsPanel owner;

    PlotDotsListener(OverlayOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onPlotDotsChanged(e);
    }
}
