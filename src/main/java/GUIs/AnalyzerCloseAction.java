/*
 * Named Swing action; the name passed to the constructor becomes its label, and each triggered
 * event goes to TissueAnalyzer.access$800 with the held analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerCloseAction extends AbstractAction {
        final TissueAnalyzer analyzer;

        AnalyzerCloseAction(TissueAnalyzer analyzer, String name) {
            super(name);
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$800(this.analyzer, e);
        }
    }
