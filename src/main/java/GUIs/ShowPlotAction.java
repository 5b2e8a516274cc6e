/*
 * Named Swing action that asks the analyzer to display its plotView; the constructor's name
 * becomes the action's display name.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPlotAction extends AbstractAction {
    final TissueAnalyzer analyzer;
    
    ShowPlotAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer = analyzer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.display(analyzer.plotView);
    }
}
