/*
 * Forwards each action event it receives to its owner's onImportListFromDB, holding only that
 * owner reference.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
    
    final ImportListDialog owner;
    
    DialogActionListener(final ImportListDialog owner){
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent ave){
        owner.onImportListFromDB(ave);
    }
}
