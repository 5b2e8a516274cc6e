/*
 * Forwards every action event it receives, unchanged, to its owning ColorPairPanel's pickColor.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorPickListener implements ActionListener {

    final ColorPairPanel owner;

    ColorPickListener(ColorPairPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.pickColor(evt);
    }

}
