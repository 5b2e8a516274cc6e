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
            int sy = (int) ((long) y * h / height);
            for (int x = 0; x < width; x++) {
                out.setRGB(x, y, img.getRGB((int) ((long) x * w / width), sy) & 0xFFFFFF);
            }
        }
        return out;
    }
}
