/*
 * Routes each action event to radioButtonActionPerformed on the held ControlPanel; several
 * listeners here share that one handler.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelOSecondListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelOSecondListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.radioButtonActionPerformed(e);
    }
}
