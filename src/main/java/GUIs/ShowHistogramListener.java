/*
 * Action listener that forwards each event straight to showHistogramActionPerformed on the
 * analyzer given at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHistogramListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowHistogramListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showHistogramActionPerformed(e);
    }
}
