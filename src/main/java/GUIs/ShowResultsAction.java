/*
 * Named Swing action that displays the analyzer's resultsView, which is the same view
 * ShowExportAction shows, ignoring the event.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowResultsAction extends AbstractAction {
    final TissueAnalyzer analyzer;
    
    ShowResultsAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer = analyzer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.display(analyzer.resultsView);
    }
}
