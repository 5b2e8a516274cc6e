/*
 * Named Swing action; the constructor's name becomes its label, and every triggered event is
 * forwarded unchanged to TissueAnalyzer.access$1300 with the held analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AnalyzerListAction extends AbstractAction {
        final TissueAnalyzer analyzer;

        AnalyzerListAction(TissueAnalyzer analyzer, String name) {
            super(name);
            this.analyzer=analyzer;
        }

        public void actionPerformed(ActionEvent e) {
            TissueAnalyzer.access$1300(this.analyzer, e);
        }
    }
