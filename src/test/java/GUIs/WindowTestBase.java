package GUIs;

import Commons.CommonClassesLight;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the job tests share: images made in a temp folder, a hidden main window on them, and a command file that
 * clicks a component by name with a parameter file.
 */
public abstract class WindowTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 64x64 image of 16-px cells: bright membranes on a dark background. */
    protected String tissueImage(String name) throws Exception {
        // Membranes fall on columns and rows 0, 16, 32 and 48, one pixel wide. No line closes the
        // right or bottom edge, so the last cells run from 49 to 63.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                img.setRGB(x, y, (x % 16 == 0 || y % 16 == 0) ? 0xDCDCDC : 0x282828);
        String path = new File(tmp.getRoot(), name).getPath();
        ImageSaver.save(img, path);
        return path;
    }

    protected TissueAnalyzer window(String... images) {
        TissueAnalyzer ta = new TissueAnalyzer();
        // fileList is static, so every call replaces the image list for all windows, not just this
        // one.
        TissueAnalyzer.fileList.setContent(images);
        return ta;
    }

    /** A file of the image's result folder. */
    protected static String result(String image, String name) {
        // The result folder is the image path without its last extension, e.g. "/t/a.tif" gives
        // "/t/a/handCorrection.tif".
        return CommonClassesLight.getName(image) + "/" + name;
    }

    protected static String mask(String image) {
        return result(image, "handCorrection.tif");
    }

    /**
     * Runs a command file that clicks the named component of the window with the given parameter lines
     * ("name\tvalue"), and waits until the queue is done.
     */
    protected void click(TissueAnalyzer ta, String component, String... parameters) throws Exception {
        File parameterFile = tmp.newFile();
        Files.write(parameterFile.toPath(), Arrays.asList(parameters));
        File commands = tmp.newFile();
        // A command line is tab-separated: "button", the component name, then the path of the
        // parameter file.
        Files.write(commands.toPath(), Arrays.asList("button\t" + component + "\t" + parameterFile));
        ta.runCommandFile(commands.getPath());
        // Polls for at most 1200 × 100 ms = 2 minutes. If the command is still running after that,
        // it returns anyway without failing.
        for (int i = 0; i < 1200 && ta.commandRunning; i++) Thread.sleep(100);
    }

    protected static BufferedImage load(String image, String name) {
        return new ImageLoader().load(result(image, name));
    }

    /** Clicks the component as click does and returns what the code printed meanwhile (System.out and System.err). */
    protected String printedByClick(TissueAnalyzer ta, String component, String... parameters) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both streams are saved before being replaced, so the finally block can restore them even
        // when click throws.
        PrintStream[] saved = {System.out, System.err};
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(out, true));
        try {
            click(ta, component, parameters);
        } finally {
            System.setOut(saved[0]);
            System.setErr(saved[1]);
        }
        return out.toString();
    }

    /** Runs the action and returns the message of the warning it showed (closed), null when none. */
    protected static String warning(Runnable action) throws Exception {
        // The action runs on its own thread, so this loop can keep polling for the dialog while
        // the action waits on it.
        Thread thread = new Thread(action);
        thread.start();
        String message = null;
        // Stops at the first warning found. If the action ends without showing one, the result is
        // null.
        while (thread.isAlive() && message == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Warning")) {
                    // Relies on the first component of the content pane being the JOptionPane.
                    // String.valueOf turns a null message into "null".
                    message = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    EventQueue.invokeLater(w::dispose);
                }
            }
        }
        // Waits at most 30 s for the action to finish after the dialog closes, and does not fail
        // if it has not.
        thread.join(30000);
        return message;
    }

    /** Sizes of the black 4-connected regions of a mask. */
    protected static List<Integer> blackRegions(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        // A pixel index is p = y * w + x.
        boolean[] seen = new boolean[w * h];
        List<Integer> sizes = new ArrayList<Integer>();
        for (int start = 0; start < w * h; start++) {
            // Only pixels with RGB 0, alpha ignored, can start a region.
            if (seen[start] || (img.getRGB(start % w, start / w) & 0xFFFFFF) != 0) continue;
            int size = 0;
            // Each pixel is pushed at most once because seen is set on push, so w * h entries
            // cannot overflow.
            int[] stack = new int[w * h];
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top], x = p % w, y = p / w;
                size++;
                // -1 marks a neighbour outside the image. This stops p ± 1 from wrapping onto the
                // next or previous row.
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next)
                    if (q >= 0 && !seen[q] && (img.getRGB(q % w, q / w) & 0xFFFFFF) == 0) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
            }
            sizes.add(size);
        }
        return sizes;
    }
}
