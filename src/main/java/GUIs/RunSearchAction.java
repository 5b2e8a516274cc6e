/*
 * Named Swing action that starts the analyzer's runSearch; the name passed in becomes the action's
 * display name.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunSearchAction extends AbstractAction {
    final TissueAnalyzer analyzer;
    
    RunSearchAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer = analyzer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is dropped, so runSearch always receives null here.
        analyzer.runSearch(null);
    }
}
