/*
 * Action listener that forwards each event straight to showLegendActionPerformed on the analyzer
 * given at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLegendListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowLegendListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showLegendActionPerformed(e);
    }
}
