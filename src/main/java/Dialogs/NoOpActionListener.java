/*
 * Forwards each action event to its owning ColorPairPanel's doNothing, whose body is empty, so the
 * events have no effect.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

    final ColorPairPanel owner;

    NoOpActionListener(ColorPairPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.doNothing(evt);
    }

}
