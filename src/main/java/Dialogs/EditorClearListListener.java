package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a list editor button to empty the whole list.
 */
class EditorClearListListener implements ActionListener {
    final ListEditorPanel panel;

    EditorClearListListener(ListEditorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        panel.clearEntries(event);
    }
}
