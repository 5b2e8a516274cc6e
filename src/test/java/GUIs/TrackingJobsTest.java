package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import Commons.CommonClassesLight;
import obfuscated.FloodFill;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;
import obfuscated.TrackingRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

/**
 * The jobs of the Tracking tab through the hidden main window: track cells, re-apply tracking, the
 * per-frame maps, frame shifts and apoptotic cells.
 */
public class TrackingJobsTest extends WindowTestBase {

    private static final int[] LINES = {7, 22, 40, 55, 71, 88};

    /** A membrane of the 96x96 tissue: its lines at LINES, in x and in y. */
    private static boolean membrane(int x, int y) {
        for (int l : LINES) if (x == l || y == l) return true;
        return false;
    }

    /** The grey texture of the tissue image: 6x6 blocks of random grey, as the registration needs texture. */
    private static final int[] TEXTURE = new int[256];
    static {
        Random random = new Random(1);
        for (int i = 0; i < 256; i++) TEXTURE[i] = random.nextInt(256) * 0x010101;
    }

    /**
     * Frame n: the 64x64 window at (ox, oy) of the 96x96 tissue, as image (the texture) and as finished mask (white
     * membranes and frame) in its folder.
     */
    private String frame(int n, int ox, int oy) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        BufferedImage m = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, TEXTURE[(x + ox) / 6 + 16 * ((y + oy) / 6)]);
                m.setRGB(x, y, membrane(x + ox, y + oy) || x == 0 || y == 0 || x == 63 || y == 63 ? 0xFFFFFF : 0);
            }
        String path = new File(tmp.getRoot(), n + ".png").getPath();
        ImageSaver.save(img, path);
        ImageSaver.save(m, mask(path));
        return path;
    }

    @Test
    public void trackCellsGivesEachCellOneColourInShiftedFrames() throws Exception {
        int[][] offsets = {{10, 12}, {14, 9}, {9, 14}};
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) images[i] = frame(i, offsets[i][0], offsets[i][1]);
        click(window(images), "trackCells");
        Map<Integer, Integer> colourOfCell = new HashMap<Integer, Integer>();
        for (int i = 0; i < 3; i++) {
            BufferedImage tracked = load(images[i], "tracked_cells_resized.tif");
            // the cells between the lines 22..71, inside every frame
            for (int c = 1; c < 4; c++)
                for (int r = 1; r < 4; r++) {
                    int x = (LINES[c] + LINES[c + 1]) / 2 - offsets[i][0], y = (LINES[r] + LINES[r + 1]) / 2 - offsets[i][1];
                    int colour = tracked.getRGB(x, y);
                    assertTrue(colour != 0 && colour != 0xFFFFFF);
                    if (i == 0) colourOfCell.put(c * 10 + r, colour);
                    else assertEquals((int) colourOfCell.get(c * 10 + r), colour);
                }
            assertEquals(0xFFFFFF, tracked.getRGB(LINES[2] - offsets[i][0], 30));
        }
        assertEquals(9, new HashSet<Integer>(colourOfCell.values()).size());
    }

    @Test
    public void aFrameWithoutMaskIsReportedAndTheFramesBeforeItAreTracked() throws Exception {
        String a = frame(0, 10, 10), b = frame(1, 12, 11);
        new File(mask(b)).delete();
        String printed = printedByClick(window(a, b), "trackCells");
        assertTrue(printed, printed.contains("Error"));
        assertTrue(new File(result(a, "tracked_cells_resized.tif")).exists());
        assertFalse(new File(result(b, "tracked_cells_resized.tif")).exists());
    }

    private static final int A = 0x112233, B = 0x445566, C = 0x778899;

    /**
     * A 40x40 finished mask, one vertical membrane at x=20 and one horizontal at y=20 on its left half, so three cells
     * meet at (20,20): A top left, B bottom left, C right; its tracked_cells_resized.tif in these colours.
     */
    private String threeCells(String name) {
        BufferedImage m = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        BufferedImage t = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++) {
                boolean white = x == 0 || y == 0 || x == 39 || y == 39 || x == 20 || (y == 20 && x < 20);
                m.setRGB(x, y, white ? 0xFFFFFF : 0);
                t.setRGB(x, y, white ? 0xFFFFFF : x > 20 ? C : y < 20 ? A : B);
            }
        String path = new File(tmp.getRoot(), name).getPath();
        ImageSaver.save(m, mask(path));
        ImageSaver.save(t, result(path, "tracked_cells_resized.tif"));
        return path;
    }

    @Test
    public void cellExportWritesTheBondAndCellMaps() throws Exception {
        String a = threeCells("a.tif"), noMask = new File(tmp.getRoot(), "b.tif").getPath();
        String printed = printedByClick(window(a, noMask), "cellExport");
        assertTrue(printed, printed.contains("no mask " + CommonClassesLight.getName(noMask) + "/handCorrection.tif"));
        BufferedImage m = load(a, "handCorrection.tif"), bonds = load(a, "boundaryPlotter.tif"), vertices = load(a, "vertices.tif");
        HashSet<Integer> colours = new HashSet<Integer>();
        FloodFill fill = new FloodFill();
        BufferedImage runs = ImageUtils.copyImg(bonds);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++) {
                int c = bonds.getRGB(x, y);
                // the image frame is no bond, but where a bond ends on it
                assertEquals(m.getRGB(x, y) != 0 && (x % 39 != 0 && y % 39 != 0 || c == 0xFFFFFF), c != 0);
                assertEquals(vertices.getRGB(x, y) == 0xFFFFFF, c == 0xFFFFFF);
                if (runs.getRGB(x, y) != 0 && runs.getRGB(x, y) != 0xFFFFFF) {
                    assertTrue("one run per colour", colours.add(c));
                    fill.floodFill8(runs, x, y, 0);
                }
            }
        // the vertices: where three cells meet, the outside counting as one; three bonds, none on the frame
        List<String> vertexList = new ArrayList<String>();
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++) if (vertices.getRGB(x, y) != 0) vertexList.add(x + "," + y);
        assertEquals(Arrays.asList("0,20", "20,0", "20,20", "20,39"), vertexList);
        assertEquals(3, colours.size());
        assertEquals(bonds.getRGB(20, 1), bonds.getRGB(20, 19));
        assertNotEquals(bonds.getRGB(20, 19), bonds.getRGB(20, 21));
        assertEquals(90, load(a, "bd_angles.tif").getRGB(20, 10));
        assertEquals(0, load(a, "bd_angles.tif").getRGB(10, 20));
        assertEquals(20, load(a, "true_bd_length_plot.tif").getRGB(20, 10));
        assertEquals(0, load(a, "border_bonds.tif").getRGB(20, 10));
        assertNotEquals(0, load(a, "border_bonds.tif").getRGB(10, 0));
        assertEquals(C, load(a, "cell_identity.tif").getRGB(30, 30));
        // elongation: A is square (its centroid falls on a pixel), C twice as high as wide
        Map<Integer, Double> s1 = new HashMap<Integer, Double>();
        for (String line : Files.readAllLines(Paths.get(result(a, "elongation_tensor.csv"))))
            if (!line.startsWith("#")) s1.put(Integer.valueOf(line.split("\t")[0]), Double.valueOf(line.split("\t")[3]));
        assertEquals(0, s1.get(A), 1e-9);
        assertTrue(s1.get(C) < -0.3);
    }

    /** A 40x40 image of one colour, white on the frame and where the test says. */
    private static BufferedImage image(int colour) {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++) img.setRGB(x, y, x == 0 || y == 0 || x == 39 || y == 39 ? 0xFFFFFF : colour);
        return img;
    }

    private static void paint(BufferedImage img, int x0, int y0, int x1, int y1, int colour) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++) img.setRGB(x, y, colour);
    }

    @Test
    public void retrackPutsTheColoursOnTheCorrectedMaskAndReportsMissingCells() throws Exception {
        String a = new File(tmp.getRoot(), "a.tif").getPath(), noMask = new File(tmp.getRoot(), "b.tif").getPath();
        // tracked before the correction: cells A (left) and C (right); the clone mask marks C
        BufferedImage tracked = image(A), clone = image(0), corrected = image(0);
        paint(tracked, 20, 0, 20, 39, 0xFFFFFF);
        paint(tracked, 21, 1, 38, 38, C);
        paint(clone, 20, 0, 20, 39, 0xFFFFFF);
        paint(clone, 21, 1, 38, 38, 0xFF);
        // the corrected mask cuts A at y=10: its top part gets no colour
        paint(corrected, 20, 0, 20, 39, 0xFFFFFF);
        paint(corrected, 0, 10, 20, 10, 0xFFFFFF);
        ImageSaver.save(tracked, result(a, "tracked_cells_resized.tif"));
        ImageSaver.save(clone, result(a, "tracked_clone.tif"));
        ImageSaver.save(corrected, mask(a));
        ImageSaver.save(tracked, result(noMask, "tracked_cells_resized.tif"));
        String printed = printedByClick(window(a, noMask), "retrack");
        assertTrue(printed, printed.contains("a cell is missing at position java.awt.Point[x=10,y=5]"));
        assertTrue(printed, printed.contains("Error"));
        BufferedImage t = load(a, "tracked_cells_resized.tif"), c = load(a, "tracked_clone.tif");
        assertEquals(0, t.getRGB(10, 5));
        assertEquals(0xFFFFFF, t.getRGB(10, 10));
        assertEquals(A, t.getRGB(10, 30));
        assertEquals(C, t.getRGB(30, 30));
        assertEquals(0xFFFFFF, c.getRGB(10, 10));
        assertEquals(0xFF, c.getRGB(30, 30));
    }

    @Test
    public void frameShiftsShowsTheShiftOfEachFrameFromThePreviousOne() throws Exception {
        String[] images = {frame(0, 10, 12), frame(1, 14, 9), frame(2, 9, 14)};
        String printed = printedByClick(window(images), "frameShifts");
        assertTrue(printed, printed.contains(images[0] + "\t0\t0\n" + images[1] + "\t-4\t3\n" + images[2] + "\t5\t-5\n"));
        // an empty list: nothing to show, nothing thrown
        TissueAnalyzer.fileList.setContent(new String[0]);
        printed = printedByClick(TissueAnalyzer.instance, "frameShifts");
        assertFalse(printed, printed.contains("Exception"));
    }

    @Test
    public void apoptoticCellsMarksTheSmallCellsThatVanishOutOfTheWingMask() throws Exception {
        String a = new File(tmp.getRoot(), "a.tif").getPath(), b = new File(tmp.getRoot(), "b.tif").getPath();
        // frame a: a big cell A around a small cell B (10x10) and, at the right border, a small cell C; in b both are gone
        BufferedImage first = image(A), wing = image(0xFFFFFF);
        paint(first, 4, 4, 15, 15, 0xFFFFFF);
        paint(first, 5, 5, 14, 14, B);
        paint(first, 29, 4, 38, 15, 0xFFFFFF);
        paint(first, 30, 5, 38, 14, C);
        // C lies out of the wing
        paint(wing, 28, 0, 39, 39, 0);
        ImageSaver.save(first, result(a, "tracked_cells_resized.tif"));
        ImageSaver.save(wing, result(a, "wing_mask.tif"));
        ImageSaver.save(image(A), result(b, "tracked_cells_resized.tif"));
        click(window(a, b), "apoptoticCells");
        BufferedImage apoptotic = load(a, "apoptotic_cells.tif");
        assertEquals(0xFF, apoptotic.getRGB(10, 10));
        assertEquals(0, apoptotic.getRGB(34, 10));
        assertEquals(0, apoptotic.getRGB(20, 30));
        assertEquals(0xFFFFFF, apoptotic.getRGB(4, 4));
        assertEquals(0, load(b, "apoptotic_cells.tif").getRGB(10, 10));
        assertEquals(Arrays.asList("#dying_cell_id", String.valueOf(B)), Files.readAllLines(Paths.get(result(a, "dying_cells.csv"))));
        // writeDyingCells alone compares the frames itself
        new File(result(a, "dying_cells.csv")).delete();
        new TrackingRunner().writeDyingCells(new ArrayList<String>(Arrays.asList(a, b)));
        assertEquals(Arrays.asList("#dying_cell_id", String.valueOf(B)), Files.readAllLines(Paths.get(result(a, "dying_cells.csv"))));
    }
}
