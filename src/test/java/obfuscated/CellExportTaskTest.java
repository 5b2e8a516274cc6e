package obfuscated;

import static org.junit.Assert.assertEquals;

import Commons.MyBufferedImage;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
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
}
