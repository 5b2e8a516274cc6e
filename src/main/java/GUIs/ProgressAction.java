/*
 * Action listener that forwards each event to progressActionPerformed on the analyzer, adding no
 * handling of its own.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressAction implements ActionListener {
    final TissueAnalyzer analyzer;

    ProgressAction(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.progressActionPerformed(e);
    }
}
