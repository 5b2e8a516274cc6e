/*
 * Forwards each action event to the owning ListEditorPanel's onResetBatch; the owner reference is
 * fixed at construction.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
    
    final ListEditorPanel owner;
    
    OwnerActionListener(final ListEditorPanel owner){
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent ave){
        owner.onResetBatch(ave);
    }
}
