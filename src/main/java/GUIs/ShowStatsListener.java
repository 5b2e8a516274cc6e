/*
 * Action listener that forwards each event to showStatsActionPerformed, the same analyzer method
 * that ShowSummaryListener also calls.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowStatsListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowStatsListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showStatsActionPerformed(e);
    }
}
