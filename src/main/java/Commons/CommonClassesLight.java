package Commons;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

/**
 * The few shared helpers every package needs: the main window as dialog parent, a warning box and the per-image
 * result folder name.
 */
public class CommonClassesLight {

    /** The main window, parent of the program's dialogs; null while no window is shown. */
    public static Component GUI;

    public CommonClassesLight() {
    }

    /** Shows the text (plain or HTML) in a warning box over the main window; without a display it goes to stderr. */
    public static void Warning(String text) {
        // Without a display showMessageDialog throws HeadlessException, so batch runs print the
        // warning instead.
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(text);
        } else {
            JOptionPane.showMessageDialog(GUI, text, "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The path without the extension of its last component: "/d/img.tif" gives "/d/img", the folder that holds the
     * results of that image; "/a.b/c" stays "/a.b/c".
     */
    public static String getName(String path) {
        int dot = path.lastIndexOf('.');
        // Both separators count, so Windows and Unix paths work; a dot that comes before the last
        // separator is in a folder name, not an extension.
        int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        // No dot gives -1, which never exceeds sep (at least -1), so the path comes back
        // unchanged.
        if (dot <= sep) {
            return path;
        }
        return path.substring(0, dot);
    }
}
