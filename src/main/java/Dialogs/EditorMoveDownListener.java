package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a button to moving selected entries down.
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
		panel.moveSelectedDown(e);
	}
}
