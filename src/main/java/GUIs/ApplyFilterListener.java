/*
 * Action listener that forwards each event straight to applyFilterActionPerformed on the analyzer
 * given at construction, and does nothing of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFilterListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ApplyFilterListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.applyFilterActionPerformed(e);
    }
}
