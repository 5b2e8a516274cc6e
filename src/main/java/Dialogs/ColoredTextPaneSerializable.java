package Dialogs;

import javax.swing.text.DefaultStyledDocument;

/**
 * The text of a ColoredTextPane with its colours (foreground attribute per character), kept by text shapes.
 */
public class ColoredTextPaneSerializable extends DefaultStyledDocument {

    public boolean hasText() {
        // Any character counts as text, whitespace and newlines included.
        return getLength() > 0;
    }
}
