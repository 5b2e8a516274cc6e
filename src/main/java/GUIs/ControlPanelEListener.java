/*
 * Forwards each action event to jButton6ActionPerformed on the held ControlPanel, adding no logic
 * of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelEListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelEListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton6ActionPerformed(e);
    }
}
