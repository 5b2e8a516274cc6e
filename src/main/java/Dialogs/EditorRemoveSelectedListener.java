package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the add-time button to the panel's add-time handler.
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
        panel.onAddTimeChanged(event);
    }
}
