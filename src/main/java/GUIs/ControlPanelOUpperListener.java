/*
 * Forwards each action event straight to jButton12ActionPerformed on the ControlPanel held since
 * construction.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelOUpperListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelOUpperListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton12ActionPerformed(e);
    }
}
