/*
 * Drives the main window's segmentation, correction and mask jobs on small synthetic images, then
 * checks the masks they write by counting regions or sampling pixels. Each test writes its inputs
 * next to tissue images: a 64x64 grid mask, seed, ROI or channel files. It then opens a
 * TissueAnalyzer on those images, fires jobs by command name with tab-separated "name\tvalue"
 * parameters, and reads the result files back. Jobs that stop on a modal dialog run on a second
 * thread, while the test thread finds the dialog among the open windows and presses its buttons on
 * the event thread. The static TissueAnalyzer.fileList carries the list and selection that each
 * job acts on.
 */
package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MyShapes.MyRectangle2D;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The segmentation, correction and mask jobs through the main window, and the branches they rest
 * on.
 */
public class SegmentationJobsTest extends WindowTestBase {

    /** A 64x64 mask of 16 cells: white lines at 0, 16, 32, 48 and 63. */
    private static BufferedImage grid() {
        // Cells lie between the white lines: columns x 1..15, 17..31, 33..47 and 49..62, and the
        // same rows for y, so the four gaps of 15, 15, 15 and 14 pixels on each axis give 4 x 4 =
        // 16 black cells.
        BufferedImage m = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                m.setRGB(x, y, (x % 16 == 0 || y % 16 == 0 || x == 63 || y == 63) ? 0xFFFFFF : 0);
        return m;
    }

    /**
     * Sizes of the black cells of the mask at path; the tests only compare how many there are.
     */
    private static List<Integer> cells(String path) {
        List<Integer> sizes = blackRegions(new ImageLoader().load(path));
        sizes.removeIf(size -> size == 1); // the single pixels a watershed leaves at the vertices
        return sizes;
    }

    /** Sizes of the white regions of a mask. */
    private static List<Integer> whiteRegions(String path) {
        BufferedImage m = new ImageLoader().load(path);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) m.setRGB(x, y, m.getRGB(x, y) ^ 0xFFFFFF);
        return blackRegions(m);
    }

    /**
     * Calls the handler directly on the calling thread, with the command as the event's action
     * command, and returns only when the handler does.
     */
    private static void action(TissueAnalyzer ta, String command) {
        ta.onAction(new ActionEvent(ta, 0, command));
    }

    /** The dialog of this title once it shows (it is left open). */
    private static JDialog dialog(String title) throws Exception {
        // Polls every 100 ms for up to 300 rounds, about 30 seconds, and matches only a showing
        // JDialog whose title equals the given one exactly.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(title)) return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Depth-first search that returns the first component whose name, or whose button text, equals
     * the text; returns null if none matches.
     */
    private static Component find(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (text.equals(c.getName()) || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return c;
            if (c instanceof Container && find((Container) c, text) != null) return find((Container) c, text);
        }
        return null;
    }

    private static void press(Container root, String text) throws Exception {
        // The click runs on the event thread and the call waits for it. A missing match gives a
        // NullPointerException, and a match that is not a button gives a ClassCastException.
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(root, text)).doClick());
    }

    /** Runs the window's action on another thread and returns the message of the warning it shows. */
    private static String warning(TissueAnalyzer ta, String command) throws Exception {
        // The action shows a modal warning that blocks until it is closed, so it runs off the test
        // thread. The test reads the message of the JOptionPane that fills the dialog, disposes
        // the dialog on the event thread, and waits up to 10 s for the job to end.
        Thread job = new Thread(() -> action(ta, command));
        job.start();
        JDialog d = dialog("Warning");
        String message = String.valueOf(((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        EventQueue.invokeLater(d::dispose);
        job.join(10000);
        return message;
    }

    @Test
    public void variantsCutSeedAndBoundTheWatershed() throws Exception {
        String a = tissueImage("a.png");
        // White over columns 0..39: the region the mask admits, the same area as the ROI rectangle
        // (0, 0, 40, 64) saved below.
        BufferedImage left = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 64; y++) left.setRGB(x, y, 0xFFFFFF);
        ImageSaver.save(left, result(a, "left.tif"));
        ImageSaver.save(grid(), result(a, "seeds.tif"));
        ImageSaver.saveObject(new ArrayList(Arrays.asList(new MyRectangle2D.Double(0, 0, 40, 64))), result(a, "ROIs_001.roi"));
        TissueAnalyzer ta = window(a);
        // One parameter set shared by both masked jobs; "mask\tleft.tif" names the mask file and
        // "ROI nb\t1" selects the single ROI.
        String[] watershed = {"strong_blur\t2", "weak_blur\t1", "mergeBassinCheck\tfalse", "rmSmallCellCheck\tfalse", "kuwa_checkbox\tfalse",
            "max_checkbox\tfalse", "finalizeMask\ttrue", "noisyCheckbox\tfalse", "mask\tleft.tif", "ROI nb\t1", "weakBlur\t1", "StrongBlur\t2"};
        // within the mask left.tif, and within the ROI of the same rectangle: membranes on its left, none on its right
        for (String job : new String[]{"watershedWithMask", "watershedInRois"}) {
            // Each job starts without a mask file from the previous iteration.
            new File(mask(a)).delete();
            click(ta, job, watershed);
            BufferedImage m = load(a, "handCorrection.tif");
            assertEquals(job, 0xFFFFFF, m.getRGB(16, 8) & 0xFFFFFF);
            assertEquals(job, 0, m.getRGB(48, 8) & 0xFFFFFF);
        }
        // seeded by the 16 black cells of seeds.tif: 16 cells
        click(ta, "seededWatershed", "mask\tseeds.tif", "seedBlack\ttrue", "seedWhite\tfalse", "blur\t1", "cutOff\t0");
        // seedBlack true and seedWhite false take the black cells of seeds.tif as seeds, one basin
        // per cell, so the grid's 16 cells give 16.
        assertEquals(16, cells(mask(a)).size());
    }

    @Test
    public void removesAResultFileOfEveryImageAndListsTheResultFiles() throws Exception {
        // Both images get a grid mask and an old.tif, so a removal for all images must reach both
        // folders.
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        for (String image : new String[]{a, b}) {
            ImageSaver.save(grid(), mask(image));
            ImageSaver.save(grid(), result(image, "old.tif"));
        }
        ImageSaver.save(grid(), result(a, "tracked_cells_resized.tif")); // a long name in the viewer's file combo
        TissueAnalyzer ta = window(a, b);
        // The dialogs and the viewer act on the selected image, so the first one is selected.
        TissueAnalyzer.fileList.setSelectedIndex(0);
        // Shown so the layout gives the buttons real bounds; the finally block hides the window
        // again.
        EventQueue.invokeAndWait(() -> ta.setVisible(true));
        try {
            // at the window's own size both buttons lie within their bar, where the user clicks them
            for (String name : new String[]{"fileRemover", "resultFileList"}) {
                Component button = find(ta.getContentPane(), name);
                // The parent's size as a rectangle at origin (0, 0) is the parent's own coordinate
                // space, which is the space a child's bounds are given in.
                assertTrue(name, new Rectangle(button.getParent().getSize()).contains(button.getBounds()));
            }
            // doClick runs on its own thread because the button opens a modal dialog that would
            // block the test thread.
            Thread job = new Thread(((AbstractButton) find(ta.getContentPane(), "fileRemover"))::doClick);
            job.start();
            JDialog d = dialog("Remove or rename a result file");
            EventQueue.invokeAndWait(() -> ((JComboBox) find(d, "cb1")).setSelectedItem("old.tif"));
            // Removes old.tif for every listed image, and OK closes the dialog so the job thread
            // ends. The masks must survive, as the next asserts check.
            press(d, "Remove For All Images In The List");
            press(d, "OK");
            job.join(10000);
            assertFalse(new File(result(a, "old.tif")).exists() || new File(result(b, "old.tif")).exists());
            assertTrue(new File(mask(a)).exists() && new File(mask(b)).exists());

            job = new Thread(((AbstractButton) find(ta.getContentPane(), "resultFileList"))::doClick);
            job.start();
            JDialog l = dialog("List of result files");
            // Choosing handCorrection.tif and ticking jchk1 before "add to list" inserts each
            // image's file after it, so [a, b] becomes [a, mask(a), b, mask(b)].
            EventQueue.invokeAndWait(() -> ((JComboBox) find(l, "combo1")).setSelectedItem("handCorrection.tif"));
            EventQueue.invokeAndWait(() -> ((AbstractButton) find(l, "jchk1")).setSelected(true));
            press(l, "add to list");
            press(l, "OK");
            job.join(10000);
            assertEquals(Arrays.asList(a, mask(a), b, mask(b)), TissueAnalyzer.fileList.getFullList());
        } finally {
            EventQueue.invokeAndWait(() -> ta.setVisible(false));
        }
    }

    private static void drag(Component c, int modifiers, int x0, int y0, int x1, int y1) {
        // Button 3 only when the modifiers are exactly BUTTON3_DOWN_MASK, otherwise button 1. The
        // release carries no modifiers because no button is held after it, and the single drag
        // event jumps straight to the end point.
        int button = modifiers == InputEvent.BUTTON3_DOWN_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, modifiers, x0, y0, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, modifiers, x1, y1, 0, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, button));
    }

    @Test
    public void erasingAMembraneMergesTwoCellsAndUndoRestoresThem() throws Exception {
        String a = tissueImage("a.png");
        ImageSaver.save(grid(), mask(a));
        TissueAnalyzer ta = window(a);
        TissueAnalyzer.fileList.setSelectedIndex(0);
        // Opens the mask of the selected image in the correction editor. Zoom 1.0 makes the
        // editor's mouse coordinates equal the mask's pixels.
        click(ta, "editMask");
        ta.correctionEditor.setZoom(1.0);
        // A right drag along x = 16 over y 4..12 erases part of the line between the cells at x
        // 1..15 and x 17..31, so 16 cells become 15.
        drag(ta.correctionEditor, InputEvent.BUTTON3_DOWN_MASK, 16, 4, 16, 12); // the membrane between the first two cells
        click(ta, "saveMask");
        assertEquals(15, blackRegions(new ImageLoader().load(mask(a))).size());
        // Undo brings back the erased membrane, so the saved mask has 16 cells again.
        action(ta, "undo");
        action(ta, "saveMask");
        assertEquals(16, blackRegions(new ImageLoader().load(mask(a))).size());
        // Redo re-merges the two cells, giving 15. The left drag then draws x = 8 over y 0..16,
        // which splits the merged cell into x 1..7 and x 9..31, giving 16 again.
        action(ta, "redo");
        drag(ta.correctionEditor, 0, 8, 0, 8, 16); // a new membrane splits the first cell
        action(ta, "saveMask");
        assertEquals(16, blackRegions(new ImageLoader().load(mask(a))).size());
    }

    @Test
    public void progressiveSegmentationsWriteTheMasks() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        TissueAnalyzer ta = window(a, b);
        // Runs on every image in the list, so both a and b get a 16-cell mask.
        click(ta, "simpleProgressiveSegmentation", "strong_blur\t2.5", "weak_blur\t1.0", "mergeBassinCheck\tfalse");
        assertEquals(16, cells(mask(a)).size());
        assertEquals(16, cells(mask(b)).size());
        new File(mask(a)).delete();
        // The list now holds only a, so the second job has to write a's deleted mask itself.
        TissueAnalyzer.fileList.setContent(new String[]{a});
        click(ta, "progressiveSegmentation", "strong_blur\t2.5", "weak_blur\t1.0");
        assertEquals(16, cells(mask(a)).size());
    }

    /**
     * Spinner values set by component name for the mask-propagation jobs.
     */
    private static final String[] SEED_PARAMETERS = {"jSpinner1\t3", "jSpinner2\t128", "jSpinner3\t1.7", "jSpinner4\t-1", "jSpinner5\t25"};

    @Test
    public void theNextImageGetsAMaskWithTheSameCells() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        ImageSaver.save(grid(), mask(a));
        TissueAnalyzer ta = window(a, b);
        TissueAnalyzer.fileList.setSelectedIndex(0);
        // Carries the selected image's mask to the next image in the list and moves the selection
        // to that image, index 1.
        click(ta, "maskToNextImage", SEED_PARAMETERS);
        assertEquals(16, cells(mask(b)).size());
        assertEquals(1, TissueAnalyzer.fileList.getSelectionIndex());
        // b's mask is reset to the grid before propagating over the whole list.
        ImageSaver.save(grid(), mask(b));
        click(ta, "propagateAll", SEED_PARAMETERS);
        assertEquals(16, cells(mask(a)).size());
        assertEquals(16, cells(mask(b)).size());
    }

    @Test
    public void warnsWithoutAMaskOrANextImage() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        // Only b has a mask, so the three warnings cover no selection, a selection without a mask,
        // and the last image.
        ImageSaver.save(grid(), mask(b));
        TissueAnalyzer ta = window(a, b);
        assertTrue(warning(ta, "maskToNextImage").contains("Please create a mask<br>")); // nothing selected
        TissueAnalyzer.fileList.setSelectedIndex(0);
        assertTrue(warning(ta, "maskToNextImage").contains("for the current image"));
        TissueAnalyzer.fileList.setSelectedIndex(1);
        assertTrue(warning(ta, "maskToNextImage").contains("Please create a mask<br>")); // the last image
        // The failed jobs wrote no mask for a; the loader returns null for the missing file.
        assertNull(new ImageLoader().load(mask(a)));
    }

    @Test
    public void thresholdOfTwoBrightBlobsGivesTwoRegionsAndTheSmallOneGoes() throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                img.setRGB(x, y, (x >= 5 && x < 15 && y >= 5 && y < 15) || (x >= 25 && x < 28 && y >= 25 && y < 28) ? 0xC8C8C8 : 0x141414);
        String a = new File(tmp.getRoot(), "a.png").getPath();
        ImageSaver.save(img, a);
        TissueAnalyzer ta = window(a);
        click(ta, "threshold");
        assertEquals(Arrays.asList(100, 9), whiteRegions(result(a, "mask.tif")));
        // Objects under the size threshold of 20 are dropped with 4-connectivity, so the 9-pixel
        // region goes and the 100-pixel one stays.
        click(ta, "shrinkMasks", "spinner_object_size_threshold\t20", "connectivity\t4 CONNECTED");
        assertEquals(Arrays.asList(100), whiteRegions(result(a, "mask.tif")));
    }

    @Test
    public void removesASmallCellAndADarkCell() throws Exception {
        BufferedImage m = grid(), img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 36; x <= 40; x++)
            for (int y = 36; y <= 40; y++) m.setRGB(x, y, x == 36 || x == 40 || y == 36 || y == 40 ? 0xFFFFFF : 0); // a 3x3 cell
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, (m.getRGB(x, y) & 0xFFFFFF) != 0 ? 0xFFFFFF : x < 16 && y < 16 ? 0 : 0x808080);
        String a = new File(tmp.getRoot(), "a.png").getPath();
        ImageSaver.save(img, a);
        ImageSaver.save(m, mask(a));
        assertEquals(17, cells(mask(a)).size());
        TissueAnalyzer ta = window(a);
        // The 9-pixel cell is under the threshold of 20: 17 becomes 16.
        click(ta, "removeSmallCells", "spinner_object_size_threshold\t20");
        assertEquals(16, cells(mask(a)).size());
        // The dark top-left cell is removed and its pixels turn white, as the sample at (8, 8)
        // shows, leaving 15.
        click(ta, "removeDarkCells");
        assertEquals(15, cells(mask(a)).size());
        assertEquals(0xFFFFFF, new ImageLoader().load(mask(a)).getRGB(8, 8) & 0xFFFFFF); // the dark cell
    }

    @Test
    public void clonesFromMaskAndPngMasksSkipImagesWithoutTheirFiles() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        ImageSaver.save(grid(), mask(a));
        ImageSaver.save(grid(), mask(b));
        BufferedImage select = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 20; x < 28; x++)
            for (int y = 4; y < 12; y++) select.setRGB(x, y, 0xFFFFFF); // over the second cell
        ImageSaver.save(select, result(a, "mask.tif"));
        TissueAnalyzer ta = window(a, b);
        // Writes channel 15 for a: the second cell, under mask.tif, is set and the first cell is
        // not.
        click(ta, "cloneFromMask");
        BufferedImage clone = new ImageLoader().load(result(a, ImageUtils.channelFileName(15)));
        assertEquals(0xFF, clone.getRGB(24, 8));
        assertEquals(0, clone.getRGB(8, 8));
        assertFalse(new File(result(b, ImageUtils.channelFileName(15))).exists()); // b has no mask.tif
        BufferedImage clones = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 17; x < 48; x++)
            for (int y = 1; y < 16; y++) clones.setRGB(x, y, x == 32 ? 0xFFFFFF : 0xFF); // the second and third cells
        ImageSaver.save(clones, result(a, ImageUtils.channelFileName(0)));
        // Writes channel 10, which keeps the third cell of channel 0 and clears the second, the
        // cell under mask.tif.
        click(ta, "correctCloneMask");
        clone = new ImageLoader().load(result(a, ImageUtils.channelFileName(10)));
        assertEquals(0, clone.getRGB(24, 8)); // under mask.tif
        assertEquals(0xFF, clone.getRGB(40, 8));

        // With b's mask gone, only a is converted: a gets a 16-cell PNG and its mask file is
        // removed, and b gets no PNG.
        new File(mask(b)).delete();
        click(ta, "masksToPng");
        assertEquals(16, blackRegions(new ImageLoader().load(result(a, "handCorrection.png"))).size());
        assertFalse(new File(mask(a)).exists());
        assertFalse(new File(result(b, "handCorrection.png")).exists());
    }
}
