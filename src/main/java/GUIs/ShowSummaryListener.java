/*
 * Action listener that forwards each event to showStatsActionPerformed, the same analyzer method
 * that ShowStatsListener also calls.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSummaryListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowSummaryListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showStatsActionPerformed(e);
    }
}
