package obfuscated;

import Commons.MyBufferedImage;

import ij.process.ByteProcessor;

import java.awt.image.BufferedImage;

/**
 * Thins the non-zero areas of an image to 1-pixel lines (ImageJ's binary skeleton); the kept pixels keep their
 * value, all others become 0.
 */
public class Skeletonizer {

    public BufferedImage skeletonize(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        ByteProcessor bp = new ByteProcessor(w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Any non-zero pixel, whatever its colour, becomes foreground 255, so the skeleton
                // works on two levels only.
                bp.set(x, y, img.getRGB(x, y) != 0 ? 255 : 0);
            }
        }
        // 255 is passed as the foreground value, matching the values set above.
        bp.skeletonize(255);
        // Pixels off the skeleton stay 0 in this new image.
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bp.get(x, y) == 255) {
                    out.setRGB(x, y, img.getRGB(x, y));
                }
            }
        }
        return out;
    }
}
