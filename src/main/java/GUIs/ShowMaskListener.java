/*
 * Action listener that forwards each event straight to showMaskActionPerformed on the analyzer,
 * adding no handling of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMaskListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowMaskListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showMaskActionPerformed(e);
    }
}
