package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wires a button to loading the batch list from a file.
 */
class EditorLoadListener
	implements ActionListener {

	final ListEditorPanel panel;

	EditorLoadListener(ListEditorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onLoadBatch(e);
	}
}
