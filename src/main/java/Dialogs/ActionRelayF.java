/*
 * Passes each action event, together with its owner, to the static DialogOwner.relayAction rather
 * than calling the owner directly.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package-private*/ class ActionRelayF implements ActionListener {

    final DialogOwner owner;

    ActionRelayF( DialogOwner owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        DialogOwner.relayAction( owner,evt );
    }

}
