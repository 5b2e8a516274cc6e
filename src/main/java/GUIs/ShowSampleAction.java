/*
 * Named Swing action whose name comes from the constructor and which asks the analyzer to display
 * two views in turn.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowSampleAction extends AbstractAction {
    final TissueAnalyzer analyzer;
    
    ShowSampleAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer = analyzer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // regionView is displayed first and sampleInfoView second, so the sample info view gets
        // the later display call.
        analyzer.display(analyzer.regionView);
        analyzer.display(analyzer.sampleInfoView);
    }
}
