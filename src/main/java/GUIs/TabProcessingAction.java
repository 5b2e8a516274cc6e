/*
 * Forwards to the analyzer's handleSource with tabProcessingSource, but only when the title of the
 * currently selected tab matches one of a fixed set of fragments.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

  class TabProcessingAction extends AbstractAction {
    final TissueAnalyzer analyzer;

    TabProcessingAction(TissueAnalyzer analyzer, String name) {
        super(name);
        this.analyzer=analyzer;
    }

    public void actionPerformed(ActionEvent e) {
        int selected = this.analyzer.tabbedPane.getSelectedIndex();
        String tab = this.analyzer.tabbedPane.getTitleAt(selected);
        // Leaving off the first letter lets both capitalisations match, so "Manual" and "manual"
        // both contain "nual"; any other title does nothing.
        if (tab.contains("nual") || tab.contains("ask") || tab.contains("egmentation") || tab.contains("orrec") || tab.contains("ostPr")) {
            this.analyzer.handleSource((Object) this.analyzer.tabProcessingSource);
        }
    }
}
