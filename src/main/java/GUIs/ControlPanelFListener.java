/*
 * Passes every action event unchanged to jButton7ActionPerformed on the ControlPanel supplied at
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelFListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelFListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton7ActionPerformed(e);
    }
}
