package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a list editor button to the static add-all entry point.
 */
class EditorAddAllListener implements ActionListener {
    final ListEditorPanel panel;

    EditorAddAllListener(ListEditorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ListEditorPanel.onAddAllEntries(panel, event);
    }
}
