/*
 * Forwards each ChangeEvent to ManualAlignmentPanel.repaintCanvas; that panel attaches it to its
 * y-offset spinner so edits redraw the canvas.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*package-private*/ class ValueChangeRelayN implements ChangeListener {

    final ManualAlignmentPanel owner;

    ValueChangeRelayN( ManualAlignmentPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void stateChanged( ChangeEvent evt ) {
        owner.repaintCanvas( evt );
    }

}
