package Commons;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.function.IntUnaryOperator;

/**
 * Colour conversions of RGB images; each returns a new TYPE_INT_RGB MyBufferedImage.
 */
public class ImageColors {

    private static MyBufferedImage map(BufferedImage img, IntUnaryOperator f) {
        int w = img.getWidth(), h = img.getHeight();
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        img.getRGB(0, 0, w, h, px, 0, w);
        for (int i = 0; i < px.length; i++) {
            px[i] = f.applyAsInt(px[i] & 0xFFFFFF) & 0xFFFFFF;
        }
        return out;
    }

    /** Keeps only the blue byte. */
    public static BufferedImage RGB2B(BufferedImage img) {
        return map(img, rgb -> rgb & 0xFF);
    }

    /** Swaps red and blue. */
    public static BufferedImage RGB2BGR(BufferedImage img) {
        return map(img, rgb -> ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | (rgb >> 16));
    }

    /** Swaps green and blue. */
    public static BufferedImage RGB2RBG(BufferedImage img) {
        return map(img, rgb -> (rgb & 0xFF0000) | ((rgb & 0xFF) << 8) | ((rgb >> 8) & 0xFF));
    }

    /** Grey (mean of red, green and blue) in all three bytes. */
    public static BufferedImage RGB2Grey(BufferedImage img) {
        return map(img, rgb -> {
            int g = ((rgb >> 16) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
            return (g << 16) | (g << 8) | g;
        });
    }

    public static BufferedImage RGB2Gray(BufferedImage img) {
        return RGB2Grey(img);
    }

    /** Keeps the chosen channels and sets the others to 0. */
    public static BufferedImage RGB2R_G_B(BufferedImage img, boolean red, boolean green, boolean blue) {
        int mask = (red ? 0xFF0000 : 0) | (green ? 0xFF00 : 0) | (blue ? 0xFF : 0);
        return map(img, rgb -> rgb & mask);
    }

    /** The brightest of the chosen channels as grey, so that a single channel shows in white. */
    public static BufferedImage forceWhite(BufferedImage img, boolean red, boolean green, boolean blue) {
        return map(img, rgb -> {
            int g = Math.max(red ? rgb >> 16 : 0, Math.max(green ? (rgb >> 8) & 0xFF : 0, blue ? rgb & 0xFF : 0));
            return (g << 16) | (g << 8) | g;
        });
    }

    /** Each byte inverted. */
    public static BufferedImage negative(BufferedImage img) {
        return map(img, rgb -> ~rgb);
    }
}
