/*
 * Mouse adapter that overrides only mousePressed and hands each press event to
 * TissueAnalyzer.access$3600; other mouse events keep MouseAdapter's empty defaults.
 */
package GUIs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnalyzerMousePressAdapter extends MouseAdapter {
        final TissueAnalyzer analyzer;

        AnalyzerMousePressAdapter(TissueAnalyzer analyzer) {
            this.analyzer=analyzer;
        }

        public void mousePressed(MouseEvent e) {
            TissueAnalyzer.access$3600(this.analyzer, e);
        }
    }
