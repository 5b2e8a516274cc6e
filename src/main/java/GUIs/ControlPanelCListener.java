/*
 * Passes each action event straight to jButton3ActionPerformed on the ControlPanel given to its
 * constructor.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelCListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelCListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton3ActionPerformed(e);
    }
}
