/*
 * Change listener, used for tab switches, that hands every ChangeEvent unchanged to the analyzer's
 * onStateChanged method.
 */
package GUIs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final TissueAnalyzer analyzer;

    TabChangeListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        analyzer.onStateChanged(e); 
    }
}
