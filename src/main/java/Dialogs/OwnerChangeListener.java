/*
 * Holds a final ListEditorPanel reference and calls its updatePreviewOnChange with every change
 * event received, so any ChangeListener source can drive it.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the owner's preview update.
 */
class OwnerChangeListener implements ChangeListener{
    
    final ListEditorPanel owner;
    
    OwnerChangeListener(ListEditorPanel owner){
        this.owner = owner;
    }
    
    public void stateChanged(final ChangeEvent ce){
        owner.updatePreviewOnChange(ce);
    }

}
