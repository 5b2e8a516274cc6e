/*
 * Routes each action event to jButton10ActionPerformed on the held ControlPanel, adding no logic
 * of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelVListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelVListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton10ActionPerformed(e);
    }
}
