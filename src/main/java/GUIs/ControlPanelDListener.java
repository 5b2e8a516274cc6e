/*
 * Every action event received goes unchanged to jButton4ActionPerformed on the ControlPanel it was
 * built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelDListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelDListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton4ActionPerformed(e);
    }
}
