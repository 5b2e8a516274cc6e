package obfuscated;

import Commons.MyBufferedImage;

import ij.ImagePlus;
import ij.ImageStack;
import ij.io.Opener;
import ij.process.ImageProcessor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * Reads images into MyBufferedImages (TIFF through ImageJ, other formats through ImageIO) and
 * serialized objects; every reader returns null when the file is missing or unreadable.
 */
public class ImageLoader {

    /**
     * 8-bit grey and RGB images become TYPE_INT_RGB (grey g gives 0x00gggggg), a 16-bit grey image
     * TYPE_USHORT_GRAY with its raw samples, and three 16-bit (or 32-bit) channels a 48-bit (96-bit)
     * MyBufferedImage.
     */
    public BufferedImage load(String path) {
        // A missing path or a folder gives null without logging anything.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            String lower = path.toLowerCase();
            // The extension test ignores case, so ".TIF" goes through ImageJ as well.
            if (lower.endsWith(".tif") || lower.endsWith(".tiff")) {
                return fromImagePlus(new Opener().openImage(path));
            }
            return fromBufferedImage(ImageIO.read(new File(path)));
        } catch (Exception e) {
            System.err.println("could not read " + path + ": " + e);
            return null;
        }
    }

    /** The file path as load reads it; ref is the list entry or folder the file belongs to. */
    public BufferedImage load(String ref, String path) {
        return load(path);
    }

    public BufferedImage loadForSlide(String ref, String path) {
        return load(path);
    }

    public BufferedImage openImage(String ref, String path) {
        return load(path);
    }

    /**
     * An image to display, blend or put in a movie: as load, with 16-bit grey images reduced to an
     * 8-bit grey RGB image. ref is the list entry or folder the file belongs to.
     */
    public BufferedImage loadImage(String ref, String path) {
        BufferedImage img = load(path);
        if (img != null && img.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            // The cast holds because both readers below always return a MyBufferedImage.
            return ((MyBufferedImage) img).get8BitsImage();
        }
        return img;
    }

    /** Frame names offered besides the .tif files found in a frame folder: none. */
    public static Collection<String> loadFrameNames() {
        return new ArrayList<String>();
    }

    /** The object serialized in the file, or null. */
    public Object loadObject(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            System.err.println("could not read " + path + ": " + e);
            return null;
        }
    }

    private static MyBufferedImage fromImagePlus(ImagePlus imp) {
        if (imp == null) {
            return null;
        }
        int w = imp.getWidth(), h = imp.getHeight();
        int bitDepth = imp.getBitDepth();
        ImageStack stack = imp.getStack();
        // A three-slice stack of 16- or 32-bit slices is read as three colour channels. 32-bit
        // samples are truncated toward zero, so 2.7 becomes 2.
        if ((bitDepth == 16 || bitDepth == 32) && stack.getSize() == 3) {
            int[][] channels = new int[3][w * h];
            for (int c = 0; c < 3; c++) {
                ImageProcessor ip = stack.getProcessor(c + 1);
                for (int i = 0; i < w * h; i++) {
                    channels[c][i] = bitDepth == 16 ? ip.get(i) : (int) ip.getf(i);
                }
            }
            return new MyBufferedImage(w, h, channels, bitDepth);
        }
        ImageProcessor ip = imp.getProcessor();
        if (bitDepth == 16) {
            MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_USHORT_GRAY);
            // The short[] samples of ImageJ are copied as they are, without rescaling.
            out.getRaster().setDataElements(0, 0, w, h, ip.getPixels());
            return out;
        }
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] dst = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        // ImageJ converts 8-bit grey and colour to packed RGB. The mask drops the alpha byte, so
        // the values compare as 24-bit colours.
        int[] src = (int[]) ip.convertToRGB().getPixels();
        for (int i = 0; i < dst.length; i++) {
            dst[i] = src[i] & 0xFFFFFF;
        }
        return out;
    }

    private static MyBufferedImage fromBufferedImage(BufferedImage img) {
        if (img == null) {
            return null;
        }
        int w = img.getWidth(), h = img.getHeight();
        Raster raster = img.getRaster();
        if (img.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_USHORT_GRAY);
            // setRect copies the raw 16-bit samples unchanged.
            out.getRaster().setRect(raster);
            return out;
        }
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] dst = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        // Indexed images are excluded because their single band holds palette indices, not grey
        // levels.
        if (raster.getNumBands() == 1 && !(img.getColorModel() instanceof IndexColorModel)) {
            // grey samples are read raw: getRGB would pass them through a gamma conversion
            int[] grey = raster.getSamples(0, 0, w, h, 0, (int[]) null);
            // Samples are stretched to 0..255. At 8 bits they are kept as they are; at 4 bits max
            // is 15, so 7 becomes 7*255/15 = 119; at 1 bit, 1 becomes 255.
            int max = (1 << raster.getSampleModel().getSampleSize(0)) - 1;
            for (int i = 0; i < dst.length; i++) {
                int g = max == 255 ? grey[i] : grey[i] * 255 / max;
                dst[i] = (g << 16) | (g << 8) | g;
            }
        } else {
            // getRGB converts every other colour model to sRGB, and the loop below then drops
            // alpha.
            img.getRGB(0, 0, w, h, dst, 0, w);
            for (int i = 0; i < dst.length; i++) {
                dst[i] &= 0xFFFFFF;
            }
        }
        return out;
    }
}
