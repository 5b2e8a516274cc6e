/*
 * Clears the slide list's selection whenever the action fires, reaching the list through the
 * analyzer given at construction. The event's content plays no part.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
     * Clear list selection
     */
    class ClearSelectionListener implements ActionListener  {
        final TissueAnalyzer analyzer;
        final ListOperationsPopupMenu parent;
        
        ClearSelectionListener(ListOperationsPopupMenu parent,TissueAnalyzer analyzer) {
            this.parent=parent;
            this.analyzer=analyzer;
        }
        public void actionPerformed(ActionEvent e){
            analyzer.slideList.clearSelection();
        }
    }
