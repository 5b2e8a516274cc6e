/*
 * Lets any ActionListener source drive ListEditorPanel.updatePreview; the final owner field fixes
 * the target, and each event passes through unchanged.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owner's preview update.
 */
class OwnerCommandListener implements ActionListener {
    
    final ListEditorPanel owner;
    
    OwnerCommandListener(final ListEditorPanel owner){
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent ave){
        owner.updatePreview(ave);
    }

}
