/*
 * Tests drive the main window's ROI features end to end. Each test writes small 40x40 images into
 * the temporary folder with image and opens the window on them through roiWindow. It then either
 * feeds mouse and key events straight to the ROI layer, or runs a named command with
 * "key<tab>value" parameter strings. ROI lists go to and from an image's result location as
 * serialized ArrayLists through saveRois and rois. The ROI layer and the viewer are static fields
 * reached through their classes, so each test resets them in roiWindow before use.
 */
package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Dialogs.ImageEditorPanel;
import Dialogs.ROIpanel;
import Dialogs.RemoveSmallObjectsDialog;
import MyShapes.Contourable;
import MyShapes.MyLine2D;
import MyShapes.MyRectangle2D;
import MyShapes.PARoi;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

/**
 * The ROI editor on the viewer, the ROI batch jobs of the ROI tab and the viewer's slideshow and ROI layer, each through the
 * hidden main window: its command queue with a parameter file, or the component the user works.
 */
public class RoiJobsTest extends WindowTestBase {

    /** An image of one colour with a block of another colour. */
    private String image(String name, int background, Rectangle2D block, int color) throws Exception {
        // A pixel takes the block colour when its centre lies inside the block: a block at (5,5)
        // of size 10x10 colours pixels 5 to 14 on each axis, and the empty rectangle (0,0,0,0)
        // colours none, giving a plain image.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++) img.setRGB(x, y, block.contains(x + 0.5, y + 0.5) ? color : background);
        // The name may hold a subfolder, as in "a/mask.tif"; the full path is returned so the test
        // can hand it to the window or to result.
        String path = new File(tmp.getRoot(), name).getPath();
        ImageSaver.save(img, path);
        return path;
    }

    private static ArrayList rois(String image, String name) {
        // Reads back the single object that saveRois or a command wrote, cast to the raw list type
        // the ROI files hold.
        return (ArrayList) new ImageLoader().loadObject(result(image, name));
    }

    private static void saveRois(String image, String name, Object... rois) {
        // The varargs are copied into a real ArrayList, because Arrays.asList only gives a
        // fixed-size view and rois casts what it reads to ArrayList.
        ImageSaver.saveObject(new ArrayList(Arrays.asList(rois)), result(image, name));
    }

    private static MouseEvent mouse(int id, int x, int y, int modifiers) {
        // Events are sourced on the ROI layer, with button 1, a click count of 1 and no popup
        // trigger; the caller picks the modifiers.
        return new MouseEvent(ImageEditorPanel.roiPanel, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Press, one drag step and release draw one rectangle from corner to corner: drag(2, 3, 12, 9)
     * gives a 10x6 rectangle at (2,3).
     */
    private static void drag(int x1, int y1, int x2, int y2) {
        ROIpanel p = ImageEditorPanel.roiPanel;
        p.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK));
        p.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK));
        // The release carries no modifiers because the button is already up by then.
        p.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0));
    }

    private static ResultSet query(String image, String sql) throws Exception {
        // A new SQLite connection is opened on the TA.db of the image's result location for each
        // query.
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + result(image, "TA.db"));
        return c.createStatement().executeQuery(sql);
    }

    /** The window on the images, the first selected, the ROI layer empty and at zoom 1, drawing rectangles. */
    private TissueAnalyzer roiWindow(String... images) {
        TissueAnalyzer ta = window(images);
        TissueAnalyzer.fileList.setSelectedIndex(0);
        TissueAnalyzer.imageViewer.setZoom(1);
        ImageEditorPanel.roiPanel.resetROIS();
        // The tool is moved off the first item and back, so the rectangle tool is newly chosen
        // whatever an earlier test left selected.
        ta.roiTool.setSelectedIndex(1);
        ta.roiTool.setSelectedIndex(0);
        return ta;
    }

    /** The viewer as it paints itself. */
    private static BufferedImage viewer() {
        // With zoom 1 and 40x40 images, a pixel of this capture has the same coordinates as the
        // image pixel under it.
        BufferedImage shown = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shown.createGraphics();
        TissueAnalyzer.imageViewer.paint(g);
        g.dispose();
        return shown;
    }

    @Test
    public void roisDrawnOnTheViewerAreSavedLoadedBackAndShown() throws Exception {
        // The empty block leaves a plain dark grey image.
        String a = image("a.png", 0x202020, new Rectangle2D.Double(0, 0, 0, 0), 0);
        TissueAnalyzer ta = roiWindow(a);
        ROIpanel layer = ImageEditorPanel.roiPanel;
        new RemoveSmallObjectsDialog(a); // a job's panel whose preview editor takes the one ROI layer
        // The toggle shows the layer and places it on the viewer, as the next two checks require.
        ta.editRois.doClick();
        assertTrue(layer.isVisible());
        assertEquals(TissueAnalyzer.imageViewer, layer.getParent());
        drag(2, 3, 12, 9);
        drag(20, 20, 30, 36);
        // The list is copied because the layer's own list is emptied before the reload below.
        ArrayList drawn = new ArrayList(layer.getROIS());
        assertEquals(2, drawn.size());

        click(ta, "saveRois", "file\tROIs_001.roi");
        // Item 0 of the combo is the image itself, so the saved ROI file is listed right after it.
        assertEquals("ROIs_001.roi", ta.imageNameCombo.getItemAt(1));
        layer.resetROIS();
        click(ta, "loadRois", "file\tROIs_001.roi");
        assertEquals(2, layer.getROIS().size());
        // The reload keeps the drawing order, so shapes are compared by index.
        for (int i = 0; i < 2; i++) assertEquals(((PARoi) drawn.get(i)).getBounds2D(), ((PARoi) layer.getROIS().get(i)).getBounds2D());

        // Ctrl+A groups both, "align" puts the second on the first one's centre line
        layer.keyPressed(new KeyEvent(layer, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
        ta.roiOperations.setSelectedItem("align");
        click(ta, "roiOperation");
        // The first rectangle spans y 3 to 9, so its centre is at 6; the second, drawn from y 20
        // to 36, moves its centre from 28 to 6 and now spans -2 to 14.
        assertEquals(6, ((PARoi) layer.getROIS().get(1)).getBounds2D().getCenterY(), 1e-9);

        click(ta, "exportRois", "file\tshapes.png");
        // Pixel (2,5) lies on the left edge of the first rectangle, so the exported image shows
        // its outline in yellow there; alpha is masked off before comparing.
        assertEquals(Color.YELLOW.getRGB() & 0xFFFFFF, new ImageLoader().load(result(a, "shapes.png")).getRGB(2, 5) & 0xFFFFFF);

        // "rotate" 90 turns the shapes about the group's centre (16,6): the 10x16 rectangle lies 16x10, seen so on the viewer
        ta.roiOperations.setSelectedItem("rotate");
        click(ta, "roiOperation", "angle\t90");
        // The group spans x 2..30 and y -2..14, so it centres on (16,6); the second rectangle's
        // centre (25,6) turns to (16,15), and its 10x16 size becomes 16x10, giving bounds
        // (8,10,16,10).
        assertEquals(new Rectangle2D.Double(8, 10, 16, 10), ((PARoi) layer.getROIS().get(1)).getBounds2D());
        ta.editRois.doClick();
        ta.editRois.doClick(); // ticked again: the layer stays above the image
        BufferedImage shown = viewer();
        // (8,15) lies on the turned rectangle's left edge and (16,20) on its bottom edge.
        assertEquals(Color.YELLOW.getRGB(), shown.getRGB(8, 15));
        assertEquals(Color.YELLOW.getRGB(), shown.getRGB(16, 20));

        // the viewer shows the saved file: the ROIs rendered on an image that just holds them
        ta.imageNameCombo.setSelectedItem("ROIs_001.roi");
        // The file was saved before align and rotate, so the image shown is 30 by 36, the far
        // corner (30,36) of the second drawn rectangle.
        assertEquals(30, TissueAnalyzer.imageViewer.getBaseImage().getWidth());
        assertEquals(36, TissueAnalyzer.imageViewer.getBaseImage().getHeight());

        // no such file: the layer is emptied; an empty list saved: the viewer keeps what it shows
        click(ta, "loadRois", "file\tnone.roi");
        assertTrue(layer.getROIS().isEmpty());
        click(ta, "saveRois", "file\tROIs_002.roi");
        ta.imageNameCombo.setSelectedItem("ROIs_002.roi");
        // The width is still 30, so the image from ROIs_001 stays on view.
        assertEquals(30, TissueAnalyzer.imageViewer.getBaseImage().getWidth());
        ta.editRois.doClick();
        assertFalse(layer.isVisible());
    }

    @Test
    public void inspectionShowsTheClickedCellsRowOfTheFoldersDatabase() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        // The cell map names its one cell by the block colour, and the database row uses that
        // colour as its cell_id; the row with id 7 has no cell on the map.
        image("a/tracked_cells_resized.tif", 0xFFFFFF, new Rectangle2D.Double(5, 5, 10, 10), 0x123456);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + result(a, "TA.db")); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE cells (cell_id INTEGER, area INTEGER)");
            st.execute("INSERT INTO cells VALUES (" + 0x123456 + ", 100), (7, 1)");
        }
        TissueAnalyzer ta = roiWindow(a);
        ta.roiTool.setSelectedItem("inspect cells");
        ROIpanel layer = ImageEditorPanel.roiPanel;
        // Choosing the inspect tool fills the layer's colour-to-shape map from that cell map.
        assertTrue(layer.id_n_shape.get(0x123456) instanceof PARoi);
        // (8,9) lies inside the block at 5..14, so the click picks that cell and the table shows
        // its single row, with an area of 100.
        layer.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 8, 9, 0));
        assertEquals(1, ta.roiTable.getRowCount());
        assertEquals(100, ((Number) ta.roiTable.getValueAt(0, 1)).intValue());
        ta.roiTool.setSelectedIndex(0);
        // Going back to the first tool returns the layer to mode 0.
        assertEquals(0, layer.MODE);
    }

    @Test
    public void maskToRoisThenMergeAppendsToTheTarget() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        // The mask holds one white 10x10 block on black, so one ROI comes out.
        image("a/mask.tif", 0, new Rectangle2D.Double(4, 4, 10, 10), 0xFFFFFF);
        TissueAnalyzer ta = roiWindow(a);
        click(ta, "maskToRois", "mask\tmask.tif", "roiNumber\t1", "noAppend\ttrue");
        assertEquals(1, rois(a, "ROIs_001.roi").size());
        assertEquals("ROIs_001.roi", ta.imageNameCombo.getSelectedItem());

        // The output number 5 maps to the zero-padded file name ROIs_005.roi.
        saveRois(a, "ROIs_005.roi", new MyRectangle2D.Double(1, 1, 2, 2), new MyRectangle2D.Double(5, 5, 2, 2));
        click(ta, "mergeRois", "roi\tROIs_001.roi", "outputRoi\t5", "append\ttrue");
        ArrayList merged = rois(a, "ROIs_005.roi");
        // Appending keeps the two existing rectangles and adds the one ROI from ROIs_001 after
        // them, at index 2.
        assertEquals(3, merged.size());
        assertEquals(rois(a, "ROIs_001.roi").get(0).getClass(), merged.get(2).getClass());
    }

    @Test
    public void mergeWithoutRoiFileWarnsAndKeepsTheOtherFoldersRois() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0), b = image("b.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        saveRois(b, "ROIs_005.roi", new MyRectangle2D.Double(1, 1, 2, 2));
        TissueAnalyzer ta = roiWindow(a, b);
        // The warning helper takes a Runnable, so the checked exception from click is wrapped in a
        // RuntimeException.
        assertTrue(warning(() -> {
            try {
                click(ta, "mergeRois", "outputRoi\t5", "noAppend\ttrue");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).startsWith("No ROI file in "));
        // Folder a has no ROI file to merge; folder b's output file still holds its single ROI.
        assertEquals(1, rois(b, "ROIs_005.roi").size());
    }

    @Test
    public void masksFromRoisAndTheAreaFilterDropsTheSmallRoi() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        saveRois(a, "ROIs_001.roi", new MyRectangle2D.Double(5, 5, 20, 20), new MyRectangle2D.Double(30, 30, 3, 3));
        TissueAnalyzer ta = roiWindow(a);
        // 16777215 is 0xFFFFFF, so both ROIs are filled white: (15,15) lies in the 20x20
        // rectangle, (31,31) in the 3x3 one, and (28,15) in neither.
        click(ta, "roisToMasks", "ROI nb\t1", "color\t16777215");
        BufferedImage mask = new ImageLoader().load(result(a, "mask.tif"));
        assertEquals(0xFFFFFF, mask.getRGB(15, 15) & 0xFFFFFF);
        assertEquals(0xFFFFFF, mask.getRGB(31, 31) & 0xFFFFFF);
        assertEquals(0, mask.getRGB(28, 15) & 0xFFFFFF);

        // The areas are 400 and 9, so a minimum of 50 keeps only the large rectangle, written back
        // to the same file.
        click(ta, "filterRoisByArea", "ROI nb\t1", "minArea\t50");
        ArrayList kept = rois(a, "ROIs_001.roi");
        assertEquals(1, kept.size());
        assertEquals(400, ((PARoi) kept.get(0)).getArea(), 1e-9);

        // no ROI file: a blank mask, and the filter writes nothing
        click(ta, "roisToMasks", "ROI nb\t9", "color\t16777215");
        assertEquals(0, new ImageLoader().load(result(a, "mask.tif")).getRGB(15, 15) & 0xFFFFFF);
        click(ta, "filterRoisByArea", "ROI nb\t9", "minArea\t50");
        assertFalse(new File(result(a, "ROIs_009.roi")).exists());
    }

    @Test
    public void quantificationAndContainmentWriteTheirTablesIntoTADb() throws Exception {
        // The block colour 0x643214 fills pixels 5 to 34, so every in-image ROI pixel has red 0x64
        // and green 0x32.
        String a = image("a.png", 0, new Rectangle2D.Double(5, 5, 30, 30), 0x643214);
        // the second ROI lies outside the image: it gets no row
        saveRois(a, "ROIs_001.roi", new MyRectangle2D.Double(10, 10, 10, 10), new MyRectangle2D.Double(100, 100, 5, 5));
        saveRois(a, "ROIs_002.roi", new MyRectangle2D.Double(12, 12, 3, 3), new MyRectangle2D.Double(25, 25, 3, 3));
        TissueAnalyzer ta = roiWindow(a);
        // Measurements go to a table named after the ROI file.
        click(ta, "quantifyRois", "ROI nb\t1");
        ResultSet rs = query(a, "SELECT area, sum_px_intensity_red / area, sum_px_intensity_green / area, centroid_x FROM ROIs_001_quantification");
        assertTrue(rs.next());
        // The 10x10 rectangle counts 121 pixels, 11 by 11 covering coordinates 10 to 20 inclusive,
        // and its centroid x is 15, the middle of that range.
        assertEquals(121, rs.getDouble(1), 1e-9);
        assertEquals(0x64, rs.getDouble(2), 1e-9);
        assertEquals(0x32, rs.getDouble(3), 1e-9);
        assertEquals(15, rs.getDouble(4), 1e-9);
        assertFalse(rs.next());

        click(ta, "roiContainment", "ROI nb\t1", "contained\tROIs_002.roi");
        // Only the rectangle at (12,12) lies inside the first ROI, which spans 10 to 20, so one
        // row comes out; 12 is its left edge.
        rs = query(a, "SELECT extreme_points_0_x_contained FROM ROIs_001_contains_ROIs_002");
        assertTrue(rs.next());
        assertEquals(12, rs.getDouble(1), 1e-9);
        assertFalse(rs.next());

        // no ROI file: an empty table
        click(ta, "quantifyRois", "ROI nb\t9");
        assertFalse(query(a, "SELECT * FROM ROIs_009_quantification").next());
    }

    @Test
    public void lineagesAcrossSlicesAndDivisionTensors() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0), b = image("b.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        saveRois(a, "ROIs_001.roi", new MyRectangle2D.Double(2, 2, 6, 6), new MyRectangle2D.Double(20, 20, 8, 8));
        saveRois(b, "ROIs_001.roi", new MyRectangle2D.Double(21, 22, 8, 8), new MyRectangle2D.Double(3, 2, 6, 6));
        TissueAnalyzer ta = roiWindow(a, b);
        // Folder b holds the same two squares in reverse order, shifted by one or two pixels, so
        // matching must pair them by position.
        click(ta, "matchRois", "ROI nb\t1", "overlap\tfalse", "areaFilter\ttrue");
        ArrayList first = rois(a, "ROIs_001.roi"), second = rois(b, "ROIs_001.roi");
        for (Object o : second) {
            // The partner is picked by position: x below 10 is the small square, otherwise the
            // large one.
            Object partner = ((PARoi) o).getBounds2D().getX() < 10 ? first.get(0) : first.get(1);
            assertEquals(((Contourable) partner).getDrawColor(), ((Contourable) o).getDrawColor());
        }
        assertTrue(((Contourable) first.get(0)).getDrawColor() != ((Contourable) first.get(1)).getDrawColor());

        saveRois(a, "ROIs_003.roi", new MyLine2D.Double(10, 10, 10, 30));
        click(ta, "divisionTensors", "ROI nb\t3");
        // a vertical line: centre (10, 20), nematic tensor (cos 2a, sin 2a) = (-1, 0)
        String[] row = Files.readAllLines(new File(result(a, "cell_division_tensor.csv")).toPath()).get(1).split("\t");
        assertEquals("1 10.0 20.0", row[0] + " " + row[1] + " " + row[2]);
        assertEquals(-1, Double.parseDouble(row[3]), 1e-9);
        assertEquals(0, Double.parseDouble(row[4]), 1e-9);
    }

    @Test
    public void roisFromTheCellBondAndCloneMapsAndDivisionsOnTheMask() throws Exception {
        String a = image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0);
        // per-frame maps as their readers imply (made by the cell export in the program): cell_identity.tif (one colour per
        // cell, membranes white), boundaryPlotter.tif (bonds coloured, vertices white, cells 0)
        BufferedImage cells = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = cells.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 40, 40);
        g.setColor(new Color(0x112233));
        g.fillRect(2, 2, 15, 30);
        g.setColor(new Color(0x445566));
        g.fillRect(18, 2, 15, 30);
        ImageSaver.save(cells, result(a, "cell_identity.tif"));
        BufferedImage bonds = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // The bond colour runs down x 17 from y 5 to 25, with a white vertex pixel at (17,4) just
        // above it.
        for (int y = 5; y <= 25; y++) bonds.setRGB(17, y, 0x778899);
        bonds.setRGB(17, 4, 0xFFFFFF);
        ImageSaver.save(bonds, result(a, "boundaryPlotter.tif"));
        TissueAnalyzer ta = roiWindow(a);

        // An empty colour list yields one ROI for each of the two cells.
        click(ta, "cellIdentityRois", "ROI nb\t1", "colors\t");
        assertEquals(2, rois(a, "ROIs_001.roi").size());
        // Listing one cell colour keeps only that cell, and its ROI is drawn in that colour.
        click(ta, "cellIdentityRois", "ROI nb\t2", "colors\t" + 0x445566);
        ArrayList one = rois(a, "ROIs_002.roi");
        assertEquals(1, one.size());
        assertEquals(0x445566, ((Contourable) one.get(0)).getDrawColor());

        // The coloured run becomes one line ROI drawn in its bond colour.
        click(ta, "boundaryRois", "ROI nb\t3");
        ArrayList lines = rois(a, "ROIs_003.roi");
        assertEquals(1, lines.size());
        assertEquals(0x778899, ((Contourable) lines.get(0)).getDrawColor());

        // the ROI of a dividing cell over the left cell of the mask: that cell is painted 0xFF
        BufferedImage mask = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // A white border and a white column at x 20 split the black inside into a left cell (x 1
        // to 19) and a right cell (x 21 to 38).
        for (int i = 0; i < 40; i++) for (int j = 0; j < 40; j++) mask.setRGB(i, j, i == 0 || j == 0 || i == 39 || j == 39 || i == 20 ? 0xFFFFFF : 0);
        ImageSaver.save(mask, mask(a));
        // The 18x37 rectangle at (1,1) covers the left cell, so only that cell is painted.
        saveRois(a, "ROIs_004.roi", new MyRectangle2D.Double(1, 1, 18, 37));
        click(ta, "divisionsToCells", "ROI nb\t4", "output\tdivided.tif");
        BufferedImage divided = new ImageLoader().load(result(a, "divided.tif"));
        assertEquals(0xFF, divided.getRGB(10, 30) & 0xFFFFFF);
        assertEquals(0, divided.getRGB(30, 30) & 0xFFFFFF);
        // The output image becomes the selected item.
        assertEquals("divided.tif", ta.imageNameCombo.getSelectedItem());

        // clone ROIs from the clone mask (clone cells 0xFF) and vertices.tif
        for (int i = 0; i < 40; i++) for (int j = 0; j < 40; j++) if (mask.getRGB(i, j) == 0 && i < 20) mask.setRGB(i, j, 0xFF);
        ImageSaver.save(mask, result(a, "tracked_clone.tif"));
        ImageSaver.save(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), result(a, "vertices.tif"));
        click(ta, "cloneRois", "ROI nb\t5", "clone\t0");
        assertEquals(1, rois(a, "ROIs_005.roi").size());
    }

    @Test
    public void slideshowShowsTheImagesThemselvesAndItsLastSlide() throws Exception {
        String a = image("a.png", 0x0000AA, new Rectangle2D.Double(0, 0, 0, 0), 0), b = image("b.png", 0x00BB00, new Rectangle2D.Double(0, 0, 0, 0), 0);
        TissueAnalyzer ta = roiWindow(a, b);
        ta.slideshowTimer = new java.util.Timer();
        ImageSlideshowTask slides = new ImageSlideshowTask(ta);
        // The viewer first shows a black image, so blue after the first run proves the task loaded
        // image a.
        TissueAnalyzer.imageViewer.setImage(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB));
        slides.run();
        assertEquals(0x0000AA, TissueAnalyzer.imageViewer.getBaseImage().getRGB(1, 1) & 0xFFFFFF);
        slides.run();
        assertEquals(0x00BB00, TissueAnalyzer.imageViewer.getBaseImage().getRGB(1, 1) & 0xFFFFFF);
        // After the last image the slideshow wraps back to the first one.
        slides.run();
        assertEquals(0x0000AA, TissueAnalyzer.imageViewer.getBaseImage().getRGB(1, 1) & 0xFFFFFF);
    }

    @Test
    public void theWindowAsksForTheMaskListFileEachTime() throws Exception {
        TissueAnalyzer ta = roiWindow(image("a.png", 0, new Rectangle2D.Double(0, 0, 0, 0), 0));
        // An empty file is set as the output, so any write to it would change its length.
        File old = tmp.newFile("old.txt");
        ta.outputFile = old;
        EventQueue.invokeAndWait(() -> ta.setVisible(true));
        try {
            // The call blocks in a modal file chooser, so it runs on its own thread while this one
            // looks for the dialog.
            Thread asking = new Thread(() -> ta.processAndSave(null));
            asking.start();
            JDialog chooser = null;
            // The loop polls every 100 ms, up to 100 times, for a showing dialog whose first
            // content component is a file chooser.
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) chooser = (JDialog) w;
            }
            JFileChooser fc = (JFileChooser) chooser.getContentPane().getComponent(0);
            // Cancelling on the event thread lets the blocked call return; the join waits at most
            // 10 seconds.
            EventQueue.invokeLater(fc::cancelSelection);
            asking.join(10000);
            // After a cancel the window drops its output file and writes nothing to the old one.
            assertNull(ta.outputFile);
            assertEquals(0, old.length());
        } finally {
            // Hiding the window in finally keeps it from staying on screen when an assertion
            // fails.
            EventQueue.invokeAndWait(() -> ta.setVisible(false));
        }
    }
}
