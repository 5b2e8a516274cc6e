/*
 * File chooser filter that lists directories for navigation plus any file whose path ends in .txt,
 * whatever its letter case.
 */
package Dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class TxtFileFilterCopy extends FileFilter{
    final ListEditorPanel owner;

    TxtFileFilterCopy(final ListEditorPanel owner){
        super();
        this.owner = owner;
    }
    
    public boolean accept(final File file) {
        // After lowercasing, ".txt" matches "Data.TXT" and "data.txt" alike.
        final String path = file.toString().toLowerCase();
        return (file.isDirectory() || path.endsWith(".txt")||path.endsWith(".TXT"));
    }

    public String getDescription() {
        return ".txt,.TXT";
    }

}
