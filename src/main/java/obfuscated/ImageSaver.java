package obfuscated;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.batik.dom.util.DOMUtilities;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes images (format from the file extension), serialized objects, SVG documents and palettes,
 * and shows images or text in ImageJ windows for debugging.
 */
public class ImageSaver {

    /**
     * .png, .jpg, .jpeg, .bmp and .gif go through ImageIO; any other path (.tif, .tiff or no
     * extension) is written as it is as a TIFF: 16-bit grey images as 16-bit, the others as RGB.
     * Missing parent folders are created.
     */
    public static void save(BufferedImage img, String path) {
        try {
            File file = new File(path);
            // getParentFile is null for a bare file name, which is then written to the working
            // folder.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            String name = file.getName().toLowerCase();
            // Only the last path component is looked at, in lower case, so a dot in a folder name
            // does not count as an extension.
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("bmp") || ext.equals("gif")) {
                // ImageIO.write returns false instead of throwing when no writer takes the image.
                // That case is only logged.
                if (!ImageIO.write(img, ext, file)) {
                    System.err.println("no " + ext + " writer for this image: " + path);
                }
            } else {
                // The path is written exactly as given, so a name without extension gets none
                // added.
                new FileSaver(toImagePlus(img, file.getName())).saveAsTiff(path);
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
    }

    /** Same as save(img, path); the number is not used. */
    public static void save(int n, BufferedImage img, String path) {
        // The number is ignored.
        save(img, path);
    }

    private static ImagePlus toImagePlus(BufferedImage img, String title) {
        int w = img.getWidth(), h = img.getHeight();
        ImageProcessor ip;
        if (img.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            // The short[] cast holds only because a TYPE_USHORT_GRAY raster returns its samples as
            // shorts.
            ip = new ShortProcessor(w, h, (short[]) img.getRaster().getDataElements(0, 0, w, h, null), null);
        } else {
            // getRGB yields packed ARGB ints in sRGB, which is what ColorProcessor takes.
            ip = new ColorProcessor(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        }
        return new ImagePlus(title, ip);
    }

    /** Shows each image in an ImageJ window and each other object as a line of the ImageJ log. */
    public static void popJ(Object... objects) {
        for (Object o : objects) {
            if (o instanceof BufferedImage) {
                toImagePlus((BufferedImage) o, "popJ").show();
            } else if (o != null) {
                IJ.log(o.toString());
            }
        }
    }

    public static void saveObject(Object object, String path) {
        // The absolute form gives a bare relative name a parent folder, so getParentFile is not
        // null here.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
    }

    /** Saves a list of ROIs so that ImageLoader.loadObject reads it back. */
    public static void savePolygons(ArrayList rois, String path) {
        saveObject(rois, path);
    }

    public static void saveAsSVG(Document doc, String path) {
        // UTF-8 is stated explicitly, so the output does not depend on the platform's default
        // charset.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            DOMUtilities.writeDocument(doc, out);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
    }

    /** Sets the width and height of the root svg element, in pixels. */
    public static void setSize(Document doc, int width, int height) {
        Element root = doc.getDocumentElement();
        // With a null namespace these are plain attributes, as the SVG root expects.
        root.setAttributeNS(null, "width", String.valueOf(width));
        root.setAttributeNS(null, "height", String.valueOf(height));
    }

    public static void savePalette(String db, String name, int[] pal) {
        new LutStore().exportPaletteToDb(db, name, pal);
    }
}
