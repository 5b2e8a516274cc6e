/*
 * Forwards each action event from the combo box it is registered on to the panel's
 * onLookAndFeelChanged, which applies the selected look and feel.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LookAndFeelChangeListener implements ActionListener {
    final LookAndFeelParametersPanel panel;

    LookAndFeelChangeListener(LookAndFeelParametersPanel lookandfeelparameterspanel) {
         this.panel = lookandfeelparameterspanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.onLookAndFeelChanged(evt);
    }
}
