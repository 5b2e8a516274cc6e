package Dialogs;

import java.awt.event.ActionEvent;

/**
 * The owner DialogActionListener forwards to: a dialog importing a list from the database.
 */
interface ImportListDialog {

    /**
     * Receives the triggering event; the implementing dialog does the import.
     */
    void onImportListFromDB(ActionEvent e);
}
