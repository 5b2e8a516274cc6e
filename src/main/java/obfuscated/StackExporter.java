package obfuscated;

import Commons.MyBufferedImage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Movie frames recentred on a clone ("Recenter frames on clone center" in ListEditorPanel): for each frame that has
 * the mask of clone cloneNb, the image fileToOpen of its folder is moved so that the centre of the clone's cells
 * (0xFF in the mask) lies at the centre of the image, and saved as outName in the same folder.
 */
public class StackExporter {

    public void exportStack(ArrayList<String> frames, int cloneNb, String fileToOpen, String outName) {
        for (String frame : frames) {
            String folder = ImageUtils.getName(frame);
            BufferedImage clone = new ImageLoader().load(folder + "/" + ImageUtils.frameFileName(cloneNb));
            // Frames without this clone's mask are skipped and get no output file.
            if (clone == null) {
                continue;
            }
            // The sums are long so that large masks cannot overflow them.
            long sumX = 0, sumY = 0, n = 0;
            for (int x = 0; x < clone.getWidth(); x++) {
                for (int y = 0; y < clone.getHeight(); y++) {
                    if (clone.getRGB(x, y) == 0xFF) {
                        sumX += x;
                        sumY += y;
                        n++;
                    }
                }
            }
            BufferedImage img = new ImageLoader().loadImage(frame, folder + "/" + fileToOpen);
            int w = img.getWidth(), h = img.getHeight();
            // Areas the shift leaves uncovered stay black in the new image.
            BufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            // Offset moves the centroid to the centre, e.g. w=100 and centroid x=30 give 50 - 30 =
            // 20. Both divisions truncate. With no cell pixel the image is copied unshifted.
            g.drawImage(img, n == 0 ? 0 : (int) (w / 2 - sumX / n), n == 0 ? 0 : (int) (h / 2 - sumY / n), null);
            g.dispose();
            ImageSaver.save(out, folder + "/" + outName);
        }
    }
}
