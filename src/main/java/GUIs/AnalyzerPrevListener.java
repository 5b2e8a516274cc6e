/*
 * Action listener tied to one TissueAnalyzer; every received action event is passed unchanged to
 * TissueAnalyzer.access$000 with that analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AnalyzerPrevListener implements ActionListener {
     final TissueAnalyzer analyzer;

     AnalyzerPrevListener(TissueAnalyzer analyzer) {
         this.analyzer=analyzer;
     }

     public void actionPerformed(ActionEvent e) {
         TissueAnalyzer.access$000(this.analyzer,e);
     }
 }
