package Dialogs;

import java.awt.event.WindowAdapter;

/**
 * Window listener of ImageEditorPanel.main's test frame. The frame exits the program on close,
 * which also ends the panel's refresh timer, so there is nothing more to release.
 */
class ImageEditorWindowListener extends WindowAdapter
{
    final ImageEditorPanel panel;

    ImageEditorWindowListener(ImageEditorPanel panel)
    {
        // WindowAdapter's empty defaults handle every window event; nothing here overrides them.
        this.panel = panel;
    }
}
