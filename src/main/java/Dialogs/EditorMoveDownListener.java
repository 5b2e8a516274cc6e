package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unused: the panel has no entries to move, so this calls its no-op handler.
 */
class EditorMoveDownListener
	implements ActionListener {

	final ListEditorPanel panel;

	EditorMoveDownListener(ListEditorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onNoOp(e);
	}
}
