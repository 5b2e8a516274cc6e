package Dialogs;

import java.awt.dnd.DropTarget;

import javax.swing.JTextField;

import Commons.DropTargetHandler;

/**
 * A text field that takes the path of a file dropped on it as its text.
 */
public class JtextFieldDND extends JTextField {

    public JtextFieldDND() {
        super();
        new DropTarget(this, new DropTargetHandler() {
            @Override
            public void doSomethingWithTheFile(String path) {
                // Replaces the whole text rather than inserting at the caret.
                setText(path);
            }
        });
    }

    public boolean isEmpty() {
        // Whitespace-only text does not count as empty.
        return getText().equals("");
    }
}
