/*
 * Action listener that forwards each event to refreshActionPerformed, the same analyzer method
 * that RefreshDataListener also calls.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshViewListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    RefreshViewListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.refreshActionPerformed(e);
    }
}
