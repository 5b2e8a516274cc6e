/*
 * Routes each action event straight to jButton11ActionPerformed on the ControlPanel given to its
 * constructor.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelIListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelIListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton11ActionPerformed(e);
    }
}
