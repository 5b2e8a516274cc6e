/*
 * Swing change listener holding one TissueAnalyzer; every state-change event is forwarded
 * unchanged to TissueAnalyzer.access$3700 together with that analyzer.
 */
package GUIs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnalyzerZoomChangeListener implements ChangeListener {
        final TissueAnalyzer analyzer;

        AnalyzerZoomChangeListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void stateChanged(ChangeEvent e) {
            TissueAnalyzer.access$3700(this.analyzer, e);
        }
    }
