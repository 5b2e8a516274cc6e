package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires the scale bar button to redraw the live movie preview.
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
        panel.renderMovieIfLive(event);
    }
}
