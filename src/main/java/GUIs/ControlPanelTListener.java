/*
 * Forwards every action event unchanged to jButton15ActionPerformed on the ControlPanel given at
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelTListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelTListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton15ActionPerformed(e);
    }
}
