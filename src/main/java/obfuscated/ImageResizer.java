/*
 * Makes a new MyBufferedImage of the given size by nearest-neighbour sampling: 16-bit grey images
 * stay TYPE_USHORT_GRAY with raw samples, and all others become TYPE_INT_RGB without alpha.
 */
package obfuscated;

import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;

/**
 * Nearest-neighbour resizing, so label images keep exactly their colours.
 */
public class ImageResizer {

    public BufferedImage resize(BufferedImage img, int width, int height) {
        int w = img.getWidth(), h = img.getHeight();
        int type = img.getType() == BufferedImage.TYPE_USHORT_GRAY ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_INT_RGB;
        MyBufferedImage out = new MyBufferedImage(width, height, type);
        for (int y = 0; y < height; y++) {
            // The source row is floor(y * h / height), computed in long so that large sizes cannot
            // overflow; with h 10 and height 4, rows 0, 2, 5 and 7 are used.
            int sy = (int) ((long) y * h / height);
            for (int x = 0; x < width; x++) {
                int sx = (int) ((long) x * w / width);
                if (type == BufferedImage.TYPE_USHORT_GRAY) {
                    // The raw sample is copied because getRGB would give only an 8-bit converted
                    // value.
                    out.getRaster().setSample(x, y, 0, img.getRaster().getSample(sx, sy, 0));
                } else {
                    out.setRGB(x, y, img.getRGB(sx, sy) & 0xFFFFFF);
                }
            }
        }
        return out;
    }
}
