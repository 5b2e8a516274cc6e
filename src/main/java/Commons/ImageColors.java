package Commons;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Colour conversions of RGB images; each returns a new TYPE_INT_RGB MyBufferedImage.
 */
public class ImageColors {

    /** 0 keeps mask's channels, 1 swaps red and blue, 2 green and blue, 3 grey, 4 mask's brightest grey, 5 negative. */
    private static MyBufferedImage map(BufferedImage img, int conversion, int mask) {
        int w = img.getWidth(), h = img.getHeight();
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        // getRGB writes straight into the output's backing array, so px is the result; the alpha
        // it adds is stripped below.
        img.getRGB(0, 0, w, h, px, 0, w);
        for (int i = 0; i < px.length; i++) {
            // Alpha is masked off first, so rgb >> 16 gives red alone instead of a sign-extended
            // value.
            int rgb = px[i] & 0xFFFFFF, r = rgb >> 16, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
            switch (conversion) {
                case 0: px[i] = rgb & mask; break;
                case 1: px[i] = (b << 16) | (g << 8) | r; break;
                case 2: px[i] = (r << 16) | (b << 8) | g; break;
                // The integer mean times 0x010101 copies grey into all three bytes: (90+120+150)/3
                // = 120 gives 0x787878.
                case 3: px[i] = 0x010101 * ((r + g + b) / 3); break;
                // The shifted mask keeps a channel only when its flag is set: green only (0xFF00)
                // gives r & 0 = 0, g & 0xFF = g, b & 0 = 0, so grey g.
                case 4: px[i] = 0x010101 * Math.max(r & (mask >> 16), Math.max(g & (mask >> 8), b & mask)); break;
                // Also reached by any other conversion value; XOR flips each byte: 0x102030 gives
                // 0xEFDFCF.
                default: px[i] = rgb ^ 0xFFFFFF;
            }
        }
        return out;
    }

    /** Keeps only the blue byte. */
    public static BufferedImage RGB2B(BufferedImage img) {
        return map(img, 0, 0xFF);
    }

    /** Swaps red and blue. */
    public static BufferedImage RGB2BGR(BufferedImage img) {
        return map(img, 1, 0);
    }

    /** Swaps green and blue. */
    public static BufferedImage RGB2RBG(BufferedImage img) {
        return map(img, 2, 0);
    }

    /** Grey (mean of red, green and blue) in all three bytes. */
    public static BufferedImage RGB2Grey(BufferedImage img) {
        return map(img, 3, 0);
    }

    public static BufferedImage RGB2Gray(BufferedImage img) {
        return RGB2Grey(img);
    }

    /** Keeps the chosen channels and sets the others to 0. */
    public static BufferedImage RGB2R_G_B(BufferedImage img, boolean red, boolean green, boolean blue) {
        return map(img, 0, (red ? 0xFF0000 : 0) | (green ? 0xFF00 : 0) | (blue ? 0xFF : 0));
    }

    /** The brightest of the chosen channels as grey, so that a single channel shows in white. */
    public static BufferedImage forceWhite(BufferedImage img, boolean red, boolean green, boolean blue) {
        return map(img, 4, (red ? 0xFF0000 : 0) | (green ? 0xFF00 : 0) | (blue ? 0xFF : 0));
    }

    /** Each byte inverted. */
    public static BufferedImage negative(BufferedImage img) {
        return map(img, 5, 0);
    }
}
