/*
 * Passes each action event straight to jButton14ActionPerformed on the ControlPanel it was
 * constructed with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelSListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelSListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton14ActionPerformed(e);
    }
}
