/*
 * Swing action listener tied to one TissueAnalyzer; every action event goes unchanged to
 * TissueAnalyzer.access$000 together with the held analyzer.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class AnalyzerExportListener implements ActionListener {


     final TissueAnalyzer analyzer;

     AnalyzerExportListener(TissueAnalyzer analyzer) {
         this.analyzer=analyzer;
     }

     public void actionPerformed(ActionEvent e) {
         TissueAnalyzer.access$000(this.analyzer,e);
     }
 }
