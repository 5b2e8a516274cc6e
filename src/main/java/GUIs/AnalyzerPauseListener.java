/*
 * Swing action listener that keeps a TissueAnalyzer and routes each action event, untouched, to
 * TissueAnalyzer.access$000 along with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalyzerPauseListener implements ActionListener {
     final TissueAnalyzer analyzer;

     AnalyzerPauseListener(TissueAnalyzer analyzer) {
     this.analyzer=analyzer;
     }

         public void actionPerformed(ActionEvent e) {
             TissueAnalyzer.access$000(this.analyzer, e);
         }
     }
