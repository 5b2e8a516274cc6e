/*
 * Combines several images pixel by pixel with one of four arithmetic operations into a
 * double-valued result image. Each public method picks an operation code and delegates to combine.
 * combine sizes the result from the largest or smallest input dimensions, seeds it with the first
 * non-null image and folds every later image into it. Each input pixel is reduced to one channel
 * by shifting and masking with values derived from a bit depth. The result can be rescaled to
 * 0-255 and written back as image pixels.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;

public class ImageArithmetic extends GenericFunctionTools {
    /**
     * Operation codes passed to combine and matched in its switch.
     */
    private static final int ADD = 0;
    private static final int SUBTRACT = 1;
    private static final int MULTIPLY = 2;
    private static final int DIVIDE = 3;

    /**
     * Adds the images pixel by pixel, optionally normalizing the result to 0-255.
     */
	public BufferedImage add(boolean standardNormalization, boolean normalizeToMaxSize, int minBitDepth, BufferedImage... imgs) {
        return combine(standardNormalization, normalizeToMaxSize, minBitDepth, ADD, imgs);
    }

	/**
	 * normalizeToArea is passed on as combine's standardNormalization flag, so it triggers the
	 * same 0-255 rescale as in add.
	 */
	public BufferedImage multiply(boolean normalizeToArea, boolean normalizeToMaxSize, int minBitDepth, BufferedImage... imgs) {
        return combine(normalizeToArea, normalizeToMaxSize, minBitDepth, MULTIPLY, imgs);
    }

	public BufferedImage divide(boolean normalizeToArea, boolean normalizeToMaxSize, int minBitDepth, BufferedImage... imgs) {
        return combine(normalizeToArea, normalizeToMaxSize, minBitDepth, DIVIDE, imgs);
    }

	public BufferedImage subtract(boolean normalizeToArea, boolean normalizeToMaxSize, int minBitDepth, BufferedImage... imgs) {
        return combine(normalizeToArea, normalizeToMaxSize, minBitDepth, SUBTRACT, imgs);
    }

    private BufferedImage combine(boolean standardNormalization, boolean normalizeToMaxSize, int minBitDepth, int operation, BufferedImage... imgs) {
        int maxWidth = 0;
        int minWidth = Integer.MAX_VALUE;
        int maxHeight = 0;
        int minHeight = Integer.MAX_VALUE;

        // Null or empty input gives null.
        if (imgs == null || imgs.length == 0) {
            return null;
        }

        // Null entries are skipped here and in the combining loop, so they neither shape the
        // result nor contribute pixels.
        for (BufferedImage img : imgs) {
            if (img == null) {
                continue;
            }

            minHeight = minHeight > img.getHeight() ? img.getHeight() : minHeight;
            maxHeight = maxHeight < img.getHeight() ? img.getHeight() : maxHeight;

            minWidth = minWidth > img.getWidth() ? img.getWidth() : minWidth;
            maxWidth = maxWidth < img.getWidth() ? img.getWidth() : maxWidth;
        }

        // If every entry was null, the maxima stay 0 and the minima stay at Integer.MAX_VALUE, so
        // null is returned.
        if (maxWidth == 0 || maxHeight == 0) {
            return null;
        }
        if (minWidth == Integer.MAX_VALUE || minHeight == Integer.MAX_VALUE) {
            return null;
        }
		MyBufferedImage result;
        // Example: inputs of 100x80 and 60x120 give a 100x120 result with normalizeToMaxSize, and
        // a 60x80 result without it.
        if (normalizeToMaxSize) {
            result = new MyBufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_RGB);
        } else {
            result = new MyBufferedImage(minWidth, minHeight, BufferedImage.TYPE_INT_RGB);
        }
        result.doubleProducer();

        final int toBit = ImageUtils.getBitShift(minBitDepth);
        final int mask = ImageUtils.getBitMask(minBitDepth);

        //now combine the pixels of all images
        boolean first = true;
        for (BufferedImage img : imgs) {
            if (img == null) {
                continue;
            }
            // Bounds are clipped to the overlap with the result, so result pixels outside this
            // image keep whatever earlier images put there.
            final int xd = img.getWidth() <= result.getWidth() ? img.getWidth() : result.getWidth();
            final int yd = img.getHeight() <= result.getHeight() ? img.getHeight() : result.getHeight();
            // cancel is checked once per column, so a cancellation stops before the next column
            // and the partly combined result is still returned.
            for (int x = 0; x < xd && cancel == false; x++) {
                for (int y = 0; y < yd; y++) {
                    final double px1 = result.getRGBd(x, y);
                    // The packed pixel is shifted right and masked so that only one channel's
                    // value takes part in the arithmetic.
                    final int px2 = (img.getRGB(x, y) >> toBit) & mask;

                    // For the first non-null image the switch falls to default, so its channel
                    // value is copied in as the seed. Later images apply the operation to the
                    // accumulated value. Example with SUBTRACT and values 200, 50, 30: 200, then
                    // 150, then 120.
                    double px0 = first ? px2 : px1;
                    switch (first ? -1 : operation) {
                        case MULTIPLY:
                            px0 = (px1 * px2);
                            break;
                        case DIVIDE:
                            px0 = (px1 / px2); //division by zero yields Infinity or NaN
                            break;
                        case ADD:
                            px0 = (px1 + px2);
                            break;
                        case SUBTRACT:
                            px0 = (px1 - px2);
                            break;
                        default:
                    }

                    result.setRGB(x, y, px0);
                }
            }
            first = false;
        }

        // Without this flag the result keeps its raw doubles, which can be negative, above 255,
        // infinite or NaN.
        if (standardNormalization) {
            result.normalize(255.0);
            result.double2Image();
        }

        return result;
    }

	public static void main(String[] args) {

		BufferedImage img1 = ImageUtils.loadImage(ImageArithmetic.class);
		BufferedImage img2 = ImageUtils.loadImage(ImageArithmetic.class, "handCorrection.tif");
		BufferedImage img3 = ImageUtils.loadImage(ImageArithmetic.class, "tracked_cells_resized.tif");

        boolean standardNormalization = true, normalizeToMaxSize = true;

        // Loads three images, combines them with each of the four operations and passes the four
        // results to ImageSaver.popJ.
        ImageSaver.popJ(new BufferedImage[]{
                new ImageArithmetic().combine(standardNormalization, normalizeToMaxSize, BufferedImage.TYPE_INT_RGB, ADD, img1, img2, img3),
                new ImageArithmetic().combine(standardNormalization, normalizeToMaxSize, BufferedImage.TYPE_INT_RGB, SUBTRACT, img1, img2, img3),
                new ImageArithmetic().combine(standardNormalization, normalizeToMaxSize, BufferedImage.TYPE_INT_RGB, MULTIPLY, img1, img2, img3),
                new ImageArithmetic().combine(standardNormalization, normalizeToMaxSize, BufferedImage.TYPE_INT_RGB, DIVIDE, img1, img2, img3)});
	}
}
