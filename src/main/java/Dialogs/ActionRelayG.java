/*
 * Relays each action event to handleAction of the DialogOwner stored at construction, adding no
 * logic of its own.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package-private*/ class ActionRelayG implements ActionListener {

    final DialogOwner owner;

    ActionRelayG( DialogOwner owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.handleAction( evt );
    }

}
