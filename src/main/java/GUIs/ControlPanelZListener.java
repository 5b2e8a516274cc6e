/*
 * Forwards each action event straight to jButton5ActionPerformed on the ControlPanel supplied to
 * its constructor.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelZListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelZListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton5ActionPerformed(e);
    }
}
