/*
 * Starts the program and runs the main window's jobs one by one, checking the files they write and
 * the state of the window. Most tests open a TissueAnalyzer on synthetic tissue images through
 * window(...) and call a job method or command on it. One test instead launches the class in a
 * child JVM to check its shiftenter mode and exit status. State passes between the window and the
 * tests through static fields (fileList, imageViewer, instance, CommonClassesLight.GUI), so tests
 * that show a window or register a GUI undo that in a finally block.
 */
package GUIs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Commons.CommonClassesLight;
import Dialogs.WatershedDialog;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ParameterPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * One test per job of the main window and the program's start, each through
 * the window as the program joins it: a hidden TissueAnalyzer and its command queue or job method.
 */
public class TissueAnalyzerTest extends WindowTestBase {

    /** The mask exists, has the image's size and has cells (black) and membranes (white). */
    private static void assertMask(String image) {
        // The loader's null for a missing file fails the assertNotNull. Only the width is
        // compared, so a shorter image would make the 64x64 scan throw instead of failing the
        // assert.
        BufferedImage m = new ImageLoader().load(mask(image));
        assertNotNull(mask(image), m);
        assertEquals(64, m.getWidth());
        boolean black = false, white = false;
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) {
                black |= (m.getRGB(x, y) & 0xFFFFFF) == 0;
                white |= (m.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF;
            }
        assertTrue(black && white);
    }

    @Test
    public void startOpensTheWindow() throws Exception {
        // The launcher runs on the event thread and leaves the window shown and registered as
        // CommonClassesLight.GUI.
        EventQueue.invokeAndWait(new MainWindowLauncher(null));
        TissueAnalyzer ta = TissueAnalyzer.getInstance();
        try {
            assertTrue(ta.isShowing());
            assertEquals(ta, CommonClassesLight.GUI);
            assertEquals("Viewer", ta.tabs.getTitleAt(0));
            assertEquals("File", ta.getJMenuBar().getMenu(0).getText());
            assertEquals("Help", ta.getJMenuBar().getMenu(4).getText());
        } finally {
            EventQueue.invokeAndWait(() -> ta.setVisible(false));
            // Clears the global GUI so later tests do not find this window.
            CommonClassesLight.GUI = null;
        }
    }

    @Test
    public void shiftEnterRemovesASmallSpeck() throws Exception {
        // four black cells split by white membranes, and a 2x2 black speck inside a white block
        BufferedImage m = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                m.setRGB(x, y, (x == 0 || y == 0 || x == 39 || y == 39 || x == 20 || y == 20 || (x >= 6 && x <= 11 && y >= 6 && y <= 11)) ? 0xFFFFFF : 0);
        // The 2x2 black speck inside the block is a black region of 4 pixels, which the next line
        // checks is there.
        m.setRGB(8, 8, 0); m.setRGB(9, 8, 0); m.setRGB(8, 9, 0); m.setRGB(9, 9, 0);
        String in = new File(tmp.getRoot(), "in.tif").getPath(), out = new File(tmp.getRoot(), "out.tif").getPath();
        ImageSaver.save(m, in);
        assertTrue(blackRegions(new ImageLoader().load(in)).contains(4));

        // A separate JVM on the test class path runs main in shiftenter mode with a size of 20,
        // input and output. The output must keep at least the four cells and have no black region
        // under 20 pixels.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "GUIs.TissueAnalyzer", "shiftenter", "20", in, out).inheritIO().start();
        assertEquals(0, p.waitFor());
        List<Integer> regions = blackRegions(new ImageLoader().load(out));
        assertTrue(regions.toString(), regions.size() >= 4);
        for (int size : regions) assertTrue(regions.toString(), size >= 20);
        // an input that cannot be read: status 1
        p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "GUIs.TissueAnalyzer", "shiftenter", "20", in + ".missing", out).start();
        // Without inheritIO the child's output goes to pipes that are never read. A missing input
        // has to end with exit status 1.
        assertEquals(1, p.waitFor());
    }

    @Test
    public void listModeWritesTheMaskOfEachImage() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        TissueAnalyzer ta = window(a, b);
        // processAndSave writes one line per listed image, the image path, a tab and its mask
        // path, into outputFile.
        ta.outputFile = tmp.newFile("out.txt");
        ta.processAndSave(null);
        assertEquals(Arrays.asList(a + "\t" + mask(a), b + "\t" + mask(b)), Files.readAllLines(ta.outputFile.toPath()));
        assertMask(a);
        assertMask(b);
    }

    @Test
    public void debugShowsTheWindowAndComponentNames() throws Exception {
        GraphicsEnvironment.isHeadless(); // the display is settled before the runner asks for headless mode
        // The headless property is saved so the finally block can restore it, or clear it if it
        // was unset.
        String headless = System.getProperty("java.awt.headless");
        try {
            EventQueue.invokeAndWait(new CommandLineRunner(new String[]{"debug"}));
            assertTrue(TissueAnalyzer.instance.isShowing());
            // In debug mode each parameter component's tooltip is its name; a new WatershedDialog
            // shows this.
            JComponent strongBlur = (JComponent) find(new WatershedDialog(true), "strong_blur");
            assertEquals("strong_blur", strongBlur.getToolTipText());
        } finally {
            // Debug mode is static, so it is switched off for later tests.
            ParameterPanel.setDebugMode(false);
            if (headless == null) System.clearProperty("java.awt.headless");
            else System.setProperty("java.awt.headless", headless);
            EventQueue.invokeAndWait(() -> TissueAnalyzer.instance.setVisible(false));
        }
    }

    /**
     * Depth-first search by component name only; returns null if nothing matches.
     */
    private static Component find(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) return c;
            if (c instanceof Container && find((Container) c, name) != null) return find((Container) c, name);
        }
        return null;
    }

    @Test
    public void commandFileClicksTheWatershedButtonWithAParameterFile() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        TissueAnalyzer ta = window(a, b);
        // The command goes through the window's queue, which must be empty afterwards. Both images
        // get masks, and the strong blur of 2.5 is still read by a new WatershedDialog.
        click(ta, "watershed", "strong_blur\t2.5", "finalizeMask\tfalse");
        assertTrue(ta.commandQueue.isEmpty());
        assertMask(a);
        assertMask(b);
        assertEquals(2.5, new WatershedDialog(true).getStrongBlur(), 0);
    }

    /**
     * Only direct children of the menu with exactly this text; null otherwise.
     */
    private static JMenuItem item(ListOperationsPopupMenu menu, String text) {
        for (Component c : menu.getComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
        return null;
    }

    @Test
    public void popupReversesAndSelectsEveryN() {
        // Paths that need not exist: the list operations only reorder and select entries.
        TissueAnalyzer ta = window("/d/1.tif", "/d/2.tif", "/d/3.tif", "/d/4.tif", "/d/5.tif");
        ListOperationsPopupMenu menu = new ListOperationsPopupMenu(ta);
        item(menu, "Reverse list").doClick();
        assertEquals(Arrays.asList("/d/5.tif", "/d/4.tif", "/d/3.tif", "/d/2.tif", "/d/1.tif"), TissueAnalyzer.fileList.getFullList());
        // Selects indices 0, 2 and 4 of five, every second entry. Inverting gives 1 and 3, and
        // removing the rest keeps /d/4.tif and /d/2.tif of the reversed list.
        item(menu, "Select every n images in the list").doClick();
        assertArrayEquals(new int[]{0, 2, 4}, TissueAnalyzer.fileList.list.getSelectedIndices());
        item(menu, "Invert selection").doClick();
        assertArrayEquals(new int[]{1, 3}, TissueAnalyzer.fileList.list.getSelectedIndices());
        item(menu, "Remove unselected files from list").doClick();
        assertEquals(Arrays.asList("/d/4.tif", "/d/2.tif"), TissueAnalyzer.fileList.getFullList());
    }

    @Test
    public void viewerShowsTheFileChosenFromTheImagesFolder() throws Exception {
        String a = tissueImage("a.png");
        BufferedImage m = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // One white pixel at (3, 3), so the viewer can show when it is on the mask instead of the
        // tissue image.
        m.setRGB(3, 3, 0xFFFFFF);
        ImageSaver.save(m, mask(a));
        TissueAnalyzer ta = window(a);
        TissueAnalyzer.fileList.setSelectedIndex(0);
        // The images folder holds two files, the tissue image and the mask, and at first the
        // viewer shows the tissue image, grey 0xDCDCDC at (0, 3).
        assertEquals(2, ta.imageNameCombo.getItemCount());
        assertEquals(0xDCDCDC, TissueAnalyzer.imageViewer.getBaseImage().getRGB(0, 3) & 0xFFFFFF);
        ta.imageNameCombo.setSelectedItem("handCorrection.tif");
        assertEquals(0xFFFFFF, TissueAnalyzer.imageViewer.getBaseImage().getRGB(3, 3) & 0xFFFFFF);
        // zoomIn multiplies the zoom by 1.1 and zoomReset sets it back to 1.0.
        ta.onAction(new ActionEvent(ta, 0, "zoomIn"));
        assertEquals(1.1, TissueAnalyzer.imageViewer.zoom, 1e-9);
        ta.onAction(new ActionEvent(ta, 0, "zoomReset"));
        assertEquals(1.0, TissueAnalyzer.imageViewer.zoom, 1e-9);
        EventQueue.invokeAndWait(() -> ta.setVisible(true));
        Point p = TissueAnalyzer.imageViewer.getLocationOnScreen();
        Robot robot = new Robot();
        // Each try moves to x + 6 and then x + 5, so every round produces a motion event even if
        // the pointer is already there. At zoom 1 the label must read pixel (5, 3), and the loop
        // allows up to 20 tries of 100 ms.
        for (int i = 0; i < 20 && !ta.pixelInfoLabel.getText().contains("X: 5 Y: 3"); i++) {
            robot.mouseMove(p.x + 6, p.y + 3);
            robot.mouseMove(p.x + 5, p.y + 3);
            Thread.sleep(100);
        }
        assertTrue(ta.pixelInfoLabel.getText(), ta.pixelInfoLabel.getText().contains("X: 5 Y: 3"));
        ta.setVisible(false);
    }

    @Test
    public void watershedSegmentsTheList() throws Exception {
        String a = tissueImage("a.png");
        TissueAnalyzer ta = window(a);
        ta.watershed();
        assertMask(a);
    }

    @Test
    public void searchFindsTheFrameAndPositionOfAColour() throws Exception {
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            images[i] = new File(tmp.getRoot(), i + ".png").getPath();
            BufferedImage tracked = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
            if (i == 1)
                for (int x = 10; x <= 14; x++)
                    for (int y = 20; y <= 24; y++) tracked.setRGB(x, y, 0x123456);
            ImageSaver.save(tracked, CommonClassesLight.getName(images[i]) + "/tracked_cells_resized.tif");
        }
        TissueAnalyzer ta = window(images);
        // The colour goes in as "c#" plus its decimal value. The answer gives the frame as 1-based
        // (2) and the block's centre, selects index 1 and switches to the Viewer tab.
        assertEquals("Frame#: 2 Coords: 12;22", warning(() -> ta.runSearch("c#" + 0x123456)));
        assertEquals(1, TissueAnalyzer.fileList.getSelectionIndex());
        assertEquals("Viewer", ta.tabs.getTitleAt(ta.tabs.getSelectedIndex()));
    }

    @Test
    public void trackEditorOpensFromTheMenuAndClicksTheWindowsButtons() throws Exception {
        TissueAnalyzer ta = window();
        int[] clicks = new int[1];
        // Counts clicks on the window's static duplicates button; the editor's button must click
        // it once.
        TissueAnalyzer.duplicatedCellsButton.addActionListener(e -> clicks[0]++);
        EventQueue.invokeAndWait(() -> ta.onAction(new ActionEvent(ta, 0, "trackEditor")));
        try {
            assertTrue(ta.trackEditor.isShowing());
            ta.trackEditor.clickDuplicates(null);
            assertEquals(1, clicks[0]);
        } finally {
            EventQueue.invokeAndWait(() -> ta.trackEditor.setVisible(false));
        }
    }
}
