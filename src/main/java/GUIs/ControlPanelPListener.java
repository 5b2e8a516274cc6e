/*
 * Every action event received goes unchanged to jButton9ActionPerformed on the ControlPanel
 * supplied to its constructor.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanelPListener implements ActionListener {
    final ControlPanel myPanel;

    ControlPanelPListener(ControlPanel panel) {
        myPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        myPanel.jButton9ActionPerformed(e);
    }
}
