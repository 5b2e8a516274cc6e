package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the "add to batch" button to the panel's batch handler.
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
        panel.onAddToBatch(event);
    }
}
