/*
 * File chooser filter that shows directories, so the user can still navigate, and files whose path
 * ends in .txt in any letter case.
 */
package Dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class TxtFileFilter extends FileFilter{
    final ListEditorPanel owner;

    TxtFileFilter(final ListEditorPanel owner){
        super();
        this.owner = owner;
    }
    
    public boolean accept(final File file) {
        // Lowercasing first means ".txt" also matches names such as "Notes.TXT" or "a.TxT".
        final String path = file.toString().toLowerCase();
        return (file.isDirectory() || path.endsWith(".txt")||path.endsWith(".TXT"));
    }

    public String getDescription() {
        return ".txt,.TXT";
    }

}
