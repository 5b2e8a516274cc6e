/*
 * Action listener that forwards each event straight to applyThresholdActionPerformed on the
 * analyzer given at construction, and does nothing of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyThresholdListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ApplyThresholdListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.applyThresholdActionPerformed(e);
    }
}
