/*
 * Action listener that forwards each event straight to showMetricsActionPerformed on the analyzer
 * given at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMetricsListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowMetricsListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showMetricsActionPerformed(e);
    }
}
