/*
 * Forwards every action event unchanged to jButton2ActionPerformed on the ControlPanel held since
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelBListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelBListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton2ActionPerformed(e);
    }
}
