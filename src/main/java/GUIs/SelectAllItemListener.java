/*
 * Passes every action to the analyzer's dispatch; "selectAll" selects every row of the image list,
 * and does nothing when it is empty.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllItemListener implements ActionListener {
    final TissueAnalyzer analyzer;
    
    SelectAllItemListener(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        analyzer.onAction(e);
    }
}
