package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a list editor button to saving the batch list to a file.
 */
class EditorSaveListener
        implements ActionListener {

    final ListEditorPanel panel;

    EditorSaveListener(ListEditorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.onSaveBatch(e);
    }
}
