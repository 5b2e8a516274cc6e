package Commons;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Flips and rotations of images; each returns a new MyBufferedImage.
 */
public class ImageTransformations {

    /** The flipped copy keeps 16-bit grey images 16-bit; other images become TYPE_INT_RGB. */
    private static BufferedImage flip(BufferedImage img, boolean horizontally, boolean vertically) {
        int w = img.getWidth(), h = img.getHeight();
        // out is a MyBufferedImage, whose setRGB stores the low 16 bits as the grey sample; with a
        // MyBufferedImage source getRGB hands over the raw sample.
        int type = img.getType() == BufferedImage.TYPE_USHORT_GRAY ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_INT_RGB;
        MyBufferedImage out = new MyBufferedImage(w, h, type);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Mirror mapping: column 0 goes to w-1 and row 0 to h-1.
                out.setRGB(horizontally ? w - 1 - x : x, vertically ? h - 1 - y : y, img.getRGB(x, y));
            }
        }
        return out;
    }

    /** Mirrors left and right. */
    public BufferedImage horizontalFlip(BufferedImage img) {
        return flip(img, true, false);
    }

    /** Mirrors top and bottom. */
    public BufferedImage verticalFlip(BufferedImage img) {
        return flip(img, false, true);
    }

    public BufferedImage flipHorizontallyAndVertically(BufferedImage img) {
        return flip(img, true, true);
    }

    /**
     * Turns the image clockwise by degrees about its centre, with bilinear (interpolation 1) or
     * nearest neighbour (0) interpolation; enlarge makes the canvas hold the whole turned image,
     * otherwise it keeps the original size. Uncovered pixels are black.
     */
    public BufferedImage rotate(BufferedImage img, int degrees, int interpolation, boolean enlarge) {
        int w = img.getWidth(), h = img.getHeight();
        double angle = Math.toRadians(degrees);
        int outW = w, outH = h;
        if (enlarge) {
            double cos = Math.abs(Math.cos(angle)), sin = Math.abs(Math.sin(angle));
            // The bounding box of the turned image: w 100, h 50 at 90 degrees gives 50 by 100; at
            // 45 degrees both are 106.
            outW = (int) Math.round(w * cos + h * sin);
            outH = (int) Math.round(w * sin + h * cos);
        }
        // A new TYPE_INT_RGB image starts black, which is why uncovered corners are black; alpha
        // is lost.
        MyBufferedImage out = new MyBufferedImage(outW, outH, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation == 1
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        AffineTransform at = new AffineTransform();
        // Applied to the image's points in reverse: its centre moves to the origin, turns, then
        // moves to the canvas centre; in Java2D's y-down space a positive angle turns clockwise.
        at.translate(outW / 2.0, outH / 2.0);
        at.rotate(angle);
        at.translate(-w / 2.0, -h / 2.0);
        g.drawImage(img, at, null);
        g.dispose();
        return out;
    }
}
