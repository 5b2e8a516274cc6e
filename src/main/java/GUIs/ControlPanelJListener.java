/*
 * Forwards every action event unchanged to jButton8ActionPerformed on the ControlPanel held since
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelJListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelJListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton8ActionPerformed(e);
    }
}
