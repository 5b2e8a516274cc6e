/*
 * A colour button sits under a scrolling text pane whose document is ctps, so colours picked here
 * are stored in the shared document. The chosen colour is merged into the selected text's
 * attributes, and the pane gets the focus back.
 */
package Dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A text editor whose text can be coloured: the colour button colours the selection and what is typed next.
 * The text with its colours is ctps.
 */
public class ColoredTextPane extends JPanel {

    public final ColoredTextPaneSerializable ctps = new ColoredTextPaneSerializable();
    /**
     * Built on ctps, so every edit and colour lands in the document that holders of ctps read.
     */
    final JTextPane textPane = new JTextPane(ctps);

    public ColoredTextPane() {
        super(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setPreferredSize(new Dimension(300, 100));
        add(scrollPane, BorderLayout.CENTER);
        JButton colorButton = new JButton("Color");
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseColor();
            }
        });
        add(colorButton, BorderLayout.SOUTH);
    }

    void chooseColor() {
        // The dialog opens on the pane's foreground colour and returns null on cancel, which
        // leaves every attribute untouched.
        Color c = JColorChooser.showDialog(this, "Pick a Color", textPane.getForeground());
        if (c != null) {
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributes, c);
            // With replace set to false, only the foreground is merged in, so other character
            // attributes of the text are kept.
            textPane.setCharacterAttributes(attributes, false);
            // Focus returns to the text so typing can go on at once in the new colour.
            textPane.requestFocusInWindow();
        }
    }
}
