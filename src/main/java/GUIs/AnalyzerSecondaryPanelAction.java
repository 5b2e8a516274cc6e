/*
 * Named Swing action that ignores its event and calls the analyzer's handleSource with the
 * analyzer's secondaryPanelSource field, read at the moment of firing.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerSecondaryPanelAction extends AbstractAction {
    final TissueAnalyzer analyzer;

    AnalyzerSecondaryPanelAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer=analyzer;

    }
    public void actionPerformed(ActionEvent e) {
        this.analyzer.handleSource((Object) this.analyzer.secondaryPanelSource);
    }
}
