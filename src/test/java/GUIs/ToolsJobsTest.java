/*
 * Drives the Tools-tab jobs of a hidden TissueAnalyzer window, set up through WindowTestBase, and
 * checks their effects on result files, the SQLite database, static settings and open windows.
 * warningOf runs a job on its own thread and polls for a Warning dialog, parameters writes a
 * temporary parameter file, and rows reads a query back through a separate JDBC connection. Tests
 * that change static state (processor count, look and feel, plugin folder) restore it in finally
 * blocks.
 */
package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DB.MySQLDatabseHandler;
import Dialogs.PixelColorPickerFrame;
import obfuscated.CloneRoughnessPanel;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;
import obfuscated.LabeledValues;
import obfuscated.PluginTask;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * One test per job of the Tools tab through the hidden main window, and the branches they rest on.
 */
public class ToolsJobsTest extends WindowTestBase {

    /** The message of the Warning dialog the job shows (closed here); null when none shows within 10 s. */
    private static String warningOf(Runnable job) throws Exception {
        // The job runs on a thread of its own so that a modal dialog it opens blocks that thread,
        // not the polling loop below.
        Thread t = new Thread(job);
        t.start();
        String message = null;
        // Polls every 100 ms, at most 100 times (about 10 s), and stops once a message is found or
        // the job thread has ended.
        for (int i = 0; i < 100 && message == null && t.isAlive(); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Warning")) {
                    // The dialog's first content component is taken as the JOptionPane;
                    // String.valueOf turns a null message into the text "null".
                    message = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    // Disposal is queued on the event thread; closing the dialog lets the modal
                    // call in the job thread return.
                    EventQueue.invokeLater(w::dispose);
                }
        }
        // Waits up to 10 s more so that the job's writes are finished before the caller asserts on
        // them.
        t.join(10000);
        return message;
    }

    /**
     * Each argument becomes one line of a fresh temporary file; the tests pass tab-separated key
     * and value pairs.
     */
    private String parameters(String... lines) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), Arrays.asList(lines));
        return f.getPath();
    }

    private static List<String> rows(String db, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        // A separate connection reads only what the job has committed to the file.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                String row = "";
                // Values of a row are joined by single spaces, so NULL shows as "null" and a
                // double 12 as "12.0".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row += (i > 1 ? " " : "") + rs.getObject(i);
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void importsAResultsTableIntoTheSelectedFramesDatabase() throws Exception {
        // The folder name contains a space, so paths with blanks are covered.
        File dir = tmp.newFolder("my images");
        String a = new File(dir, "a.png").getPath(), b = new File(dir, "b.png").getPath();
        // The folder at ImageUtils.getName(b) is created before the import writes into it.
        new File(ImageUtils.getName(b)).mkdirs();
        File table = tmp.newFile("results.csv");
        // The blank line is expected to be skipped, since the assertion below lists only c1 to c3.
        Files.write(table.toPath(), Arrays.asList("Label,Area,Mean", "c1,12,3.5", "c2,20,4.25", "", "c3,7,0.5"));
        TissueAnalyzer ta = window(a, b);
        // Index 1 selects b, so the rows must land in b's TA.db and get frame_nb 1.
        TissueAnalyzer.fileList.setSelectedIndex(1);
        ta.parameterFile = parameters("table_name\tcells", "first_col_is_frame_nb\ttrue");
        ta.importTable(table.getPath());
        assertEquals(Arrays.asList("1 c1 12.0 3.5", "1 c2 20.0 4.25", "1 c3 7.0 0.5"),
                rows(result(b, "TA.db"), "SELECT frame_nb, Label, Area, Mean FROM cells"));
        ta.importTable(table.getPath());
        // The second import appends: 3 + 3 = 6 rows, and SUM(Area) = 2 × (12 + 20 + 7) = 78,
        // halved to 39.0.
        assertEquals(Arrays.asList("6 39.0"), rows(result(b, "TA.db"), "SELECT COUNT(*), SUM(Area) / 2 FROM cells"));
    }

    @Test
    public void leavesOutMalformedLinesAndWritesNothingOfAFailedImport() throws Exception {
        String a = new File(tmp.getRoot(), "a.png").getPath();
        new File(ImageUtils.getName(a)).mkdirs();
        File table = tmp.newFile("results.txt");
        // The header's first name is a blank, and "2\t20\t5" has one value more than the two
        // columns.
        Files.write(table.toPath(), Arrays.asList(" \tArea", "1\t12", "2\t20\t5", "3\t7"));
        TissueAnalyzer ta = window(a);
        ta.parameterFile = parameters("table_name\tareas", "first_col_is_frame_nb\tfalse");
        String message = warningOf(() -> ta.importTable(table.getPath()));
        // The warning ends with the rejected line, while the lines around it are still imported.
        assertTrue(message, message.endsWith("\n2\t20\t5"));
        assertEquals(Arrays.asList("1.0 12.0", "3.0 7.0"), rows(result(a, "TA.db"), "SELECT * FROM areas"));
        // a name twice gives one column for two values: that import fails whole and the next one still writes
        Files.write(table.toPath(), Arrays.asList("Area\tArea", "5\t6"));
        assertTrue(warningOf(() -> ta.importTable(table.getPath())).startsWith("Could not import"));
        Files.write(table.toPath(), Arrays.asList(" \tArea", "4\t9"));
        // A null message means no Warning dialog appeared within the wait.
        assertEquals(null, warningOf(() -> ta.importTable(table.getPath())));
        // The new row is appended after the earlier ones; the table is not recreated.
        assertEquals(Arrays.asList("1.0 12.0", "3.0 7.0", "4.0 9.0"), rows(result(a, "TA.db"), "SELECT * FROM areas"));
        // a short line's missing column is empty, not the line before's value
        LinkedHashMap columns = new LinkedHashMap();
        columns.put("x", 0);
        columns.put("y", 0);
        // csv2sql is called directly: "3" splits into one value, so writeTable binds NULL for y.
        new MySQLDatabseHandler(result(a, "TA.db")).csv2sql(columns, new ArrayList(Arrays.asList("1\t2", "3")), "xy");
        assertEquals(Arrays.asList("1 2", "3 null"), rows(result(a, "TA.db"), "SELECT * FROM xy"));
    }

    @Test
    public void preferencesStartFromTheSettingsInForce() throws Exception {
        // The processor count and look and feel in force are saved so that the finally block can
        // restore them.
        int processors = ImageUtils.nb_of_processors_to_use;
        LookAndFeel laf = UIManager.getLookAndFeel();
        String nimbus = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
        TissueAnalyzer ta = window();
        try {
            // opened and OK'd at once: the settings in force stay
            click(ta, "preferences");
            assertEquals(processors, ImageUtils.nb_of_processors_to_use);
            // Each extra string pairs a dialog field name with its value, tab separated.
            click(ta, "preferences", "nb_of_processors\t1", "look_and_feel\t" + nimbus, "blur\t2.5");
            assertEquals(1, ImageUtils.nb_of_processors_to_use);
            assertEquals(nimbus, UIManager.getLookAndFeel().getClass().getName());
            // Nimbus is built on Synth, so a Synth root pane UI shows the change reached the
            // already open window.
            assertTrue(ta.getRootPane().getUI().getClass().getName().contains("Synth"));
            // Reopening and confirming at once keeps 1 and Nimbus, so the dialog starts from the
            // current settings.
            click(ta, "preferences");
            assertEquals(1, ImageUtils.nb_of_processors_to_use);
            assertEquals(nimbus, UIManager.getLookAndFeel().getClass().getName());
        } finally {
            ImageUtils.nb_of_processors_to_use = processors;
            UIManager.setLookAndFeel(laf);
            // Clearing the decoration flags and refreshing every window returns the UI to the
            // restored look and feel.
            JFrame.setDefaultLookAndFeelDecorated(false);
            JDialog.setDefaultLookAndFeelDecorated(false);
            for (Window w : Window.getWindows()) SwingUtilities.updateComponentTreeUI(w);
        }
    }

    /** A plugin that keeps the parameters of its last run; its parameter panel is CloneRoughnessPanel. */
    public static class ListPlugin implements PluginTask {
        /**
         * Static, so the test can read the parameters of the last run whichever instance the
         * window created.
         */
        static Object[] executed;
        public void execute(Object... params) { executed = params; }
        public Class getResultType() { return CloneRoughnessPanel.class; }
        public void addAvancementListener(Object listener) { }
        public boolean isReady() { return true; }
        public String getName() { return "List plugin"; }
        public String getDescription() { return "test"; }
        public String getAuthor() { return "test"; }
        public int getPriority() { return 0; }
    }

    /**
     * Copies one compiled class from the test class path into a single-entry jar, at its package
     * path.
     */
    private static void jar(File jar, Class c) throws Exception {
        String entry = c.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); InputStream in = c.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
    }

    @Test
    public void aPluginJarAddsItsEntryWhichRunsOnTheListAndAJarWithoutPluginAddsNone() throws Exception {
        File folder = tmp.newFolder("plugins");
        jar(new File(folder, "list.jar"), ListPlugin.class);
        // This jar holds a class that is not a PluginTask, so it must add no menu entry.
        jar(new File(folder, "other.jar"), LabeledValues.class);
        // a class in a package whose name starts with "class", which does not load
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(folder, "classes.jar")))) {
            out.putNextEntry(new JarEntry("p/classes/A.class"));
            // The entry holds a single byte, not a valid class file.
            out.write(1);
        }
        String old = TissueAnalyzer.pluginFolder;
        TissueAnalyzer.pluginFolder = folder.getPath();
        try {
            TissueAnalyzer ta = window("/d/1.tif", "/d/2.tif");
            // Of the three jars, only the one with ListPlugin yields a plugin.
            assertEquals(1, ta.plugins.size());
            // Menu 3 is taken as the Tools menu; the plugin's item is expected to be its last.
            JMenu tools = ta.getJMenuBar().getMenu(3);
            assertEquals("List plugin", tools.getItem(tools.getItemCount() - 1).getName());
            click(ta, "List plugin", "jSpinner1\t3", "jSpinner3\t0.5", "jCheckBox1\ttrue");
            // The plugin gets the file list first, then the panel values in order: spinner 3,
            // spinner 0.5, checkbox true.
            assertEquals(Arrays.asList(Arrays.asList("/d/1.tif", "/d/2.tif"), 3, 0.5, true), Arrays.asList(ListPlugin.executed));
        } finally {
            TissueAnalyzer.pluginFolder = old;
        }
    }

    @Test
    public void colourPickerShowsThePointersPositionUntilEscape() throws Exception {
        TissueAnalyzer ta = window();
        click(ta, "colorPicker");
        PixelColorPickerFrame picker = null;
        // The showing picker window opened by the click is looked up among all windows.
        for (Window w : Window.getWindows()) if (w instanceof PixelColorPickerFrame && w.isShowing()) picker = (PixelColorPickerFrame) w;
        JLabel label = (JLabel) picker.getContentPane().getComponent(0);
        new Robot().mouseMove(3, 4);
        // Waits up to 5 s, in 100 ms steps, for the label to show the new pointer position.
        for (int i = 0; i < 50 && !label.getText().contains("000003;000004"); i++) Thread.sleep(100);
        // The position appears as zero-padded six-digit x and y separated by a semicolon, followed
        // by an HTML line break.
        assertTrue(label.getText(), label.getText().contains("000003;000004<br>"));
        // Escape is delivered by calling the frame's keyPressed directly, without going through
        // the event queue.
        picker.keyPressed(new KeyEvent(picker, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        // A frame that is no longer displayable has been disposed.
        assertTrue(!picker.isDisplayable());
    }

    /** An 8x8 RGB image: value v on the pixels (x, y) given as {x, y, v} triples, 0 elsewhere. */
    private static void image(String path, int background, int... pixels) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Columns 0 to 3 are always black and columns 4 to 7 take the background, so with 0xFFFFFF
        // only the right half is white.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, x < 4 ? 0 : background);
        // Consecutive triples {x, y, value} overwrite single pixels, e.g. 1, 1, 5 sets pixel (1,1)
        // to 5.
        for (int i = 0; i < pixels.length; i += 3) img.setRGB(pixels[i], pixels[i + 1], pixels[i + 2]);
        // The image is written to the given path through ImageSaver.
        ImageSaver.save(img, path);
    }

    @Test
    public void commentsOutTheManualTracksOutsideTheWingAndUncommentsThem() throws Exception {
        String[] frames = new String[3];
        for (int i = 0; i < 3; i++) {
            frames[i] = new File(tmp.getRoot(), "f" + i + ".tif").getPath();
            // the wing is the right half (x >= 4); track 5 at (1,1) lies outside it, track 7 at (6,6) inside
            image(result(frames[i], "wing_mask.tif"), 0xFFFFFF);
            // Every frame gets the same two track pixels, 5 at (1,1) and 7 at (6,6), on an
            // all-black background.
            image(result(frames[i], "manual_tracks_id_small.tif"), 0, 1, 1, 5, 6, 6, 7);
        }
        // Only frames 0 and 2 have a fixed-track file, both read from frame 0's result folder.
        List<String> fixed0 = Arrays.asList("0\t4\t1\t1", "0\t6\t6\t6"), fixed2 = Arrays.asList("2\t4\t1\t1", "2\t6\t6\t6");
        List<String> csv = Arrays.asList("0\t4\tx", "0\t6\tx", "1\t4\tx", "3\t4\tx");
        Files.write(new File(result(frames[0], "manual_tracking_fixed_000_a.txt")).toPath(), fixed0);
        Files.write(new File(result(frames[0], "manual_tracking_fixed_002_a.txt")).toPath(), fixed2);
        Files.write(new File(result(frames[0], "manual_tracking.csv")).toPath(), csv);
        TissueAnalyzer ta = window(frames);
        click(ta, "manualTracks");
        assertEquals(Arrays.asList("#0\t4\t1\t1", "0\t6\t6\t6"), Files.readAllLines(new File(result(frames[0], "manual_tracking_fixed_000_a.txt")).toPath()));
        assertEquals(Arrays.asList("#2\t4\t1\t1", "2\t6\t6\t6"), Files.readAllLines(new File(result(frames[0], "manual_tracking_fixed_002_a.txt")).toPath()));
        // Lines with second value 4 in frames 0 and 1 are commented out, but "3\t4\tx" stays as it
        // was, because frame 3 is beyond the three-frame list.
        assertEquals(Arrays.asList("#0\t4\tx", "0\t6\tx", "#1\t4\tx", "3\t4\tx"), Files.readAllLines(new File(result(frames[0], "manual_tracking.csv")).toPath()));
        click(ta, "uncommentManualTracks");
        // Uncommenting restores both fixed files exactly to their original lines.
        assertEquals(fixed0, Files.readAllLines(new File(result(frames[0], "manual_tracking_fixed_000_a.txt")).toPath()));
        assertEquals(fixed2, Files.readAllLines(new File(result(frames[0], "manual_tracking_fixed_002_a.txt")).toPath()));
    }
}
