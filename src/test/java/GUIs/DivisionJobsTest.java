package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import obfuscated.ImageSaver;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import org.junit.Test;

/**
 * The jobs of the PostProcessing tab through the hidden main window: divisions, bond tracking and fates,
 * fate edits.
 */
public class DivisionJobsTest extends WindowTestBase {

    /** The membranes of the 64x64 frames, in x and in y (and the frame). */
    private static final int[] LINES = {0, 8, 24, 40, 56, 63};

    /**
     * Frame n: a grid of cells, textured for the registration; from frame `split` on, the cell (24..40, 24..40) is cut
     * in two by a membrane at x=31.
     */
    private String frame(int n, int split) {
        // Seed 1 in every call gives every frame the same texture, so registration sees no motion.
        Random random = new Random(1);
        // 11 x 11 blocks: 6-pixel blocks over 64 pixels give indices 0..10 each way.
        int[] texture = new int[121];
        for (int i = 0; i < texture.length; i++) texture[i] = random.nextInt(256) * 0x010101;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        BufferedImage m = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) {
                // The split membrane runs at x=31 for y 25..39, inside the cell 24..40.
                boolean white = n >= split && x == 31 && y > 24 && y < 40;
                // Membranes lie at every LINES value in x and y. 0 and 63 frame the image.
                for (int l : LINES) white |= x == l || y == l;
                // Block index, e.g. x=30, y=20 gives 5 + 11 * 3 = 38.
                img.setRGB(x, y, texture[x / 6 + 11 * (y / 6)]);
                m.setRGB(x, y, white ? 0xFFFFFF : 0);
            }
        String path = new File(tmp.getRoot(), n + ".png").getPath();
        ImageSaver.save(img, path);
        ImageSaver.save(m, mask(path));
        return path;
    }

    /** Four frames where the cell (24..40, 24..40) divides in frame 2, tracked, their maps exported, the division search run. */
    private String[] divided() throws Exception {
        String[] images = {frame(0, 2), frame(1, 2), frame(2, 2), frame(3, 2)};
        TissueAnalyzer ta = window(images);
        click(ta, "trackCells");
        click(ta, "cellExport");
        click(ta, "divisions");
        return images;
    }

    @Test
    public void divisionsMarkTheTwoDaughtersAndTheirLineage() throws Exception {
        String[] images = divided();
        // (28,30) lies in the mother left of the split and (35,30) right of it.
        int mother = load(images[1], "tracked_cells_resized.tif").getRGB(28, 30);
        for (int i = 0; i < 4; i++) {
            BufferedImage marked = load(images[i], "dividing_cells.tif"), numbered = load(images[i], "dividing_cells_computer_mode.tif");
            // Division is marked only in frame 2, where it first appears. (45,30) is a
            // neighbouring cell and is never marked.
            assertEquals(i == 2 ? 0xFF : 0, marked.getRGB(28, 30));
            assertEquals(i == 2 ? 0xFF : 0, marked.getRGB(35, 30));
            assertEquals(0, marked.getRGB(45, 30));
            assertEquals(i == 2 ? 1 : 0, numbered.getRGB(28, 30));
            assertEquals(i == 2 ? 1 : 0, numbered.getRGB(35, 30));
            // the daughters keep their mother's colour as lineage
            assertEquals(mother, load(images[i], "tracked_cell_divisions.tif").getRGB(28, 30));
            assertEquals(mother, load(images[i], "tracked_cell_divisions.tif").getRGB(35, 30));
        }
        // From the division on, the left daughter gets a new track colour while keeping the
        // lineage colour.
        assertNotEquals(mother, load(images[2], "tracked_cells_resized.tif").getRGB(28, 30));
    }

    @Test
    public void bondsKeepTheColourOfTheirCellPairAndTheDivisionBondGetsItsFate() throws Exception {
        String[] images = divided();
        click(TissueAnalyzer.instance, "bondFates");
        BufferedImage first = load(images[0], "tracked_bd.tif");
        for (int i = 0; i < 4; i++) {
            BufferedImage bonds = load(images[i], "tracked_bd.tif"), fates = load(images[i], "bd_fate.tif");
            // a bond away from the division keeps its colour; the mother's left bond gets another from the division on
            assertEquals(first.getRGB(16, 8), bonds.getRGB(16, 8));
            assertEquals(i < 2, first.getRGB(24, 30) == bonds.getRGB(24, 30));
            // (31,30) is on the new membrane: no bond before frame 2, then frame 2's colour.
            assertEquals(i < 2 ? 0 : load(images[2], "tracked_bd.tif").getRGB(31, 30), bonds.getRGB(31, 30));
            assertEquals(0xFF0000, fates.getRGB(16, 8));
            // the image frame is no bond: no number of boundaryPlotter.tif there, no division fate
            assertEquals(0, bonds.getRGB(16, 0));
            assertEquals(0, fates.getRGB(16, 0));
            assertEquals(i < 2 ? 0 : 0x6666FF, fates.getRGB(31, 30));
        }
        // Makes sure the division bond compared above is a real, non-zero bond.
        assertNotEquals(0, load(images[2], "tracked_bd.tif").getRGB(31, 30));
    }

    /**
     * Two 40x40 frames of three cells (top left, bottom left, right) in the window, with their files (colours of the
     * three cells, of x=20 and of y=20 left): the mask, the tracked cells, the apoptotic cells (the bottom left one
     * marked), the tracked bonds P (x=20, in two runs) and Q (y=20) and their fates (blue).
     */
    private TissueAnalyzer threeCells() {
        String[] images = new String[2];
        for (int i = 0; i < 2; i++) {
            images[i] = new File(tmp.getRoot(), i + ".tif").getPath();
            String[] names = {"handCorrection.tif", "tracked_cells_resized.tif", "apoptotic_cells.tif", "tracked_bd.tif", "bd_fate.tif"};
            int[][] colours = {{0, 0, 0, 0xFFFFFF, 0xFFFFFF}, {0x112233, 0x445566, 0x778899, 0xFFFFFF, 0xFFFFFF}, {0, 0xFF, 0, 0xFFFFFF, 0xFFFFFF},
                {0, 0, 0, 0x123456, 0x654321}, {0, 0, 0, 0x6666FF, 0x6666FF}};
            for (int f = 0; f < names.length; f++) {
                BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 40; x++)
                    for (int y = 0; y < 40; y++) {
                        int[] c = colours[f];
                        // The white pixel at (20,20) splits bond P into the runs y 1..19 and y
                        // 21..38.
                        img.setRGB(x, y, x == 0 || y == 0 || x == 39 || y == 39 || (x == 20 && y == 20) ? 0xFFFFFF : x == 20 ? c[3] : y == 20 && x < 20 ? c[4]
                            : x > 20 ? c[2] : y < 20 ? c[0] : c[1]);
                    }
                ImageSaver.save(img, result(images[i], names[f]));
            }
        }
        return window(images);
    }

    /** Paints with the red pen at (x, y) of the viewer. */
    private static void paint(int x, int y) {
        // At zoom 1, viewer and image coordinates are the same.
        TissueAnalyzer.imageViewer.setZoom(1);
        TissueAnalyzer.imageViewer.setPenColor(Color.RED);
        TissueAnalyzer.imageViewer.mousePressed(new MouseEvent(TissueAnalyzer.imageViewer, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    @Test
    public void whatIsPaintedOnAFrameChangesTheFatesOfEveryFrame() throws Exception {
        TissueAnalyzer ta = threeCells();
        // Only frame 1 is edited, yet the asserts check both frames.
        TissueAnalyzer.fileList.setSelectedIndex(1);
        // (20,10) lies on bond P's upper run.
        paint(20, 10);
        click(ta, "bondFate");
        paint(10, 10);
        // (10,10) is the unmarked top left cell and (10,30) the marked bottom left one.
        paint(10, 30);
        click(ta, "apoptoticFate");
        for (String image : TissueAnalyzer.fileList.getFiles()) {
            // the bond P (both of its runs) takes the pen's red, Q keeps its fate
            BufferedImage fates = load(image, "bd_fate.tif"), apoptotic = load(image, "apoptotic_cells.tif");
            assertEquals(0xFF0000, fates.getRGB(20, 5));
            assertEquals(0xFF0000, fates.getRGB(20, 30));
            assertEquals(0x6666FF, fates.getRGB(10, 20));
            // (5,5) is inside a cell, not on a bond, so it has no fate.
            assertEquals(0, fates.getRGB(5, 5));
            // the painted cells swap their marks, and each frame changed is exported again
            assertEquals(0xFF, apoptotic.getRGB(10, 10));
            assertEquals(0, apoptotic.getRGB(10, 30));
            assertEquals(0, apoptotic.getRGB(30, 30));
            assertTrue(new File(result(image, "cell_identity.tif")).exists());
        }
    }
}
