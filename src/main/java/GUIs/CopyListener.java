/*
 * Action listener that forwards each event to the analyzer's shared onAction method, which many
 * other listeners here also call.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    CopyListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.onAction(e);
    }
}
