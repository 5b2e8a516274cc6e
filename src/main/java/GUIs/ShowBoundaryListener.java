/*
 * Action listener that forwards each event straight to showBoundaryActionPerformed on the analyzer
 * given at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowBoundaryListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowBoundaryListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.showBoundaryActionPerformed(e);
    }
}
