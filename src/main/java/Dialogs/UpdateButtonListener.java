/*
 * Each press of the Update button calls DatabaseImportDialog.reconnectDatabase, which reopens the
 * database at the typed path and reloads its tables.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateButtonListener implements ActionListener {
	
    final DatabaseImportDialog dialog;

    UpdateButtonListener(final DatabaseImportDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent ave) {
		dialog.reconnectDatabase(ave);
	}
    
}
