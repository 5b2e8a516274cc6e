/*
 * Renames the file selected in the shared TissueAnalyzer file list, then moves its companion file
 * and relabels the list entry. The selection comes from the static fileList, and the new name
 * comes from a RenameDialogPanel shown in an OK/Cancel dialog. The list model entry at the
 * selected index is then rewritten in place.
 */
package GUIs;

import Commons.CommonClassesLight;
import Commons.IconLabel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class FileRenameAction extends AbstractAction {
    final TissueAnalyzer analyzer;

    FileRenameAction(TissueAnalyzer analyzer, String text) {
        super(text);
        this.analyzer = analyzer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Value and index are read together so that the later model update targets the renamed
        // entry; a null value means nothing is selected.
        String file = TissueAnalyzer.fileList.getSelectedValue();
        int selected = TissueAnalyzer.fileList.getSelectionIndex();

        if (file == null) {
            TissueAnalyzer.highlight(this.analyzer.listPanel);

            CommonClassesLight.Warning("Please select a file to rename in your list first");
            return;
        }

        Dialogs.RenameDialogPanel renamePanel = new Dialogs.RenameDialogPanel(file);
        int option = JOptionPane.showOptionDialog(obfuscated.ImageUtils.getGUIComponent(), renamePanel, "File renamer", JOptionPane.OK_CANCEL_OPTION, -1, null, null, null);
        if (option == JOptionPane.OK_OPTION) {
            // Checked before any disk change, so a name clash leaves both files and the list
            // untouched.
            if (!renamePanel.isNewNameFree()) {
                obfuscated.ImageUtils.Warning("A file already has such name, renaming failed.");
                return;
            }

            File newFile = new File(renamePanel.getNewName());
            File oldFileObj = new File(file);
            // File.renameTo reports failure by returning false rather than throwing; a false
            // result skips both the companion move and the relabel.
            boolean success = oldFileObj.renameTo(newFile);
            // Companion paths for the old and new names are derived by CommonClassesLight.getName.
            File f = new File(CommonClassesLight.getName(file));
            File f2 = new File(CommonClassesLight.getName(newFile.getPath()));
            // The companion is moved only when its target is absent; the list label follows any
            // successful rename.
            if (!f2.exists() && success) {
                try {
                    obfuscated.FileCopier.copyFile(f, f2);
                } catch (IOException ex) {
                    // Returning here leaves the list showing the old path even though the main
                    // file has already been renamed.
                    obfuscated.ImageUtils.Warning("Copy of " + f.toString() + " to " + f2.toString() + " failed please check your files and proceed to the copy manually");
                    return;
                }

                // The old companion is deleted only after its copy succeeded.
                obfuscated.FileCopier.deleteFile(f.toString());
            }
            if (success) {

                // The entry is cast to IconLabel, relabelled with the new path, and stored back at
                // the same index.
                Object item = TissueAnalyzer.fileList.listModel.elementAt(selected);
                ((IconLabel) item).setLabel(newFile.getPath());

                TissueAnalyzer.fileList.listModel.set(selected, item);
                TissueAnalyzer.fileList.updateList();
            }
        }
    }
}
