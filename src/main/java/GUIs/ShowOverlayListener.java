/*
 * Action listener that forwards each event straight to showOverlayActionPerformed on the analyzer
 * given at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowOverlayListener implements ActionListener {

    final TissueAnalyzer analyzer;

    ShowOverlayListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showOverlayActionPerformed(e);
    }
}
