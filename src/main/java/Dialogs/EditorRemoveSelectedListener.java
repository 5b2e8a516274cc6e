package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a list editor button to remove the currently selected entries.
 */
class EditorRemoveSelectedListener implements ActionListener {
    final ListEditorPanel panel;

    EditorRemoveSelectedListener(ListEditorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        panel.removeSelectedEntries(event);
    }
}
