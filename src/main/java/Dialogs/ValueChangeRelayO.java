/*
 * Forwards each ChangeEvent to ManualAlignmentPanel.repaintCanvas; that panel attaches it to its
 * x-offset spinner so edits redraw the canvas.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*package-private*/ class ValueChangeRelayO implements ChangeListener {

    final ManualAlignmentPanel owner;

    ValueChangeRelayO( ManualAlignmentPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void stateChanged( ChangeEvent evt ) {
        owner.repaintCanvas( evt );
    }

}
