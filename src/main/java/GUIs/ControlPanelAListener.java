/*
 * Routes each action event to jButton1ActionPerformed on the ControlPanel passed at construction;
 * that panel reference is its only state.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ControlPanel listeners
class ControlPanelAListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelAListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton1ActionPerformed(e);
    }
}
