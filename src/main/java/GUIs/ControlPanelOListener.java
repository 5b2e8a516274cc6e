/*
 * Forwards every action event unchanged to radioButtonActionPerformed on the ControlPanel it was
 * constructed with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelOListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelOListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.radioButtonActionPerformed(e);
    }
}
