/*
 * Named Swing action whose event is not used; firing it calls handleSource on the held analyzer
 * with that analyzer's selectedPanelSource field as read at that moment.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerSelectedPanelAction extends AbstractAction {
        final TissueAnalyzer analyzer;

        AnalyzerSelectedPanelAction(TissueAnalyzer analyzer, String name) {
            super(name);
            this.analyzer=analyzer;

        }
        public void actionPerformed(ActionEvent e) {
            this.analyzer.handleSource((Object) this.analyzer.selectedPanelSource);
        }
    }
