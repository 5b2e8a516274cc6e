/*
 * Checks the T1 tables that T1Tracker keeps in each frame folder's TA.db. One test draws a tracked
 * image of four cells and a hand-correction mask, feeds processFrames one bond change, and reads
 * the T1s columns back. Another runs trackStableT1s over three frames where only the first has no
 * T1s table. The last stores text full of quotes in a table whose name has a space and reads it
 * back unchanged.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Commons.GenericFunctionTools;
import Commons.Point3D;
import DB.MySQLDatabseHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The T1 tables in a frame's TA.db, written and read back the way T1Tracker does it. */
public class T1TrackerDbTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedT1TracksReadBackAsTrackStableT1sReadsThem() throws Exception {
        File movie = tmp.newFolder("my movie");
        File folder = new File(movie, "frame 001");
        folder.mkdir();
        // four cells (track ids 10, 20, 30, 40) parted by a white membrane cross
        BufferedImage tracked = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
        BufferedImage hand = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
        int[] ids = {10, 20, 30, 40};
        for (int i = 0; i < 4; i++) {
            Graphics2D g = tracked.createGraphics();
            g.setColor(new Color(ids[i]));
            // Cells are 4x4 squares at (0,0), (5,0), (0,5) and (5,5), filled with new Color(id) so
            // each pixel's RGB equals its track id, e.g. 10 = 0x00000A; the white cross at x=4 and
            // y=4 drawn next then separates them.
            g.fillRect(5 * (i % 2), 5 * (i / 2), 4, 4);
            g.dispose();
        }
        for (BufferedImage img : new BufferedImage[]{tracked, hand}) {
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(4, 0, 1, 9);
            g.fillRect(0, 4, 9, 1);
            g.dispose();
        }
        ImageSaver.save(tracked, new File(folder, "tracked_cells_resized.tif").getPath());
        ImageSaver.save(hand, new File(folder, "handCorrection.tif").getPath());

        // the bond between cells 10 and 20 (frame 0) became the bond between 30 and 40 (frame 1)
        HashMap<Point3D.Integer, Point3D.Integer> bonds = new HashMap<Point3D.Integer, Point3D.Integer>();
        // Key and value are (cell, cell, frame): bond 10-20 in frame 0 maps to bond 30-40 in frame
        // 1, filed under outer key 0.
        bonds.put(new Point3D.Integer(new Point(10, 20), 0), new Point3D.Integer(new Point(30, 40), 1));
        HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> tracked_bonds = new HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>>();
        tracked_bonds.put(0, bonds);
        GenericFunctionTools.cancel = false;
        // The frame is named by its image path; frame 001.tif without the extension is the folder
        // holding the saved images and TA.db.
        new T1Tracker().processFrames(new ArrayList<String>(Arrays.asList(folder.getPath() + ".tif")), tracked_bonds);

        // Columns are picked by their position in paramNamesFull's key order. With a row laid out
        // as in the next test, (0, 10, 20, 1, 30, 40), columns 1-2 and 4-5 hold the two bonds and
        // column 0 the first frame.
        ArrayList<String> keys = new ArrayList<String>(T1Tracker.paramNamesFull.keySet());
        MySQLDatabseHandler handler = new MySQLDatabseHandler(folder.getPath() + "/TA.db");
        ArrayList<Integer>[] res = handler.getColumns("T1s", new String[]{keys.get(1), keys.get(2), keys.get(4), keys.get(5)});
        assertEquals(Arrays.asList(new Point(10, 20)), handler.toArrayListPoint(res, 0, 1));
        assertEquals(Arrays.asList(new Point(30, 40)), handler.toArrayListPoint(res, 2, 3));
        assertEquals(Arrays.asList(0), handler.getColumns("T1s", new String[]{keys.get(0)})[0]);
        handler.closeDb();
    }

    @Test
    public void aFrameWithoutT1sKeepsTheLaterFramesInTheirFolders() throws Exception {
        ArrayList<String> frames = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            File folder = tmp.newFolder("f" + i);
            ImageSaver.save(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), new File(folder, "tracked_cells_resized.tif").getPath());
            // f0 gets no TA.db, while f1 and f2 each get one T1s row (frame 0, bond 10-20, frame
            // 1, bond 30-40).
            if (i > 0) {
                MySQLDatabseHandler handler = new MySQLDatabseHandler(folder.getPath() + "/TA.db");
                handler.arrayListObjects2SQLWithType2("T1s", new ArrayList(Arrays.asList(Arrays.asList(0, 10, 20, 1, 30, 40))), T1Tracker.paramNamesFull);
                handler.closeDb();
            }
            frames.add(folder.getPath() + ".tif");
        }
        GenericFunctionTools.cancel = false;
        new T1Tracker().trackStableT1s(frames);
        // The file appearing in f2 shows that the last frame's output still lands in its own
        // folder after a frame with no T1s.
        assertTrue(new File(tmp.getRoot(), "f2/stable_T1s.tif").exists());
    }

    @Test
    public void tableNameWithASpaceAndQuotedTextAreStoredLiterally() throws Exception {
        File folder = tmp.newFolder("my movie");
        MySQLDatabseHandler handler = new MySQLDatabseHandler(folder.getPath() + "/TA.db");
        String text = "it's a \"T1\"); DROP TABLE x; --";
        ArrayList rows = new ArrayList(Arrays.asList(Arrays.asList(1, 2, text, 4), Arrays.asList(5, 6, 7, 8)));
        handler.arrayListObjects2SQLWithType2("stable T1s", rows, T1Tracker.paramNamesShort);
        String[] cols = T1Tracker.paramNamesShort.keySet().toArray(new String[0]);
        ArrayList[] res = handler.getColumns("stable T1s", cols);
        // Column 2 mixes a string and the integer 7 across rows, and both come back as given,
        // quotes and semicolons included.
        assertEquals(Arrays.asList(1, 5), res[0]);
        assertEquals(Arrays.asList(text, 7), res[2]);
        assertEquals(Arrays.asList(4, 8), res[3]);
        handler.closeDb();
    }
}
