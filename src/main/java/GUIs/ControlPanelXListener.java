/*
 * Passes every action event unchanged to jButton13ActionPerformed on the ControlPanel held since
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelXListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelXListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton13ActionPerformed(e);
    }
}
