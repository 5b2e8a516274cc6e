/*
 * A labelled Swing action that, when fired, asks the held TissueAnalyzer to clear the selection,
 * passing that analyzer's own selectionComponent field as an Object.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSelectionAction extends AbstractAction {
    final TissueAnalyzer tissueAnalyzer;

    ClearSelectionAction(TissueAnalyzer ta, String label) {
        super(label);
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tissueAnalyzer.clearSelection((Object) tissueAnalyzer.selectionComponent);
    }
}
