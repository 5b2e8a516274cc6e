/*
 * Action listener that forwards each event to the analyzer's refreshActionPerformed, the same
 * method RefreshViewListener calls.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshDataListener implements ActionListener {

    final TissueAnalyzer analyzer;

    RefreshDataListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.refreshActionPerformed(e);
    }
}
