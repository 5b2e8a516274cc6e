package Commons;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * A BufferedImage whose getRGB returns the stored value without the alpha byte that the JDK adds: 0x00RRGGBB for RGB
 * images, the full int for ARGB images and the raw sample for 16-bit grey images. 3x16-bit (48-bit) and 3x32-bit
 * (96-bit) images keep their channels beside an 8-bit RGB view; getRGB(x, y, channel) reads channel 1..3.
 */
public class MyBufferedImage extends BufferedImage {

    /**
     * Null for ordinary images; set only for 48- and 96-bit images.
     */
    int[][] deepChannels;
    int bitsPerChannel;
    double[] doubleLayer;

    public MyBufferedImage(int width, int height) {
        super(width, height, TYPE_INT_ARGB);
    }

    public MyBufferedImage(int width, int height, int imageType) {
        super(width, height, imageType);
    }

    public MyBufferedImage(double width, double height) {
        // Sizes are truncated: 10.9 gives 10.
        this((int) width, (int) height);
    }

    public MyBufferedImage(double width, double height, int imageType) {
        this((int) width, (int) height, imageType);
    }

    /**
     * A 48-bit (bitsPerChannel 16) or 96-bit (bitsPerChannel 32) image from its three channels, each of
     * width*height values; the RGB view holds the top 8 bits of each channel.
     */
    public MyBufferedImage(int width, int height, int[][] channels, int bitsPerChannel) {
        this(width, height, TYPE_INT_RGB);
        this.deepChannels = channels;
        this.bitsPerChannel = bitsPerChannel;
        // Shifts the top 8 bits of each channel into the byte: a 16-bit 0xABCD gives 0xAB; 32-bit
        // channels shift by 24.
        int shift = bitsPerChannel - 8;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int rgb = 0;
                for (int c = 0; c < 3; c++) {
                    // Channel 0 ends in the top byte, so channels are red, green, blue in order.
                    rgb = (rgb << 8) | ((channels[c][i] >>> shift) & 0xFF);
                }
                setRGB(x, y, rgb);
            }
        }
    }

    @Override
    public int getRGB(int x, int y) {
        switch (getType()) {
            case TYPE_INT_RGB:
                // Read from the buffer, indexed row by row without padding as for images made by
                // these constructors; the top byte is masked off instead of the 0xFF alpha the JDK
                // would add.
                return ((DataBufferInt) getRaster().getDataBuffer()).getElem(y * getWidth() + x) & 0xFFFFFF;
            case TYPE_INT_ARGB:
                return ((DataBufferInt) getRaster().getDataBuffer()).getElem(y * getWidth() + x);
            case TYPE_USHORT_GRAY:
                // The raw sample, 0..65535, rather than an 8-bit grey.
                return getRaster().getSample(x, y, 0);
            default:
                return super.getRGB(x, y) & 0xFFFFFF;
        }
    }

    @Override
    public void setRGB(int x, int y, int rgb) {
        if (getType() == TYPE_USHORT_GRAY) {
            // Only the low 16 bits are kept: 70000 is stored as 4464.
            getRaster().setSample(x, y, 0, rgb & 0xFFFF);
        } else {
            super.setRGB(x, y, rgb);
        }
    }

    /** The value of channel 1, 2 or 3 of a 48- or 96-bit image, else of the red, green or blue byte. */
    public int getRGB(int x, int y, int channel) {
        if (deepChannels != null) {
            // channel is 1-based here: 1 reads deepChannels[0].
            return deepChannels[channel - 1][y * getWidth() + x];
        }
        // Channel 1 shifts by 16 (red), 2 by 8 (green), 3 by 0 (blue).
        return (getRGB(x, y) >> (8 * (3 - channel))) & 0xFF;
    }

    public boolean is16Bits() {
        // Also true for 48- and 96-bit images, not only 16-bit grey ones.
        return getType() == TYPE_USHORT_GRAY || deepChannels != null;
    }

    /** True for an image of several deep channels (48- or 96-bit). */
    public boolean isStack() {
        return deepChannels != null;
    }

    public boolean is48Bits() {
        return deepChannels != null && bitsPerChannel == 16;
    }

    public boolean is96Bits() {
        return deepChannels != null && bitsPerChannel == 32;
    }

    /** Gives this image its own copy of the 48- or 96-bit channels of src (nothing when src has none). */
    public void copyDeepChannels(MyBufferedImage src) {
        if (src.deepChannels != null) {
            // Each channel array is cloned, so later edits to either image leave the other alone;
            // the RGB view pixels are not copied.
            deepChannels = new int[src.deepChannels.length][];
            for (int c = 0; c < deepChannels.length; c++) {
                deepChannels[c] = src.deepChannels[c].clone();
            }
            bitsPerChannel = src.bitsPerChannel;
        }
    }

    /** An 8-bit grey RGB image (grey in each byte) of a 16-bit image, its range stretched to 0..255. */
    public BufferedImage get8BitsImage() {
        int w = getWidth(), h = getHeight();
        MyBufferedImage out = new MyBufferedImage(w, h, TYPE_INT_RGB);
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = grey(x, y);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // At least 1, so a flat image maps to 0 instead of dividing by zero. Min 1000, max 3000:
        // value 2000 gives 127.5, rounded to 128.
        double range = Math.max(1, max - min);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int g = (int) Math.round((grey(x, y) - min) * 255. / range);
                out.setRGB(x, y, (g << 16) | (g << 8) | g);
            }
        }
        return out;
    }

    private int grey(int x, int y) {
        if (deepChannels != null) {
            // A deep image's grey is the integer mean of its three channels.
            return (getRGB(x, y, 1) + getRGB(x, y, 2) + getRGB(x, y, 3)) / 3;
        }
        return getRGB(x, y);
    }

    /** Allocates a double layer holding the current pixel values. */
    public void doubleProducer() {
        int w = getWidth();
        doubleLayer = new double[w * getHeight()];
        for (int i = 0; i < doubleLayer.length; i++) {
            // Row-major index: with w 4, i 5 is pixel (1, 1).
            doubleLayer[i] = getRGB(i % w, i / w);
        }
    }

    public double getRGBd(int x, int y) {
        // doubleProducer must have run first; until then doubleLayer is null.
        return doubleLayer[y * getWidth() + x];
    }

    /**
     * The double argument picks this overload: setRGB(x, y, 2.0) writes the layer, setRGB(x, y, 2)
     * the pixel.
     */
    public void setRGB(int x, int y, double value) {
        doubleLayer[y * getWidth() + x] = value;
    }

    /** Rescales the double layer linearly from its min..max to 0..max. */
    public void normalize(double max) {
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (double d : doubleLayer) {
            lo = Math.min(lo, d);
            hi = Math.max(hi, d);
        }
        // A constant layer uses range 1, so every value becomes 0. Values 2..6 with max 255: 4
        // gives 127.5.
        double range = hi - lo == 0 ? 1 : hi - lo;
        for (int i = 0; i < doubleLayer.length; i++) {
            doubleLayer[i] = (doubleLayer[i] - lo) * max / range;
        }
    }

    /** Writes the double layer back into the pixels, rounded and clamped to 0..255 per grey pixel. */
    public void double2Image() {
        int w = getWidth();
        for (int i = 0; i < doubleLayer.length; i++) {
            // Clamped before rounding: -3 gives 0, 300.4 gives 255, 12.5 gives 13.
            int v = (int) Math.round(Math.max(0, Math.min(255, doubleLayer[i])));
            setRGB(i % w, i / w, (v << 16) | (v << 8) | v);
        }
    }
}
