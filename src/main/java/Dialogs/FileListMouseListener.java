package Dialogs;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of a FileDropList's list. The list's popup menu and selection handling are attached
 * by the main window (GUIs.PopupMenuMouseListener, ListSelectionHandler), so this adds no handling of its own.
 */
class FileListMouseListener extends MouseAdapter
{
    /**
     * MouseAdapter's empty defaults handle every mouse event; nothing here overrides them.
     */
    final FileDropList owner;

    FileListMouseListener(FileDropList owner)
    {
        this.owner = owner;
    }
}
