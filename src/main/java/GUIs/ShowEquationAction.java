/*
 * Named Swing action that asks the analyzer to display its equationView; the constructor's name
 * becomes the action's display name.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowEquationAction extends AbstractAction {
    final TissueAnalyzer analyzer;
    
    ShowEquationAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer = analyzer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.display(analyzer.equationView);
    }
}
