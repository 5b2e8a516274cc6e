/*
 * Copies the table combo's new selection into the name field by calling
 * DatabaseImportDialog.syncTableNameFromSelection on each action event.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableComboListener implements ActionListener {
	
    final DatabaseImportDialog dialog;

    TableComboListener(final DatabaseImportDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent ave) {
		dialog.syncTableNameFromSelection(ave);
	}
    
}
