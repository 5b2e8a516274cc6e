/*
 * Passes each action event to radioButtonActionPerformed on the held ControlPanel, the same
 * handler the O, OSecond and OThird listeners call.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelOFourthListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelOFourthListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.radioButtonActionPerformed(e);
    }
}
