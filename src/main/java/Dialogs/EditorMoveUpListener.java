package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a list editor button to moving selected entries up.
 */
class EditorMoveUpListener
        implements ActionListener {

    final ListEditorPanel panel;

    EditorMoveUpListener(ListEditorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.moveSelectedUp(e);
    }
}
