/*
 * Swing change listener bound to one TissueAnalyzer; each state-change event is passed unchanged
 * to TissueAnalyzer.access$3800 together with that analyzer.
 */
package GUIs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnalyzerScaleChangeListener implements ChangeListener {
        final TissueAnalyzer analyzer;

        AnalyzerScaleChangeListener(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void stateChanged(ChangeEvent e) {
            TissueAnalyzer.access$3800(this.analyzer, e);
        }
    }
