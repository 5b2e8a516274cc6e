/*
 * Shows a text changelog in an always-on-top window. The constructor builds a scrolling text area,
 * sizes the frame and centers it over the main analyzer window, then showChangelog reads
 * changes.txt from the application folder. The lines are displayed only if the marker file named
 * by the first slash-containing line is absent from the user folder; that marker is created before
 * display, so later runs stay silent.
 */
package GUIs;

import Commons.MyWriter;
import Commons.TextParser;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import obfuscated.ImageUtils;

public class WhatsNewFrame extends JFrame {
    private JScrollPane scrollPane;
    private JTextArea textArea;

    public WhatsNewFrame() {
        this.initComponents();
        // Set after pack in initComponents, so this size replaces the packed one.
        this.setSize(860, 512);
        // Centering example: with the analyzer window at (100, 50) and sized 1060 by 712, the 860
        // by 512 frame goes to (200, 150). The window must be showing on screen, or
        // getLocationOnScreen throws.
        if (ImageUtils.GUI != null) {
            Point location = ((TissueAnalyzer) ImageUtils.GUI).getLocationOnScreen();
            location.x += (((TissueAnalyzer) ImageUtils.GUI).getSize().width - this.getSize().width) / 2;
            location.y += (((TissueAnalyzer) ImageUtils.GUI).getSize().height - this.getSize().height) / 2;
            this.setLocation(location);
        }

        this.setFocusable(false);
        this.showChangelog();
    }

    private void showChangelog() {
        String path = ImageUtils.getApplicationFolder(this.getClass());
        path = path + "/changes.txt";
        File file = new File(path);
        // Without the changelog file, showChangelog leaves the frame hidden.
        if (!file.exists()) {
            return;
        } else {
            TextParser parser = new TextParser();
            ArrayList lines = parser.OnlyGetTextNoEscape(path);
            if (lines != null && !lines.isEmpty()) {
                String text = "";
                Iterator iterator = lines.iterator();

                while (iterator.hasNext()) {
                    String line = (String) iterator.next();
                    // Each line gets a trailing newline, so lines a and b become a, newline, b,
                    // newline.
                    text = text + line + "\n";
                }

                path = (new ImageUtils()).getUserFolder(this.getClass());
                iterator = lines.iterator();

                // The first line containing "/" names a marker file; once it exists the changes are not shown again
                while (iterator.hasNext()) {
                    String line = (String) iterator.next();
                    if (line.contains("/")) {
                        String marker = line;
                        // Slashes are stripped to give a flat file name: a line v2/3 names marker
                        // file v23 in the user folder.
                        file = new File(path + "/" + marker.replace("/", ""));
                        if (file.exists()) {
                            return;
                        }

                        // Writing the empty marker now makes the next run return at the exists
                        // check above.
                        MyWriter writer = new MyWriter();
                        writer.apply(path + "/" + marker.replace("/", ""), "");
                        break;
                    }
                }

                // When no line contains a slash, no marker is checked and the text is shown on
                // every run.
                this.textArea.setText(text);
                this.textArea.setCaretPosition(0);
                this.setVisible(true);
            }
        }
    }

    private void initComponents() {
        this.scrollPane = new JScrollPane();
        this.textArea = new JTextArea();
        this.setTitle("What's New in Tissue Analyzer");
        this.setAlwaysOnTop(true);
        this.scrollPane.setName("jScrollPane1");
        this.textArea.setColumns(20);
        this.textArea.setRows(5);
        this.textArea.setName("jTextArea1");
        this.scrollPane.setViewportView(this.textArea);
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Here -1 is GroupLayout.DEFAULT_SIZE and 32767 the maximum, so the scroll pane fills the
        // frame and stretches with it.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.scrollPane, -1, 466, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.scrollPane, -1, 280, 32767));
        this.getAccessibleContext().setAccessibleName("What's New in TA");
        this.pack();
    }

    /**
     * The frame is built on the event dispatch thread through WhatsNewLauncher.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new WhatsNewLauncher());
    }
}
