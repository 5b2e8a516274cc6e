package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Commons.CommonClassesLight;
import obfuscated.CellExportTask;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import ij.WindowManager;

import org.junit.Test;

/**
 * The jobs of the PostProcessing tab through the hidden main window, on frames whose masks, tracked
 * cells and per-frame maps the tests make.
 */
public class PostProcessingJobsTest extends WindowTestBase {

    /**
     * Cell colours of the four-cell frame, named by the cell's place (top, bottom, left, right);
     * none is white, so frame() never takes them for membrane.
     */
    private static final int T = 0x102030, B = 0x405060, L = 0x708090, R = 0xA0B0C0;

    /**
     * Reads the whole file at result(image, name); a missing file throws, so it also checks that
     * the job wrote it.
     */
    private static List<String> lines(String image, String name) throws Exception {
        return Files.readAllLines(Paths.get(result(image, name)));
    }

    /**
     * A frame from its cells: the image (the cells' picture), its mask (the white membranes), its tracked cells (the
     * colours) and the maps of the cell and bond export.
     */
    private String frame(String name, BufferedImage cells) {
        // The mask keeps only the white pixels of the cells' picture; every coloured cell becomes
        // black.
        int w = cells.getWidth(), h = cells.getHeight();
        BufferedImage m = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) m.setRGB(x, y, (cells.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 0xFFFFFF : 0);
        String path = new File(tmp.getRoot(), name).getPath();
        // The three saves come first, so the export finds the frame's image, mask and tracked
        // cells on disk; the maps it writes, boundaryPlotter.tif among them, are read by the
        // tests.
        ImageSaver.save(cells, path);
        ImageSaver.save(m, mask(path));
        ImageSaver.save(cells, result(path, "tracked_cells_resized.tif"));
        new CellExportTask().runForFiles(new String[]{path});
        return path;
    }

    /**
     * Four cells of a 40x40 frame around the bond of (20,14)-(20,26) between L (left) and R (right), T above and B
     * below; transposed, the bond of (14,20)-(26,20) between T and B: a T1 made by moving the bond's vertices.
     */
    private static BufferedImage t1Cells(boolean transposed) {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 40; i++)
            for (int j = 0; j < 40; j++) {
                // Transposed, x and y swap, so the same rules draw the picture mirrored over the
                // diagonal; d is the horizontal distance from the centre column 20.
                int x = transposed ? j : i, y = transposed ? i : j, d = Math.abs(x - 20), c;
                // Membrane: the frame border, the central bond and the four diagonal bonds leaving
                // its vertices; for example, at y = 0, d = 14 puts the upper diagonals at x = 6
                // and x = 34.
                if (i == 0 || j == 0 || i == 39 || j == 39 || (x == 20 && y >= 14 && y <= 26) || (y <= 14 && d == 14 - y) || (y >= 26 && d == y - 26)) c = 0xFFFFFF;
                else if (y < 14 && d < 14 - y) c = transposed ? L : T;
                else if (y > 26 && d < y - 26) c = transposed ? R : B;
                else if (x < 20) c = transposed ? T : L;
                else c = transposed ? B : R;
                // The pixel is set at the unswapped (i, j), which makes the transposed frame the
                // mirror image: its bond runs horizontally between T and B.
                img.setRGB(i, j, c);
            }
        return img;
    }

    /**
     * Each row's columns are joined by commas and closed by ';'; no rows give "", and a null
     * column prints as "null".
     */
    private static String rows(String image, String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + result(image, "TA.db"))) {
            ResultSet r = c.createStatement().executeQuery(sql);
            StringBuilder s = new StringBuilder();
            while (r.next()) {
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) s.append(i > 1 ? "," : "").append(r.getString(i));
                s.append(';');
            }
            return s.toString();
        }
    }

    @Test
    public void t1TransitionsReportsTheBondThatSwapped() throws Exception {
        String a = frame("a.png", t1Cells(false)), b = frame("b.png", t1Cells(true));
        // the bond tracking recolours the bonds per cell pair; drawAppearingBonds reads only their pixels
        for (String f : new String[]{a, b}) ImageSaver.save(load(f, "boundaryPlotter.tif"), result(f, "tracked_bd.tif"));
        click(window(a, b), "t1Transitions", "cloneMask\t-1", "events\treport", "frameDiff\t1", "stableTissueOnly\tfalse", "minBondLength\t0");
        // the vertical bond (90 degrees) between L and R disappears, the horizontal one between T and B appears
        assertEquals(Arrays.asList("frame_nb\tcurrent_appearing_n_disappearing_bds", "1\t-13312\t90", "1\t-16711885\t0"),
                lines(a, "current_appearing_n_disappearing_bds.csv"));
        // The swap is written to the later frame's database only: L and R lose contact at frame 0,
        // and T and B gain it at frame 1.
        assertEquals("0," + L + "," + R + ",1," + T + "," + B + ";", rows(b, "select * from T1s"));
        // "" rather than an SQL error: the earlier frame's T1s table exists but holds no row.
        assertEquals("", rows(a, "select * from T1s"));
        assertEquals(L + "," + R + "," + T + "," + B + ";", rows(b, "select * from stable_T1s"));
        // (20,20) lies on both central bonds: red where the bond disappears (frame a), green where
        // the new one appears (frame b).
        assertEquals(0xFF0000, load(a, "appearing_n_disappearing_bonds.tif").getRGB(20, 20));
        assertEquals(0x00FF00, load(b, "appearing_n_disappearing_bonds.tif").getRGB(20, 20));
        BufferedImage stable = load(b, "stable_T1s.tif");
        // (5,20) lies in L and (20,5) in T in both frames: red marks the pair that lost its bond,
        // green the pair that gained one.
        assertEquals(0xFF0000, stable.getRGB(5, 20));
        assertEquals(0x00FF00, stable.getRGB(20, 5));
    }

    /** A clone mask (tracked_clone.tif) of the frame's cells: the listed cells 0xFF, the others 0, membranes white. */
    private static void cloneMask(String image, String name, int... cloneCells) {
        BufferedImage cells = load(image, "tracked_cells_resized.tif");
        for (int x = 0; x < cells.getWidth(); x++)
            for (int y = 0; y < cells.getHeight(); y++) {
                // Membrane stays white and unlisted cells become 0, so with no colours given the
                // clone mask holds no cell.
                int c = cells.getRGB(x, y), v = c == 0xFFFFFF ? c : 0;
                for (int k : cloneCells) if (c == k) v = 0xFF;
                cells.setRGB(x, y, v);
            }
        // Saved under the given name, so the same helper writes tracked_clone.tif or a numbered
        // tracked_clone_002.tif.
        ImageSaver.save(cells, result(image, name));
    }

    @Test
    public void aCloneMaskLeavesOutTheCellsOffTheCloneAndAFrameWithoutBondMapIsReported() throws Exception {
        String a = frame("a.png", t1Cells(false)), b = frame("b.png", t1Cells(true)), c = frame("c.png", t1Cells(true));
        // Without its bond map, frame c is the one the job must report with "Error".
        new File(result(c, "boundaryPlotter.tif")).delete();
        // L is off the clone in the first frame, so its bond with R is not seen there
        cloneMask(a, "tracked_clone.tif", T, B, R);
        String printed = printedByClick(window(a, b, c), "t1Transitions", "cloneMask\t0", "events\tstable");
        assertTrue(printed, printed.contains("Error"));
        assertEquals("", rows(b, "select * from T1s"));
        assertEquals("", rows(b, "select * from stable_T1s"));
    }

    private static final int X = 0x123456, Y = 0x654321, Z = 0x336699;

    /**
     * A 20x20 frame whose tracked_bd.tif (the bonds in their track colour, vertices white) holds bonds given as
     * {colour, x, y of the upper vertex, length}, vertical; the image's grey on them is 10*y+shift.
     */
    private String bondFrame(String name, int shift, int[]... bonds) {
        // Each bond takes length + 2 pixels in its column: white vertices at both ends and the
        // coloured bond between them. {X, 10, 4, 5} puts vertices at y 4 and 10 and bond pixels at
        // y 5..9.
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), map = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int[] b : bonds)
            for (int y = b[2]; y <= b[2] + b[3] + 1; y++) {
                // Multiplying by 0x010101 copies the grey into red, green and blue; 10*19 + 20 =
                // 210 at most here, so it stays within a byte.
                img.setRGB(b[1], y, (10 * y + shift) * 0x010101);
                map.setRGB(b[1], y, y == b[2] || y == b[2] + b[3] + 1 ? 0xFFFFFF : b[0]);
            }
        String path = new File(tmp.getRoot(), name).getPath();
        ImageSaver.save(img, path);
        ImageSaver.save(map, result(path, "tracked_bd.tif"));
        return path;
    }

    @Test
    public void bondKymographsStackTheBondsPixelsFrameAfterFrame() throws Exception {
        // Y ends on the image frame in the first frame: no strip there, an unpainted row
        String a = bondFrame("a.png", 0, new int[]{X, 10, 4, 5}, new int[]{Y, 5, 0, 3}), b = bondFrame("b.png", 20, new int[]{X, 10, 4, 7}, new int[]{Y, 5, 4, 3});
        // The frame without a tracked_bd.tif is reported with "Error", while the others are still
        // stacked.
        String c = bondFrame("c.png", 0, new int[]{Z, 15, 4, 3}), noBonds = tissueImage("d.png");
        String printed = printedByClick(window(a, b, c, noBonds), "bondKymographs", "align\t2", "minHeight\t1");
        assertTrue(printed, printed.contains("Error"));
        // One kymograph per bond, named by the decimal value of its track colour.
        BufferedImage k = new ImageLoader().load(tmp.getRoot() + "/BondKymographs/" + X + ".tif");
        // Width 7 is the longer of X's two strips; height 2 is one row per frame that holds X.
        assertEquals(7, k.getWidth());
        assertEquals(2, k.getHeight());
        // right aligned: the shorter bond of the first frame starts at column 2
        assertEquals(0, k.getRGB(1, 0));
        // 7 - 5 = 2: the five bond pixels of frame a (greys 50..90) fill columns 2..6.
        for (int i = 0; i < 5; i++) assertEquals((50 + 10 * i) * 0x010101, k.getRGB(2 + i, 0));
        for (int i = 0; i < 7; i++) assertEquals((70 + 10 * i) * 0x010101, k.getRGB(i, 1));
        k = new ImageLoader().load(tmp.getRoot() + "/BondKymographs/" + Y + ".tif");
        for (int i = 0; i < 3; i++) {
            // Y's strip in frame a touches the border, so its first row stays 0.
            assertEquals(0, k.getRGB(i, 0));
            assertEquals((70 + 10 * i) * 0x010101, k.getRGB(i, 1));
        }
        // a bond seen in one frame only is not higher than minHeight
        assertFalse(new File(tmp.getRoot() + "/BondKymographs/" + Z + ".tif").exists());
    }

    @Test
    public void bondPixelValuesListsThePixelValuesOfEachBond() throws Exception {
        // Shift 3 gives X's five pixels greys 53..93; Y in c (length 2 at y 4) covers y 5 and 6,
        // giving greys 50 and 60.
        String a = bondFrame("a.png", 3, new int[]{X, 10, 4, 5}), noBonds = tissueImage("b.png"), c = bondFrame("c.png", 0, new int[]{Y, 5, 4, 2});
        String printed = printedByClick(window(a, noBonds, c), "bondPixelValues", "channel\t1");
        assertTrue(printed, printed.contains("Error"));
        // Frame numbers follow the list, so frame 1 is skipped after its error; all rows go to the
        // first image's file.
        assertEquals(Arrays.asList("frame_nb\tbd_id\tpx_values", "0\t" + X + "\t53\t63\t73\t83\t93", "2\t" + Y + "\t50\t60"),
                lines(a, "bd_id_n_px_value.csv"));
    }

    /** The colour of cell (i, j) of the grid. */
    private static int cell(int i, int j) {
        // Red is i + 1, green is j + 1 and blue is 0x40, so no cell is black or white and the
        // colours differ for i, j below 255; cell(2, 2) is 0x030340.
        return (i + 1) << 16 | (j + 1) << 8 | 0x40;
    }

    /** A 64x64 tissue of 7x7 cells between membranes at multiples of 8 (and on the frame), cell (i, j) in cell(i, j). */
    private static BufferedImage grid() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, x % 8 == 0 || y % 8 == 0 || x == 63 || y == 63 ? 0xFFFFFF : cell(x / 8, y / 8));
        return img;
    }

    /** The colours of the grid cells listed as i, j pairs. */
    private static int[] cells(int... ij) {
        // Pairs are read in order; with an odd count the last value is dropped.
        int[] colours = new int[ij.length / 2];
        for (int k = 0; k < colours.length; k++) colours[k] = cell(ij[2 * k], ij[2 * k + 1]);
        return colours;
    }

    @Test
    public void clonalInterfacesMarksTheCloneOutlineAndListsTheImageThere() throws Exception {
        String a = frame("a.png", grid()), noClone = frame("b.png", grid());
        BufferedImage raw = grid();
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) raw.setRGB(x, y, (raw.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 0x336699 : 0x282828);
        ImageSaver.save(raw, a);
        cloneMask(a, "tracked_clone_002.tif", cells(2, 2, 3, 2));
        click(window(a, noClone), "clonalInterfaces", "clone\t2");
        // the membrane ring around the two cells, x 16..32 and y 16..24: 48 pixels, not the membrane between them
        BufferedImage itf = load(a, "clonal_interface_002.tif");
        assertEquals(0xFF0000, itf.getRGB(16, 20));
        assertEquals(0xFFFFFF, itf.getRGB(24, 20));
        List<String> rows = lines(a, "clone_interface_intensities_002.csv");
        // One header line plus the 48 ring pixels: the ring around a 17 x 9 pixel box has 2*17 +
        // 2*9 - 4 = 48 pixels.
        assertEquals(49, rows.size());
        assertEquals("red\tgreen\tblue", rows.get(0));
        // 0x336699 split into channels is 51, 102, 153.
        assertEquals(48, Collections.frequency(rows, "51\t102\t153"));
        // The frame without tracked_clone_002.tif gets no interface image.
        assertFalse(new File(result(noClone, "clonal_interface_002.tif")).exists());
    }

    /** The mean, over the distances of the roughness file, of the path along the outline over the distance. */
    private static double roughness(String image) throws Exception {
        double sum = 0;
        int n = 0;
        for (String line : lines(image, "cloneRoughness_000.csv")) {
            String[] v = line.split("\t");
            // Comment lines and rows with a zero in column 1 or 2 are skipped; if every row is
            // skipped, n stays 0 and the mean is NaN.
            if (line.startsWith("#") || Double.parseDouble(v[1]) == 0 || Double.parseDouble(v[2]) == 0) continue;
            sum += Double.parseDouble(v[2]) / Double.parseDouble(v[1]);
            n++;
        }
        return sum / n;
    }

    @Test
    public void cloneRoughnessIsLowerForASquareCloneThanForAJaggedOne() throws Exception {
        String square = frame("a.png", grid()), jagged = frame("b.png", grid()), noClone = frame("c.png", grid());
        // nine cells each: a 3x3 block, and a staircase
        cloneMask(square, "tracked_clone.tif", cells(2, 2, 3, 2, 4, 2, 2, 3, 3, 3, 4, 3, 2, 4, 3, 4, 4, 4));
        cloneMask(jagged, "tracked_clone.tif", cells(1, 1, 2, 1, 2, 2, 3, 2, 3, 3, 4, 3, 4, 4, 5, 4, 5, 5));
        String printed = printedByClick(window(square, jagged, noClone), "cloneRoughness", "jSpinner1\t0", "jSpinner3\t1.0", "jCheckBox1\ttrue");
        assertFalse(printed, printed.contains("NullPointerException"));
        // a closed clone (mode 1) around the block's centre
        String[] head = lines(square, "cloneRoughness_000.csv").get(1).split("\t");
        // With its membranes the block spans 16..40 on both axes, so its centre is 28.
        assertEquals(28, Double.parseDouble(head[1]), 0.5);
        assertEquals(28, Double.parseDouble(head[2]), 0.5);
        assertEquals("1", head[3]);
        assertTrue(roughness(square) < roughness(jagged));
        // (12,12) lies in cell (1, 1), the first step of the staircase.
        assertEquals(0xFF, load(jagged, "cloneRoughnessPreview.tif").getRGB(12, 12));
    }

    @Test
    public void cloneMasksLabelTheClonesAndCloneTangentsMeasureTheClonesInTheirSizeRange() throws Exception {
        String a = frame("a.png", grid()), noClone = frame("b.png", grid());
        // a clone of two cells side by side, and a clone of one cell
        cloneMask(a, "tracked_clone.tif", cells(2, 2, 3, 2, 5, 5));
        TissueAnalyzer ta = window(a, noClone);
        click(ta, "cloneMasks", "clone\t0");
        BufferedImage labels = TissueAnalyzer.imageViewer.getBaseImage();
        int two = labels.getRGB(20, 20) & 0xFFFFFF, one = labels.getRGB(44, 44) & 0xFFFFFF;
        // Each clone gets its own non-zero label.
        assertTrue(two != 0 && one != 0 && two != one);
        assertEquals(two, labels.getRGB(28, 20) & 0xFFFFFF);
        // The outline membrane at x 16 takes the clone's label; cell (4, 2) at x 36 is outside
        // both clones.
        assertEquals(two, labels.getRGB(16, 20) & 0xFFFFFF);
        assertEquals(0, labels.getRGB(36, 20) & 0xFFFFFF);
        String printed = printedByClick(ta, "cloneTangents", "jSpinner1\t0", "jSpinner2\t100", "jRadioButton2\ttrue", "jSpinner3\t100",
                "jSpinner4\t2", "jSpinner5\t20", "jSpinner6\t100", "jCheckBox1\tfalse");
        assertFalse(printed, printed.contains("NullPointerException"));
        List<String> rows = lines(a, "clone_tangent.csv");
        // Header plus one row: only the two-cell clone, centred at (24,20) within its membranes
        // 16..32 by 16..24, falls in the size range set above.
        assertEquals(2, rows.size());
        String[] v = rows.get(1).split("\t");
        // the centre of the clone and its outline, its stretch along x (S1 > 0), its two cells
        assertEquals(24, Double.parseDouble(v[0]), 1e-9);
        assertEquals(20, Double.parseDouble(v[1]), 1e-9);
        assertTrue(Double.parseDouble(v[4]) > 0.3);
        assertEquals("2", v[22]);
    }

    @Test
    public void aRosetteIsShownInTheViewerAndExportedAsACloneMaskFromItsRow() throws Exception {
        String a = frame("a.png", grid());
        TissueAnalyzer ta = window(a);
        // Rosette cells are given as colours joined by '#'; color 255 paints them 0xFF.
        click(ta, "rosette", "cells\t" + cell(2, 2) + "#" + cell(3, 3), "color\t255");
        BufferedImage overlay = TissueAnalyzer.imageViewer.getBaseImage();
        assertEquals(0xFF, overlay.getRGB(20, 20) & 0xFFFFFF);
        assertEquals(0xFF, overlay.getRGB(28, 28) & 0xFFFFFF);
        assertEquals(0, overlay.getRGB(28, 20) & 0xFFFFFF);
        // Cells outside the rosette stay 0, and membrane stays white.
        assertEquals(0xFFFFFF, overlay.getRGB(24, 20) & 0xFFFFFF);
        // the row's clone number and its export button
        assertEquals(1, ta.rosettes.getComponentCount());
        Component[] row = ((JPanel) ta.rosettes.getComponent(0)).getComponents();
        // The row's spinner holds the clone number, so the export writes tracked_clone_003.tif.
        for (Component c : row) if (c instanceof JSpinner) ((JSpinner) c).setValue(3);
        for (Component c : row) if (c instanceof JButton && ((JButton) c).getText().equals("export to clone")) ((JButton) c).doClick();
        BufferedImage clone = load(a, "tracked_clone_003.tif");
        assertEquals(0xFF, clone.getRGB(28, 28));
        assertEquals(0, clone.getRGB(28, 20));
    }

    @Test
    public void coarsePolarityAveragesThePolarityOfEachBinAndDrawsIt() throws Exception {
        String a = tissueImage("a.png"), noTensor = tissueImage("b.png");
        new File(result(a, "")).mkdirs();
        Files.write(Paths.get(result(a, "polarity_tensor.csv")), Arrays.asList("#cell\tx\ty\tS1\tS2", "c1\t10\t10\t1\t0", "c2\t20\t20\t0\t1", "c3\t40\t40\t-1\t0"));
        String printed = printedByClick(window(a, noTensor), "coarsePolarity", "jSpinner1\t10.0", "jSpinner2\t32", "tensor\tpolarity_tensor.csv",
                "arrows\tfalse", "averages\ttrue");
        // The image without polarity_tensor.csv is reported, while the other is still averaged.
        assertTrue(printed, printed.contains("Error"));
        String folder = CommonClassesLight.getName(a);
        // Bins of 32 px: c1 (10,10) and c2 (20,20) fall in the bin centred at 16 and average to S1
        // = S2 = 0.5; c3 (40,40) falls alone in the bin centred at 48.
        assertEquals(Arrays.asList("image_name\tx\ty\tS1\tS2", folder + "\t16.0\t16.0\t0.5\t0.5", folder + "\t48.0\t48.0\t-1.0\t0.0"),
                lines(a, "average_polarity_tensor.csv"));
        assertEquals(Arrays.asList("bin_size_in_px:\t32", "max_pol:\t10.0"), lines(a, "coarse_graining_parameters.txt"));
        String svg = new String(Files.readAllBytes(Paths.get(result(a, "coarse_grained_polarity_tensor.svg"))));
        // the bin of S1 = -1 as a vertical bar of 2 x 10 px
        assertTrue(svg, svg.contains("x1=\"48\" x2=\"48\" y1=\"58\" y2=\"38\""));
    }

    @Test
    public void bondRatiosPrintsTheRatiosAroundEachCloneAndShowsItsImagesInImageJ() throws Exception {
        String a = frame("a.png", grid());
        cloneMask(a, "tracked_clone.tif", cells(2, 2, 3, 2));
        // The count before the job, to check the five images it opens in ImageJ.
        int shown = WindowManager.getImageCount();
        // a frame without a clone mask first: the list goes on to the next frame
        String printed = printedByClick(window(frame("b.png", grid()), a), "bondRatios", "nb_of_dilats\t1", "clone\t0", "cyan\t0", "green\t1");
        // the clone's content grown by one ring from its cells starts at the pixel left of and above its corner
        // one line per bond around the clone: the mean cyan and green of its white membrane, and their regression
        assertTrue(printed, printed.contains("-------------------bond_ratios----------15;15---------------\n"
                + "255.0\t255.0\n".repeat(4) + "y = 0.0x +255.0\n-------------------interface bonds------------"));
        assertEquals(shown + 5, WindowManager.getImageCount());
        // Closes them so that later tests start without ImageJ windows.
        WindowManager.closeAllWindows();
    }
}
