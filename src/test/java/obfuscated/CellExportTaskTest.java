package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Commons.MyBufferedImage;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CellExportTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two crops of one textured image, shifted by (5,-3), land on the same pixels of the common canvas. */
    @Test
    public void translationsBringShiftedFramesOntoTheSamePixels() throws Exception {
        Random random = new Random(1);
        BufferedImage tissue = new MyBufferedImage(90, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y += 6) {
            for (int x = 0; x < 90; x += 6) {
                int grey = random.nextInt(256) * 0x010101;
                for (int i = 0; i < 36; i++) tissue.setRGB(x + i % 6, y + i / 6, grey);
            }
        }
        ArrayList<String> frames = new ArrayList<String>();
        BufferedImage[] crops = {tissue.getSubimage(10, 10, 64, 64), tissue.getSubimage(15, 7, 64, 64)};
        for (int i = 0; i < 2; i++) {
            String path = new File(tmp.getRoot(), "frame" + i + ".tif").getPath();
            ImageSaver.save(crops[i], path);
            frames.add(path);
        }
        CellExportTask task = new CellExportTask();
        ArrayList<Point> t = task.computeTranslations(frames);
        int[] box = task.getBoundingBox(t);
        BufferedImage a = CellExportTask.translateImage(box[0], box[1], box[2], box[3], crops[0], t.get(0).x, t.get(0).y);
        BufferedImage b = CellExportTask.translateImage(box[0], box[1], box[2], box[3], crops[1], t.get(1).x, t.get(1).y);
        assertEquals(new Point(5, -3), new Point(t.get(1).x - t.get(0).x, t.get(1).y - t.get(0).y));
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != 0 && b.getRGB(x, y) != 0) assertEquals(a.getRGB(x, y), b.getRGB(x, y));
            }
        }
    }

    /** A 40x40 image: `left` and `right` cells on both sides of a membrane at x=20, white membranes and frame. */
    private static BufferedImage twoCells(int left, int right) {
        BufferedImage img = new MyBufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                img.setRGB(x, y, x == 0 || y == 0 || x == 39 || y == 39 || x == 20 ? 0xFFFFFF : x < 20 ? left : right);
            }
        }
        return img;
    }

    /**
     * The first-commit callers: DividingCellsCleaner exports each frame it cleans from its thread pool, and
     * ApoptoticFatePropagator each frame whose apoptotic_cells.tif it changes.
     */
    @Test
    public void theCallersExportTheFramesTheyChange() throws Exception {
        ArrayList<String> frames = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            String folder = new File(tmp.getRoot(), "f" + i).getPath();
            frames.add(folder + ".tif");
            ImageSaver.save(twoCells(0, 0), folder + "/handCorrection.tif");
            ImageSaver.save(twoCells(0x123456, 0x654321), folder + "/tracked_cells_resized.tif");
            ImageSaver.save(twoCells(0, 0), folder + "/apoptotic_cells.tif");
            // division number 1 in one cell only: erased
            ImageSaver.save(twoCells(1, 0), folder + "/dividing_cells_computer_mode.tif");
            ImageSaver.save(twoCells(0xFF, 0), folder + "/dividing_cells.tif");
        }
        int processors = ImageUtils.nb_of_processors_to_use;
        ImageUtils.nb_of_processors_to_use = 2;
        try {
            new DividingCellsCleaner().processFolders(frames);
        } finally {
            ImageUtils.nb_of_processors_to_use = processors;
        }
        for (String frame : frames) {
            String folder = ImageUtils.getName(frame);
            assertEquals(0, new ImageLoader().load(folder + "/dividing_cells_computer_mode.tif").getRGB(10, 10));
            assertEquals(0x123456, new ImageLoader().load(folder + "/cell_identity.tif").getRGB(10, 10));
            assertEquals(0xFFFFFF, new ImageLoader().load(folder + "/boundaryPlotter.tif").getRGB(20, 0));
            new File(folder + "/boundaryPlotter.tif").delete();
        }
        // a white stroke over the left cell of frame 0 marks that cell in every frame
        BufferedImage edit = new MyBufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        edit.setRGB(10, 10, 0xFFFFFF);
        new ApoptoticFatePropagator().propagateApoptoticFate(frames, edit, 0);
        for (String frame : frames) {
            String folder = ImageUtils.getName(frame);
            assertEquals(0xFF, new ImageLoader().load(folder + "/apoptotic_cells.tif").getRGB(5, 30));
            assertTrue(new File(folder + "/boundaryPlotter.tif").exists());
        }
    }

    /**
     * A membrane two pixels thick (a line just under the frame): the ring of the right cell meets the bond the left
     * cell numbered; that fragment is skipped whole, so no bond number is left without its statistics or on two bonds.
     */
    @Test
    public void aFragmentMeetingANumberedBondLeavesNoNumber() throws Exception {
        BufferedImage mask = twoCells(0, 0);
        for (int x = 0; x < 20; x++) {
            mask.setRGB(x, 1, 0xFFFFFF);
        }
        String folder = new File(tmp.getRoot(), "f").getPath();
        ImageSaver.save(mask, folder + "/handCorrection.tif");
        new CellExportTask().runForFiles(new String[]{folder + ".tif"});
        BufferedImage bonds = new ImageLoader().load(folder + "/boundaryPlotter.tif");
        HashSet<Integer> colours = new HashSet<Integer>();
        FloodFill fill = new FloodFill();
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                int c = bonds.getRGB(x, y);
                if (c != 0 && c != 0xFFFFFF) {
                    assertTrue(colours.add(c));
                    fill.floodFill8(bonds, x, y, 0);
                }
            }
        }
    }

    /** A bond's colour columns are means over its pixels; the crop to content skips opaque black. */
    @Test
    public void bondStatisticsAverageTheChannelsAndCropsSkipBlack() {
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        ArrayList<Point> bond = new ArrayList<Point>();
        for (int x = 0; x < 5; x++) {
            img.setRGB(x, 3, 0x0A0B0C);
            bond.add(new Point(x, 3));
        }
        ArrayList ends = new ArrayList(Arrays.asList(bond.get(0), bond.get(4)));
        BufferedImage numbers = new MyBufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        String[] line = ((String) ((ArrayList) new PixelTracer().segmentStatistics(img, null, numbers, bond, ends, 0, 1).get(0)).get(0)).split("\t");
        assertEquals(Arrays.asList("10.0", "11.0", "12.0"), Arrays.asList(line[8], line[9], line[10]));
        BufferedImage cropped = new ImageCropper().cropToContent(img, 4, 4);
        assertEquals(0x0A0B0C, cropped.getRGB(0, 0) & 0xFFFFFF);
    }
}
