/*
 * Passes each action event, together with its owner, to the static DialogOwner.relayChange; the
 * owner is final and never replaced.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package-private*/ class ActionRelayH implements ActionListener {

    final DialogOwner owner;

    ActionRelayH( DialogOwner owner ) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        DialogOwner.relayChange( owner,evt );
    }

}
