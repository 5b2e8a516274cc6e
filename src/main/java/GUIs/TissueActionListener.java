/*
 * Action listener that forwards each event straight to tissueActionPerformed on the analyzer given
 * at construction, with nothing else.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TissueActionListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    TissueActionListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.tissueActionPerformed(e);
    }
}
