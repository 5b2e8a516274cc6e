package obfuscated;

import Commons.MyBufferedImage;

import ij.plugin.filter.RankFilters;
import ij.process.FloatProcessor;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Smoothing filters used before segmentation: Gaussian blur, a Kuwahara pass and a median pre-filter. Each returns
 * a new MyBufferedImage of the same kind as its input (RGB, 16-bit grey, or 3x16/3x32-bit) and leaves the input
 * untouched; each channel is filtered on its own.
 */
public class GaussianBlur {

    /** sigma of the extra blur before the progressive segmentation */
    public static double DEFAULT_SIGMA = 1.0;
    /** sigma of the "max pass" of kernel diameter 3 (HandCorrectionBatch) */
    public static double SETTING_FOR_METHOD_3 = 0.5;
    /** sigma of the "max pass" of any other kernel diameter (5) */
    public static double SETTING_FOR_OTHER_METHODS = 1.0;

    /** A sigma of 0 or less gives an unblurred copy. */
    public BufferedImage blur(BufferedImage img, double sigma) {
        float[][] planes = toPlanes(img);
        // A sigma of 0 or less leaves the planes as read, giving an unfiltered copy.
        if (sigma > 0) {
            ij.plugin.filter.GaussianBlur gb = new ij.plugin.filter.GaussianBlur();
            gb.showProgress(false);
            for (float[] plane : planes) {
                // FloatProcessor wraps the plane array, so the blur changes the plane in place and
                // fromPlanes reads the result.
                gb.blurGaussian(new FloatProcessor(img.getWidth(), img.getHeight(), plane), sigma);
            }
        }
        return fromPlanes(img, planes);
    }

    /**
     * Kuwahara filter of the given kernel diameter (5 or 7 in WatershedDialog): each pixel takes the mean of the
     * least varying of the four (diameter+1)/2 squares that have it as a corner.
     */
    public BufferedImage applyBlurMethod(BufferedImage img, int diameter) {
        float[][] planes = toPlanes(img);
        int w = img.getWidth(), h = img.getHeight();
        // q is the square's side minus one: diameter 5 gives 3x3 squares (q = 2), 7 gives 4x4 (q =
        // 3), and 1 gives the pixel alone.
        int q = Math.max(1, (diameter + 1) / 2) - 1;
        for (int c = 0; c < planes.length; c++) {
            float[] p = planes[c];
            // summed-area tables of the values and of their squares, one row and column larger
            double[] s = new double[(w + 1) * (h + 1)];
            double[] s2 = new double[(w + 1) * (h + 1)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double v = p[y * w + x];
                    int i = (y + 1) * (w + 1) + x + 1;
                    // s[i] sums rows 0..y and columns 0..x. In the table of width w+1, i-1 is the
                    // left entry, i-w-1 the one above and i-w-2 the one above-left.
                    s[i] = v + s[i - 1] + s[i - w - 1] - s[i - w - 2];
                    s2[i] = v * v + s2[i - 1] + s2[i - w - 1] - s2[i - w - 2];
                }
            }
            float[] out = new float[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double bestVar = Double.MAX_VALUE, bestMean = 0;
                    for (int k = 0; k < 4; k++) {
                        // Bit 0 picks the left or right square and bit 1 the upper or lower; all
                        // four have (x, y) as a corner.
                        int x0 = (k & 1) == 0 ? x - q : x, y0 = (k & 2) == 0 ? y - q : y;
                        // x1 and y1 come from the unclipped start, so at the edge the square is
                        // cut, not moved; n counts only the pixels it covers.
                        int x1 = Math.min(w - 1, x0 + q), y1 = Math.min(h - 1, y0 + q);
                        x0 = Math.max(0, x0);
                        y0 = Math.max(0, y0);
                        // Square sum from the table: e - b - d + a.
                        int a = y0 * (w + 1) + x0, b = y0 * (w + 1) + x1 + 1, d = (y1 + 1) * (w + 1) + x0, e = (y1 + 1) * (w + 1) + x1 + 1;
                        double n = (x1 - x0 + 1) * (y1 - y0 + 1);
                        double mean = (s[e] - s[b] - s[d] + s[a]) / n;
                        // Variance as the mean of squares minus the squared mean. Only a strictly
                        // smaller variance wins, so ties keep the earlier square.
                        double var = (s2[e] - s2[b] - s2[d] + s2[a]) / n - mean * mean;
                        if (var < bestVar) {
                            bestVar = var;
                            bestMean = mean;
                        }
                    }
                    out[y * w + x] = (float) bestMean;
                }
            }
            planes[c] = out;
        }
        return fromPlanes(img, planes);
    }

    /** Median filter of the given kernel diameter (3 gives 3x3). */
    public BufferedImage preFilter(BufferedImage img, int diameter) {
        float[][] planes = toPlanes(img);
        for (float[] plane : planes) {
            // The radius is (diameter-1)/2, so diameter 3 gives radius 1.0.
            new RankFilters().rank(new FloatProcessor(img.getWidth(), img.getHeight(), plane), (diameter - 1) / 2.0, RankFilters.MEDIAN);
        }
        return fromPlanes(img, planes);
    }

    /** The channels of the image: one for 16-bit grey, else three (red, green, blue or the three deep channels). */
    private static float[][] toPlanes(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        if (isDeep(img)) {
            float[][] planes = new float[3][w * h];
            for (int c = 0; c < 3; c++) {
                for (int i = 0; i < w * h; i++) {
                    // Deep channels are read through MyBufferedImage's getRGB, with channel
                    // numbers starting at 1.
                    planes[c][i] = ((MyBufferedImage) img).getRGB(i % w, i / w, c + 1);
                }
            }
            return planes;
        }
        if (img.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            float[] plane = new float[w * h];
            // 16-bit grey is read straight from the raster, keeping the 16 bits that getRGB would
            // cut to 8.
            img.getRaster().getSamples(0, 0, w, h, 0, plane);
            return new float[][]{plane};
        }
        int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
        float[][] planes = new float[3][w * h];
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is dropped; the output is plain RGB.
            planes[0][i] = (rgb[i] >> 16) & 0xFF;
            planes[1][i] = (rgb[i] >> 8) & 0xFF;
            planes[2][i] = rgb[i] & 0xFF;
        }
        return planes;
    }

    /** A new image of the kind of like from filtered channels, rounded and clamped to the channel range. */
    private static BufferedImage fromPlanes(BufferedImage like, float[][] planes) {
        int w = like.getWidth(), h = like.getHeight();
        if (isDeep(like)) {
            // 48-bit images clamp at 65535 per channel, 96-bit images at Integer.MAX_VALUE.
            int bits = ((MyBufferedImage) like).is48Bits() ? 16 : 32;
            int[][] channels = new int[3][w * h];
            for (int c = 0; c < 3; c++) {
                for (int i = 0; i < w * h; i++) {
                    channels[c][i] = (int) Math.max(0, Math.min(bits == 16 ? 65535 : Integer.MAX_VALUE, Math.round(planes[c][i])));
                }
            }
            return new MyBufferedImage(w, h, channels, bits);
        }
        // One plane occurs only for 16-bit grey input, since deep images are handled above.
        if (planes.length == 1) {
            MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_USHORT_GRAY);
            WritableRaster r = out.getRaster();
            int[] v = new int[w * h];
            for (int i = 0; i < v.length; i++) {
                // Rounded, then clamped: -0.4 gives 0, and 65535.6 rounds to 65536 and is clamped
                // to 65535.
                v[i] = Math.max(0, Math.min(65535, Math.round(planes[0][i])));
            }
            r.setSamples(0, 0, w, h, 0, v);
            return out;
        }
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            int r = Math.max(0, Math.min(255, Math.round(planes[0][i])));
            int g = Math.max(0, Math.min(255, Math.round(planes[1][i])));
            int b = Math.max(0, Math.min(255, Math.round(planes[2][i])));
            rgb[i] = (r << 16) | (g << 8) | b;
        }
        out.setRGB(0, 0, w, h, rgb, 0, w);
        return out;
    }

    private static boolean isDeep(BufferedImage img) {
        return img instanceof MyBufferedImage && (((MyBufferedImage) img).is48Bits() || ((MyBufferedImage) img).is96Bits());
    }
}
