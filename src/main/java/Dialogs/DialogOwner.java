package Dialogs;

import java.awt.event.ActionEvent;

/**
 * The owner the ActionRelay listeners forward their events to.
 */
interface DialogOwner {

    void handleAction(ActionEvent e);

    static void relayAction(DialogOwner owner, ActionEvent e) {
        owner.handleAction(e);
    }

    static void relayChange(DialogOwner owner, ActionEvent e) {
        // Changes take the same path as actions, so an owner cannot tell them apart.
        relayAction(owner, e);
    }
}
