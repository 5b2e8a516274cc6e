/*
 * Runs Export-tab jobs of TissueAnalyzer through the WindowTestBase helpers on small images
 * written to the temporary folder, then checks the files and views the jobs produce. It covers the
 * overlay as raster and as SVG, area colour coding with the DNA palette, a LUT exported and
 * imported through the palette editor's file choosers, the movie's frame count and size, and the
 * histogram with its heat map. Jobs given two folders also check that a folder lacking an input
 * gets no output while the command queue still empties.
 */
package GUIs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.LutStore;
import obfuscated.PaletteEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.PlotWindow;

import org.junit.Test;

/**
 * The display and export jobs of the Export tab, each through the main window (hidden but for the
 * palette editor, which is a dialog of the window).
 */
public class DisplayJobsTest extends WindowTestBase {

    /** A w x h RGB image of one colour. */
    private static BufferedImage plain(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        return img;
    }

    /** The colour of palette entry i, as PlotRenderer paints it. */
    private static int entry(int[] pal, int i) {
        // The palette is a flat array of r, g, b triples; entry i is read at 3i to 3i+2 and packed
        // as 0xRRGGBB, so entry 255 comes from indexes 765 to 767.
        return (pal[i * 3] << 16) + (pal[i * 3 + 1] << 8) + pal[i * 3 + 2];
    }

    @Test
    public void overlayBlendsEachFolderRasterOrSvgAndGoesOnWithoutAMissingImage() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        BufferedImage cells = plain(20, 20, 0);
        for (int x = 5; x < 16; x++)
            for (int y = 5; y < 10; y++) cells.setRGB(x, y, x < 10 ? 0xFF0000 : x > 10 ? 0x00FF00 : 0xFFFFFF);
        ImageSaver.save(plain(20, 20, 0x404040), result(a, "original.tif"));
        ImageSaver.save(cells, result(a, "tracked_cells_resized.tif"));
        ImageSaver.save(plain(20, 20, 0x404040), result(b, "original.tif")); // b's folder lacks the foreground
        TissueAnalyzer ta = window(a, b);
        String[] options = {"bgim\toriginal.tif", "fgim\ttracked_cells_resized.tif", "trans\t100", "igblack\ttrue", "igwhite\ttrue",
                "dilatsp\t0", "excbdcells\tfalse", "takenegatfg\tfalse", "takenegatbg\tfalse", "pad\tfalse", "up\tfalse", "rec\tfalse",
                "occc\tfalse", "vecto\tfalse"};
        click(ta, "overlay", options);
        // The queue empties even though b has no foreground to blend.
        assertTrue(ta.commandQueue.isEmpty());
        BufferedImage overlay = new ImageLoader().load(result(a, "tracked_cells_resized_over_orig.tif"));
        assertEquals(0xFF0000, overlay.getRGB(7, 7) & 0xFFFFFF);
        // At (7,7) the red cell shows unchanged; at (2,2) the foreground is black, so the grey
        // background stays.
        assertEquals(0x404040, overlay.getRGB(2, 2) & 0xFFFFFF);
        assertFalse(new File(result(b, "tracked_cells_resized_over_orig.tif")).exists());

        // Only the last option changes, so the second run writes the SVG version.
        options[options.length - 1] = "vecto\ttrue";
        click(ta, "overlay", options);
        // with black ignored, each cell is a shape reaching its far corner
        String svg = new String(Files.readAllBytes(new File(result(a, "tracked_cells_resized_over_orig.svg")).toPath()));
        // (?s) lets .* cross lines. Red covers pixels 5 to 9 in both x and y, so its far corner at
        // the pixel edges is (10,10); green covers x 11 to 15, so its far corner is (16,10).
        assertTrue(svg, svg.matches("(?s).*<path fill=\"red\" d=\"[^\"]* L10 10 .*") && svg.matches("(?s).*<path fill=\"lime\" d=\"[^\"]* L16 10 .*"));
    }

    @Test
    public void cellsOfTwoAreasGetTheEndsOfTheDefaultPaletteAndAFolderWithoutTheItemIsSkipped() throws Exception {
        String a = tissueImage("a.png"), b = tissueImage("b.png");
        // two cells (10 and 19 columns wide) split by a white membrane; each pixel holds its cell's area
        BufferedImage areas = plain(30, 20, 0xFFFFFF), identity = plain(30, 20, 0xFFFFFF);
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 20; y++) {
                if (x == 10) continue;
                // The values are the areas in pixels: 10 x 20 = 200 on the left and 19 x 20 = 380
                // on the right.
                areas.setRGB(x, y, x < 10 ? 200 : 380);
                identity.setRGB(x, y, x < 10 ? 0x010203 : 0x040506);
            }
        ImageSaver.save(areas, result(a, "area.tif"));
        ImageSaver.save(identity, result(a, "cell_identity.tif"));
        // b's result folder exists but is empty, so b lacks area.tif itself rather than its
        // folder.
        new File(result(b, "")).mkdirs();
        TissueAnalyzer ta = window(a, b);
        click(ta, "colorCoding", "combo1\tarea.tif", "combo2\t24Bits", "chk1\ttrue", "chk2\ttrue", "chk3\tfalse", "chk4\tfalse",
                "chk5\ttrue", "chk6\tfalse", "chk7\ttrue", "chk8\tfalse", "chk9\tfalse");
        assertTrue(ta.commandQueue.isEmpty());
        int[] dna = new LutStore().parsePaletteSpec(LutStore.dnaSpec);
        BufferedImage coded = new ImageLoader().load(result(a, "area_color_coded_relative.tif"));
        assertEquals(entry(dna, 0), coded.getRGB(3, 3) & 0xFFFFFF);
        // With only two areas, 200 takes the palette's first entry and 380 its last.
        assertEquals(entry(dna, 255), coded.getRGB(20, 3) & 0xFFFFFF);
        assertFalse(new File(result(b, "area_color_coded_relative.tif")).exists());
    }

    private static Component find(Container root, Class type, String text) {
        for (Component c : root.getComponents()) {
            // The search is depth-first. Text is matched only when given, and then through
            // AbstractButton, so a text search suits button types only.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
            if (c instanceof Container && find((Container) c, type, text) != null) return find((Container) c, type, text);
        }
        return null;
    }

    /** The first showing dialog holding a component of that type, waited for. */
    private static Component waitFor(Class type) throws Exception {
        // Polls every 100 ms for up to 300 rounds, about 30 s, and looks only at showing dialogs;
        // returns null when none appears.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, null) != null) return find((JDialog) w, type, null);
            Thread.sleep(100);
        }
        return null;
    }

    /** Clicks the editor's button, which opens a file chooser, and approves the file in it. */
    private static void chooseThrough(PaletteEditor editor, String button, File file) throws Exception {
        AbstractButton b = (AbstractButton) find(editor, AbstractButton.class, button);
        // The click is queued rather than awaited, so this thread stays free to find the chooser
        // it opens; the selection and approval then run on the event thread.
        EventQueue.invokeLater(b::doClick);
        JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void aLutExportedAndImportedAgainIsTheSame() throws Exception {
        String a = tissueImage("a.png");
        TissueAnalyzer ta = window(a);
        // The window is shown because waitFor accepts only showing dialogs, and the editor is a
        // dialog of the window.
        EventQueue.invokeAndWait(() -> ta.setVisible(true));
        try {
            EventQueue.invokeLater(() -> ta.onAction(new ActionEvent(ta, 0, "paletteEditor")));
            PaletteEditor editor = (PaletteEditor) waitFor(PaletteEditor.class);
            assertNotNull(editor);
            JComboBox selector = (JComboBox) find(editor, JComboBox.class, null);
            EventQueue.invokeAndWait(() -> selector.setSelectedItem("DNA"));
            int[] dna = editor.readPalette();
            File lut = new File(tmp.getRoot(), "dna.lut");
            chooseThrough(editor, "Export LUT", lut);
            // The file may be written after the approval returns, so this polls up to 50 times at
            // 100 ms.
            for (int i = 0; i < 50 && !lut.exists(); i++) Thread.sleep(100);
            assertTrue(lut.exists());
            // Switching to GREEN first means the import has to change the palette back, so an
            // import that did nothing would fail the next check.
            EventQueue.invokeAndWait(() -> selector.setSelectedItem("GREEN"));
            chooseThrough(editor, "Import LUT", lut);
            for (int i = 0; i < 50 && !Arrays.equals(dna, editor.readPalette()); i++) Thread.sleep(100);
            assertArrayEquals(dna, editor.readPalette());
            assertArrayEquals(new LutStore().parsePaletteSpec(LutStore.dnaSpec), dna);
        } finally {
            // Closes every dialog and hides the window even when a check fails, so later tests
            // find no stale dialogs.
            for (Window w : Window.getWindows()) if (w instanceof JDialog) EventQueue.invokeAndWait(w::dispose);
            EventQueue.invokeAndWait(() -> ta.setVisible(false));
        }
    }

    @Test
    public void theMovieHasOneFramePerImageOfTheZoomedSize() throws Exception {
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            images[i] = tissueImage(i + ".png");
            // Each image is saved again as its own mask.
            ImageSaver.save(new ImageLoader().load(images[i]), mask(images[i]));
        }
        TissueAnalyzer ta = window(images);
        click(ta, "movie", "imgname\thandCorrection.tif", "zooom\t0.5", "rota\t0", "cbflip\tNo", "framerate\t5", "jrd2\ttrue", "jrd8\ttrue");
        ImagePlus movie = IJ.openImage(new File(tmp.getRoot(), "handCorrection.avi").getPath());
        // Three frames, one per image, each at the size that a zooom of 0.5 gives.
        assertEquals(3, movie.getStackSize());
        assertEquals(32, movie.getWidth());
        assertEquals(32, movie.getHeight());
    }

    @Test
    public void theHistogramCountsTenWhitePixelsInTheTopBin() throws Exception {
        BufferedImage img = plain(10, 10, 0);
        for (int x = 0; x < 10; x++) img.setRGB(x, 4, 0xFFFFFF);
        String a = new File(tmp.getRoot(), "a.png").getPath();
        ImageSaver.save(img, a);
        TissueAnalyzer ta = window(a);
        TissueAnalyzer.fileList.setSelectedIndex(0);
        click(ta, "histogram");
        PlotWindow plot = (PlotWindow) ta.plotView;
        try {
            float[] counts = plot.getPlot().getYValues();
            // Row 4 gives 10 white pixels in bin 255; the other 90 of the 100 pixels are black and
            // fall in bin 0.
            assertEquals(10, counts[255], 1e-3);
            assertEquals(90, counts[0], 1e-3);
            int[] dna = new LutStore().parsePaletteSpec(LutStore.dnaSpec);
            // the heat map: the image's range over the whole palette
            assertEquals(entry(dna, 0), TissueAnalyzer.imageViewer.getBaseImage().getRGB(0, 0) & 0xFFFFFF);
            assertEquals(entry(dna, 255), TissueAnalyzer.imageViewer.getBaseImage().getRGB(0, 4) & 0xFFFFFF);
        } finally {
            EventQueue.invokeAndWait(plot::dispose);
        }
    }
}
