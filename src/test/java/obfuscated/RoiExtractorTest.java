/*
 * Sets up the layout that batch ROI extraction reads: an image file, a folder of the same name
 * without the extension holding mask.tif with two white rectangles, and a list file naming the
 * image. extractRois then writes a serialized list of ROIs into that folder, which
 * ImageLoader.loadObject reads back. A first run with append false creates the file, and a second
 * run with append true adds to it.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Commons.GenericFunctionTools;
import MyShapes.MyPolygon2D;
import MyShapes.PARoi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Mask to ROIs as the batch job runs it: an image list, the mask in each image's folder, a .roi file written there. */
public class RoiExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachWhiteBlobOfTheMaskBecomesOnePolygon() throws Exception {
        File image = new File(tmp.getRoot(), "frame.tif");
        ImageSaver.save(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), image.getPath());
        File folder = new File(tmp.getRoot(), "frame");
        folder.mkdir();
        BufferedImage mask = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mask.createGraphics();
        g.setColor(Color.WHITE);
        Rectangle[] blobs = {new Rectangle(4, 5, 10, 10), new Rectangle(22, 12, 12, 8)};
        for (Rectangle blob : blobs) {
            g.fill(blob);
        }
        g.dispose();
        ImageSaver.save(mask, new File(folder, "mask.tif").getPath());
        File list = new File(tmp.getRoot(), "list.lst");
        try (PrintWriter out = new PrintWriter(list)) {
            out.println(image.getPath());
        }
        String roiName = ImageUtils.roiName(1);
        File roiFile = new File(folder, roiName);

        // cancel is a static flag, so it is cleared here in case an earlier test left it set.
        GenericFunctionTools.cancel = false;
        new RoiExtractor().extractRois(new ListReader().read(list.getPath()), "mask.tif", roiName, false);
        ArrayList rois = (ArrayList) new ImageLoader().loadObject(roiFile.getPath());

        // There is one ROI per rectangle, in the same order as the rectangles, since rois.get(i)
        // is matched to blobs[i].
        assertEquals(2, rois.size());
        for (int i = 0; i < 2; i++) {
            PARoi roi = (PARoi) rois.get(i);
            Rectangle blob = blobs[i];
            assertTrue(roi instanceof MyPolygon2D);
            assertTrue(roi.contains(new Point2D.Double(blob.getCenterX(), blob.getCenterY())));
            // the outline runs along the blob's edge pixels or the background pixels just outside them
            Rectangle2D b = roi.getBounds2D();
            // For the first blob (4,5,10,10), the bounds must lie within x 3..14 and y 4..15 and
            // be at least 9 wide and 9 high.
            assertTrue(b.toString(), new Rectangle(blob.x - 1, blob.y - 1, blob.width + 1, blob.height + 1).contains(b));
            assertTrue(b.toString(), b.getWidth() >= blob.width - 1 && b.getHeight() >= blob.height - 1);
        }

        // appending keeps the ROIs already in the file, before the new ones
        new RoiExtractor().extractRois(new ListReader().read(list.getPath()), "mask.tif", roiName, true);
        ArrayList appended = (ArrayList) new ImageLoader().loadObject(roiFile.getPath());
        // Two ROIs from the first run plus two new ones; index 3 matching the earlier index 1
        // shows that the old entries stay first.
        assertEquals(4, appended.size());
        assertEquals(((PARoi) rois.get(1)).getBounds2D(), ((PARoi) appended.get(3)).getBounds2D());
    }
}
