package obfuscated;

import java.awt.image.BufferedImage;

/**
 * One step of erosion or dilation of the regions of a mask or label image that white (0xFFFFFF) separates: erode
 * whitens every pixel next to white (cells shrink, white borders and white bonds thicken); dilate gives every white
 * pixel the value of a non-white neighbour (cells grow over the borders). Both look at the 8 neighbours and return
 * a new image.
 */
public class ImageErosion {

    private static final int WHITE = 0xFFFFFF;

    public static BufferedImage erode(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        // All tests read the input values, never out, so one call is exactly one step. Pixels
        // changed earlier in the same call do not count.
        int[] px = pixels(img);
        BufferedImage out = ImageUtils.copyImg(img);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (px[y * w + x] != WHITE && neighbour(px, w, h, x, y, true) >= 0) {
                    out.setRGB(x, y, WHITE);
                }
            }
        }
        return out;
    }

    public static BufferedImage dilate(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = pixels(img);
        BufferedImage out = ImageUtils.copyImg(img);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (px[y * w + x] == WHITE) {
                    // Takes the first non-white neighbour in scan order (top row first, left to
                    // right). Where two cells meet at a white pixel, the upper-left one wins.
                    int n = neighbour(px, w, h, x, y, false);
                    if (n >= 0) {
                        out.setRGB(x, y, px[n]);
                    }
                }
            }
        }
        return out;
    }

    /** The index of the first of the 8 neighbours that is white (or, with white false, not white); -1 if none. */
    private static int neighbour(int[] px, int w, int h, int x, int y, boolean white) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int nx = x + dx, ny = y + dy;
                // Neighbours outside the image are ignored, so the image edge counts as neither
                // white nor non-white.
                if ((dx != 0 || dy != 0) && nx >= 0 && ny >= 0 && nx < w && ny < h && (px[ny * w + nx] == WHITE) == white) {
                    return ny * w + nx;
                }
            }
        }
        return -1;
    }

    /** The 24-bit values (the raw sample for 16-bit images). */
    private static int[] pixels(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The alpha byte is dropped, so white compares equal to 0xFFFFFF whatever its
                // alpha.
                px[y * w + x] = img.getRGB(x, y) & 0xFFFFFF;
            }
        }
        return px;
    }
}
