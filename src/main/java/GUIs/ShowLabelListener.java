/*
 * Action listener that runs the analyzer's processAndSave with the event; the command-line runner
 * calls that method with null.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowLabelListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    ShowLabelListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.processAndSave(e);
    }
}
