package obfuscated;

import Commons.CommonClassesLight;
import Commons.MyBufferedImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's static toolbox (also reached as ExportUtils, Tools, Utils and FileTools): thread count, text and
 * path helpers, the names of per-image result files, channel shifts and masks, image copies and small image
 * operations, unique colours, dialogs and a small formula evaluator for colour tables.
 */
public class ImageUtils extends CommonClassesLight {

    /** Number of tasks run side by side by the batch jobs (at least 1). */
    public static int nb_of_processors_to_use = Runtime.getRuntime().availableProcessors();

    public static final double SQRT2 = Math.sqrt(2);

    /**
     * One shared generator with a fixed seed, so the same sequence of calls hands out the same
     * colours on every run.
     */
    private static final long SEED = 1234567L;
    private static Random random = new Random(SEED);

    /** Name of the bundled sample image the developer mains look for next to their class. */
    private static final String SAMPLE_IMAGE = "sample.tif";

    public ImageUtils() {
    }

    // ---------------------------------------------------------------- processors

    public static int getNbOfCPUs() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getNbOfCores() {
        return getNbOfCPUs();
    }

    public static void setMaxNbOfProcessors(int nb) {
        // 0 or a negative count becomes 1, so at least one task always runs.
        nb_of_processors_to_use = Math.max(1, nb);
    }

    public static void setMaxNbOfProcessorsToMaxPossible() {
        setMaxNbOfProcessors(getNbOfCPUs());
    }

    public static boolean isMultiThreadable() {
        return nb_of_processors_to_use > 1;
    }

    // ---------------------------------------------------------------- values given as objects or text

    public static int String2Int(Object o) {
        // Numbers are truncated by intValue, so 2.9 gives 2. A null o throws NullPointerException.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // Text is trimmed but must be a whole integer: "2.9" throws NumberFormatException.
        return Integer.parseInt(o.toString().trim());
    }

    public static Float String2Float(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        return Float.valueOf(o.toString().trim());
    }

    public static Double String2Double(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        return Double.valueOf(o.toString().trim());
    }

    public static boolean String2Boolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // Any text other than "true" (ignoring case) gives false and never throws.
        return Boolean.parseBoolean(o.toString().trim());
    }

    /** A String[] as it is, or the elements of a collection as text. */
    public static String[] toStringArray(Object o) {
        if (o instanceof String[]) {
            return (String[]) o;
        }
        // Anything that is not a String[] must be a Collection, and a null element throws.
        Object[] objects = ((Collection) o).toArray();
        String[] out = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            out[i] = objects[i].toString();
        }
        return out;
    }

    // ---------------------------------------------------------------- text and paths

    /** The text before the last occurrence of sep (all of s when sep is absent). */
    public static String strCutLeftLast(String s, String sep) {
        int i = s.lastIndexOf(sep);
        // ("a/b/c", "/") gives "a/b".
        return i < 0 ? s : s.substring(0, i);
    }

    /** The text after the first occurrence of sep (all of s when sep is absent). */
    public static String strCutRightFisrt(String s, String sep) {
        int i = s.indexOf(sep);
        // ("a=b=c", "=") gives "b=c".
        return i < 0 ? s : s.substring(i + sep.length());
    }

    /** The extension of the last path component without its dot, "" when it has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        // Only the name is searched, so "x.tar.gz" gives "gz" and ".hidden" gives "hidden".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String change_path_separators_to_system_ones(String path) {
        // Both separators are first made '/', so paths mixing '\' and '/' come out with the system
        // separator throughout.
        return path.replace('\\', '/').replace("/", File.separator);
    }

    /** n written with at least the given number of digits, zeros in front: (7, 3) gives "007". */
    public static String create_number_of_the_appropriate_size(int n, int digits) {
        // Longer numbers are not cut, so (1234, 3) gives "1234". The sign takes one digit place,
        // so (-7, 3) gives "-07".
        return String.format("%0" + digits + "d", n);
    }

    public static String listToString(ArrayList list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            sb.append(o).append('\n');
        }
        return sb.toString();
    }

    /** The words of a text, split at white space, commas and semicolons. */
    public static ArrayList<String> tokenize(String text) {
        ArrayList<String> tokens = new ArrayList<String>();
        for (String t : text.split("[\\s,;]+")) {
            if (!t.isEmpty()) {
                tokens.add(t);
            }
        }
        return tokens;
    }

    /** The tokens that are numbers, as doubles; other tokens are skipped. */
    public static ArrayList<Double> parseDoubles(ArrayList<String> tokens) {
        ArrayList<Double> values = new ArrayList<Double>();
        for (String t : tokens) {
            try {
                values.add(Double.valueOf(t));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return values;
    }

    // ---------------------------------------------------------------- names of per-image result files

    /**
     * Name, inside an image's result folder, of the clone mask number n (clone cells 0xFF, other cells 0, membranes
     * white): "tracked_clone.tif" for 0, "tracked_clone_007.tif" for 7. Clone masks are also the channel images,
     * the mask and depth images and the first frame of the overlays, hence the aliases below.
     */
    public static String cloneFileName(int n) {
        // 0 and negative numbers share the name without a number. From 1000 on the number has four
        // digits.
        return n <= 0 ? "tracked_clone.tif" : "tracked_clone_" + create_number_of_the_appropriate_size(n, 3) + ".tif";
    }

    public static String getCloneFileName(int n) {
        return cloneFileName(n);
    }

    public static String channelFileName(int n) {
        return cloneFileName(n);
    }

    public static String getMaskFileName(int n) {
        return cloneFileName(n);
    }

    public static String frameFileName(int n) {
        return cloneFileName(n);
    }

    public static String getDepthImageName(int n) {
        return cloneFileName(n);
    }

    public static String getFileName(int n) {
        return cloneFileName(n);
    }

    /** Name of the ROI file number n: "ROIs_007.roi". */
    public static String toRoiName(int n) {
        return "ROIs_" + create_number_of_the_appropriate_size(n, 3) + ".roi";
    }

    public static String roiName(int n) {
        return toRoiName(n);
    }

    /** Whether one of the entries (a name or a path) names the ROI file roiName. */
    public static boolean containsRoi(ArrayList rois, String roiName) {
        if (rois == null) {
            return false;
        }
        for (Object o : rois) {
            // An entry matches by its whole text or by its file name, so bare names and full paths
            // both work.
            if (o != null && (o.toString().equals(roiName) || new File(o.toString()).getName().equals(roiName))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- files and folders

    /** Full paths, sorted, of the files in folder (and below it when recursive) ending with one of the extensions. */
    public static ArrayList list_whatever_full_path(String folder, boolean recursive, String[] extensions) {
        ArrayList out = new ArrayList();
        File[] files = new File(folder).listFiles();
        // listFiles is null for a missing path or a plain file, which gives an empty list.
        if (files == null) {
            return out;
        }
        // Sorting happens per folder. A subfolder's files are inserted where the subfolder stands
        // in its parent's order.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    out.addAll(list_whatever_full_path(f.getPath(), true, extensions));
                }
            } else {
                String name = f.getName().toLowerCase();
                for (String ext : extensions) {
                    // This is a plain suffix test that ignores case. An extension given without
                    // its dot also matches names that merely end in those letters.
                    if (name.endsWith(ext.toLowerCase())) {
                        out.add(f.getPath());
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** The file names (last path components) of the paths. */
    public static ArrayList getFileNames(ArrayList paths) {
        ArrayList names = new ArrayList();
        for (Object p : paths) {
            names.add(new File(p.toString()).getName());
        }
        return names;
    }

    /** Names, sorted, of the files of folder ending with the extension. */
    public static ArrayList<String> listFilesWithExtension(String folder, String extension) {
        return getFileNames(list_whatever_full_path(folder, false, new String[]{extension}));
    }

    /** Full paths, sorted, of the files of folder whose name contains the text. */
    public static ArrayList findFiles(String folder, String text) {
        ArrayList out = new ArrayList();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return out;
        }
        Arrays.sort(files);
        for (File f : files) {
            // Unlike the extension test, this match is case-sensitive.
            if (f.isFile() && f.getName().contains(text)) {
                out.add(f.getPath());
            }
        }
        return out;
    }

    /** The cell label images of an image's result folder: its tracked cells and its clone masks. */
    public static ArrayList resolvePath(String imagePath) {
        // "tracked_c" is the prefix shared by the tracked cell names and the clone mask names.
        return findFiles(getName(imagePath), "tracked_c");
    }

    /** A new empty temporary file with that suffix, deleted when the program ends. */
    public static File CreateTempFile(String suffix) throws IOException {
        // The prefix "tmp" meets the three-character minimum of createTempFile.
        File f = File.createTempFile("tmp", suffix);
        f.deleteOnExit();
        return f;
    }

    /** The folder of the program: the one holding its jar, or its classes folder. */
    public static String getApplicationFolder(Class cls) {
        try {
            // Going through toURI turns escaped characters such as %20 in the location back into a
            // usable path. A missing code source falls through to the working folder.
            File f = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (f.isFile()) {
                f = f.getParentFile();
            }
            return f.getPath();
        } catch (Exception e) {
            return System.getProperty("user.dir");
        }
    }

    public static String getClassLocation(Class cls) {
        return getApplicationFolder(cls);
    }

    /**
     * The program folder, beside which the named folder (e.g. "lib") lies: the folder of cls's jar or classes, or
     * its parent when that is the named folder itself (cls loaded from a jar in lib).
     */
    public static String getFolder(Class cls, String name) {
        File folder = new File(getApplicationFolder(cls));
        // For a jar at .../app/lib/x.jar with name "lib", this gives .../app.
        return folder.getName().equals(name) ? folder.getParent() : folder.getPath();
    }

    /** A folder of the user's own for the program's small files (created if needed). */
    public static String getUserFolder(Class cls) {
        File f = new File(System.getProperty("user.home"), ".TissueAnalyzer");
        f.mkdirs();
        return f.getPath();
    }

    /** The folder holding the class file of cls when it is on disk, else the program folder. */
    public static String getResourceDir(Class cls) {
        try {
            URL url = cls.getResource("");
            // Only a file: URL gives a folder. A class inside a jar falls back to the program
            // folder.
            if (url != null && "file".equals(url.getProtocol())) {
                return new File(url.toURI()).getPath();
            }
        } catch (Exception e) {
            // not on disk
        }
        return getApplicationFolder(cls);
    }

    /** Path of the sample image of the developer mains of cls. */
    public static String getDefaultPath(Class cls) {
        return getResourceDir(cls) + "/" + SAMPLE_IMAGE;
    }

    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    // ---------------------------------------------------------------- channels

    /** Code of a channel name: "red"/"ch1" 0, "green"/"ch2" 1, "blue"/"ch3" 2, anything else 3 (grey). */
    public static int channelFromName(String name) {
        String n = name.toLowerCase();
        // Colour words are found anywhere in the name ("darkred" gives 0), but "ch1" to "ch3" must
        // match exactly. A name containing both "red" and "green" gives 0 because red is tested
        // first.
        if (n.contains("red") || n.equals("ch1")) {
            return 0;
        }
        if (n.contains("green") || n.equals("ch2")) {
            return 1;
        }
        if (n.contains("blue") || n.equals("ch3")) {
            return 2;
        }
        return 3;
    }

    /**
     * Right shift that brings channel ch of a pixel to the low bits; (rgb >> channelShift(ch)) & channelMask(ch)
     * reads it. 0 red, 1 green, 2 blue, 3 grey (any byte of a grey image), 5 the raw value of a 12/16-bit image.
     */
    public static int channelShift(int ch) {
        // Grey (3), raw (5) and every other code read from bit 0.
        switch (ch) {
            case 0:
                return 16;
            case 1:
                return 8;
            default:
                return 0;
        }
    }

    public static int channelMask(int ch) {
        // Only code 5 reads 16 bits, and every other code reads one byte.
        return ch == 5 ? 0xFFFF : 0xFF;
    }

    public static int getShift(int ch) {
        return channelShift(ch);
    }

    public static int getMask(int ch) {
        return channelMask(ch);
    }

    public static int getChannelShift(int ch) {
        return channelShift(ch);
    }

    public static int getChannelMask(int ch) {
        return channelMask(ch);
    }

    public static int bitShift(int ch) {
        return channelShift(ch);
    }

    public static int bitMask(int ch) {
        return channelMask(ch);
    }

    public static int bitShiftFor(int ch) {
        return channelShift(ch);
    }

    public static int bitMaskFor(int ch) {
        return channelMask(ch);
    }

    public static int getBitShift(int ch) {
        return channelShift(ch);
    }

    public static int getBitMask(int ch) {
        return channelMask(ch);
    }

    public static int getMinValue(int ch) {
        return channelShift(ch);
    }

    public static int getMaxValue(int ch) {
        return channelMask(ch);
    }

    public static int getScoringMethod(int ch) {
        return channelShift(ch);
    }

    public static int getScoringFlag(int ch) {
        return channelMask(ch);
    }

    // ---------------------------------------------------------------- images

    /**
     * A deep copy as a MyBufferedImage of the same type (16-bit raster and 48/96-bit channels included); indexed and
     * custom images become TYPE_INT_ARGB or TYPE_INT_RGB.
     */
    public static BufferedImage copyImg(BufferedImage img) {
        if (img == null) {
            return null;
        }
        int type = img.getType();
        MyBufferedImage out;
        // These types are redrawn rather than raster-copied. A TYPE_CUSTOM image cannot be built
        // from its type code, and a new indexed image would not get the source's palette, so
        // drawing turns them into direct colours.
        if (type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY) {
            type = img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
            out = new MyBufferedImage(img.getWidth(), img.getHeight(), type);
            Graphics2D g = out.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
        } else {
            out = new MyBufferedImage(img.getWidth(), img.getHeight(), type);
            // setData copies the samples, so later writes to the copy leave img unchanged.
            out.setData(img.getRaster());
        }
        if (img instanceof MyBufferedImage) {
            out.copyDeepChannels((MyBufferedImage) img);
        }
        return out;
    }

    /** A TYPE_INT_ARGB MyBufferedImage of any image (e.g. from getScaledInstance). */
    public static BufferedImage copyImg(Image img) {
        if (img instanceof BufferedImage) {
            return copyImg((BufferedImage) img);
        }
        // ImageIcon waits until the image is loaded, so the width and height below are known and
        // not -1.
        Image loaded = new ImageIcon(img).getImage();
        MyBufferedImage out = new MyBufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return out;
    }

    public static boolean is16Bits(BufferedImage img) {
        if (img instanceof MyBufferedImage) {
            return ((MyBufferedImage) img).is16Bits();
        }
        // For a plain BufferedImage, only TYPE_USHORT_GRAY counts as 16-bit.
        return img.getType() == BufferedImage.TYPE_USHORT_GRAY;
    }

    /** An RGB copy; mode 0 makes it binary: every non-zero pixel white (0xFFFFFF), the rest 0. */
    public static BufferedImage convertImage(BufferedImage img, int mode) {
        int w = img.getWidth(), h = img.getHeight();
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Alpha is dropped before the test, so a transparent black pixel counts as 0.
                int v = img.getRGB(x, y) & 0xFFFFFF;
                if (mode == 0 && v != 0) {
                    v = 0xFFFFFF;
                }
                out.setRGB(x, y, v);
            }
        }
        return out;
    }

    /** Paints the one-pixel frame of the image with the colour, so no region touches the image edge. */
    public static void fillImage(BufferedImage img, int color) {
        int w = img.getWidth(), h = img.getHeight();
        for (int x = 0; x < w; x++) {
            img.setRGB(x, 0, color);
            img.setRGB(x, h - 1, color);
        }
        for (int y = 0; y < h; y++) {
            img.setRGB(0, y, color);
            img.setRGB(w - 1, y, color);
        }
    }

    /** applyMask under the name BoundaryBondRatios calls: the pixels of colour mask take the value, the others are kept. */
    public static BufferedImage extractChannel(BufferedImage img, int mask, int value) {
        return applyMask(img, mask, value);
    }

    /** A copy in which the pixels of colour color take the value value; the other pixels are kept. */
    public static BufferedImage applyMask(BufferedImage img, int color, int value) {
        BufferedImage out = copyImg(img);
        int w = out.getWidth(), h = out.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The comparison uses 24 bits, so color must be given without alpha: 0xFFFFFF, not
                // 0xFFFFFFFF.
                if ((out.getRGB(x, y) & 0xFFFFFF) == color) {
                    out.setRGB(x, y, value);
                }
            }
        }
        return out;
    }

    /** A copy of the image painted all over with the colour. */
    public static BufferedImage colorImage(BufferedImage img, int rgb) {
        BufferedImage out = copyImg(img);
        Graphics2D g = out.createGraphics();
        // new Color(int) ignores the alpha byte, so the fill is always opaque.
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.dispose();
        return out;
    }

    /** The image blurred with a Gaussian of that sigma (the second image of the progressive segmentation). */
    public static BufferedImage transform(BufferedImage img, double sigma) {
        return new GaussianBlur().blur(img, sigma);
    }

    /**
     * A new RGB image in which each 4-connected region of pixels of colour bg gets its own label colour (1, 2, ...,
     * never 0, 0xFF0000 or 0xFFFFFF); the other pixels keep their value.
     */
    public static BufferedImage labelRegions(BufferedImage img, int bg) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = img.getRGB(i % w, i / w) & 0xFFFFFF;
        }
        boolean[] done = new boolean[px.length];
        // A stack of w*h entries is always enough, because each pixel is marked done when pushed
        // and so is pushed at most once.
        int[] stack = new int[px.length];
        int label = 0;
        for (int start = 0; start < px.length; start++) {
            // Visited pixels are told by done, not by px, so a label that happens to equal bg does
            // not start a second fill.
            if (done[start] || px[start] != bg) {
                continue;
            }
            label++;
            // The reserved colours are stepped over: the label after 0xFEFFFF is 0xFF0001.
            if (label == 0xFF0000 || label == 0xFFFFFF) {
                label++;
            }
            int top = 0;
            stack[top++] = start;
            done[start] = true;
            while (top > 0) {
                int p = stack[--top];
                px[p] = label;
                int x = p % w, y = p / w;
                if (x > 0 && !done[p - 1] && px[p - 1] == bg) {
                    done[p - 1] = true;
                    stack[top++] = p - 1;
                }
                if (x < w - 1 && !done[p + 1] && px[p + 1] == bg) {
                    done[p + 1] = true;
                    stack[top++] = p + 1;
                }
                if (y > 0 && !done[p - w] && px[p - w] == bg) {
                    done[p - w] = true;
                    stack[top++] = p - w;
                }
                if (y < h - 1 && !done[p + w] && px[p + w] == bg) {
                    done[p + w] = true;
                    stack[top++] = p + w;
                }
            }
        }
        MyBufferedImage out = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    // ---------------------------------------------------------------- colours

    /** Restarts the colour sequence, so a rerun hands out the same colours. */
    public static void reinitRandom() {
        random = new Random(SEED);
    }

    /** A random colour 0x000001..0xFFFFFE (never black or white) that is not in used (used may be null). */
    public static int new_unique_random_color(Collection used) {
        int color;
        do {
            // nextInt gives 0..0xFFFFFD, so the colour is 1..0xFFFFFE. used is searched for
            // Integer values, so a set of Longs never matches and never blocks a colour.
            color = 1 + random.nextInt(0xFFFFFE);
        } while (used != null && used.contains(color));
        return color;
    }

    /**
     * The colours no cell may take: black, white, red, green, blue and 0xEFFFFF, each without and with the alpha
     * byte (as java.awt.Color.getRGB gives them).
     */
    public static ArrayList<Integer> createArrayListWithForbiddenColors() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // getRGB on an opaque image returns the form with the alpha byte set, so both forms are
        // listed.
        for (int c : new int[]{0, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xEFFFFF}) {
            colors.add(c);
            colors.add(c | 0xFF000000);
        }
        return colors;
    }

    private static final String[] COLOR_NAMES = {"black", "white", "red", "green", "blue", "yellow", "cyan", "magenta",
        "grey", "orange", "purple", "brown", "pink"};
    private static final int[] COLOR_VALUES = {0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF,
        0xFF00FF, 0x808080, 0xFFA500, 0x800080, 0x8B4513, 0xFFC0CB};

    /** The name of the nearest of a few basic colours. */
    public static String getColorName(int r, int g, int b) {
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < COLOR_VALUES.length; i++) {
            int dr = r - ((COLOR_VALUES[i] >> 16) & 0xFF);
            int dg = g - ((COLOR_VALUES[i] >> 8) & 0xFF);
            int db = b - (COLOR_VALUES[i] & 0xFF);
            long dist = (long) dr * dr + dg * dg + db * db;
            // The distance is squared RGB distance. The strict test keeps the earlier entry on a
            // tie, so (128, 128, 128) is "grey" at distance 0.
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return COLOR_NAMES[best];
    }

    // ---------------------------------------------------------------- geometry

    /** The direction of (dx, dy) in radians, in [0, 2pi). */
    public static double angleOf(int dy, int dx) {
        double a = Math.atan2(dy, dx);
        // atan2 gives (-pi, pi], so negative results are moved up: (dy -1, dx 0) gives 3pi/2.
        return a < 0 ? a + 2 * Math.PI : a;
    }

    /** The angle folded into [0, pi) for mode 1 (a line has no direction), into [0, 2pi) otherwise. */
    public static double getBoundedAngleRadians(double angle, int mode) {
        double period = mode == 1 ? Math.PI : 2 * Math.PI;
        // Java's % keeps the sign of the dividend, so -pi/4 in mode 1 becomes 3pi/4.
        double a = angle % period;
        return a < 0 ? a + period : a;
    }

    /**
     * The first four offsets are the 4-neighbours (right, down, left, up) and the last four the
     * diagonals, so a side neighbour is preferred to a diagonal one.
     */
    private static final int[] DX = {1, 0, -1, 0, 1, -1, -1, 1};
    private static final int[] DY = {0, 1, 0, -1, 1, 1, -1, -1};

    /**
     * The points as one path: from the first point, each next point is an unused 4- then 8-neighbour of the
     * current one, or else the nearest unused point.
     */
    public static ArrayList orderPoints(ArrayList points) {
        ArrayList out = new ArrayList(points.size());
        if (points.isEmpty()) {
            return out;
        }
        // The set merges repeated points, so the result can be shorter than the input.
        // Nearest-point ties go to the point earliest in the input. Every entry must be a
        // java.awt.Point.
        LinkedHashSet<Point> left = new LinkedHashSet<Point>(points);
        Point current = (Point) points.get(0);
        left.remove(current);
        out.add(current);
        while (!left.isEmpty()) {
            Point next = null;
            // Point equality compares x and y, so a fresh Point finds the stored one.
            for (int k = 0; k < DX.length && next == null; k++) {
                Point n = new Point(current.x + DX[k], current.y + DY[k]);
                if (left.contains(n)) {
                    next = n;
                }
            }
            if (next == null) {
                double best = Double.MAX_VALUE;
                for (Point p : left) {
                    double d = current.distanceSq(p);
                    if (d < best) {
                        best = d;
                        next = p;
                    }
                }
            }
            left.remove(next);
            out.add(next);
            current = next;
        }
        return out;
    }

    /** The size rounded up to a multiple of 4 (AVI rows carry no padding). */
    public static int roundDimension(int size) {
        // 101 gives 104, and 100 stays 100.
        return (size + 3) / 4 * 4;
    }

    // ---------------------------------------------------------------- collections

    /**
     * The entries of the map in a TreeMap ordered by value, ascending or descending; entries with equal values are
     * all kept, in the map's order.
     */
    public static TreeMap sortByValue(final HashMap map, boolean ascending) {
        ArrayList keys = new ArrayList(map.keySet());
        // Values must be mutually Comparable. The sort is stable, so equal values keep the map's
        // iteration order. Reversing for descending order also reverses the keys among equal
        // values.
        Collections.sort(keys, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ((Comparable) map.get(a)).compareTo(map.get(b));
            }
        });
        if (!ascending) {
            Collections.reverse(keys);
        }
        // The TreeMap orders by rank, not by value, so keys with equal values are not merged.
        // Looking up a key that was not in map throws NullPointerException.
        final HashMap<Object, Integer> rank = new HashMap<Object, Integer>();
        for (int i = 0; i < keys.size(); i++) {
            rank.put(keys.get(i), i);
        }
        TreeMap sorted = new TreeMap(new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return rank.get(a).compareTo(rank.get(b));
            }
        });
        for (Object key : keys) {
            sorted.put(key, map.get(key));
        }
        return sorted;
    }

    /** The keys of the map by increasing value. */
    public static ArrayList getSortedKeys(HashMap map) {
        return new ArrayList(sortByValue(map, true).keySet());
    }

    /** The list without repeated values, in first-seen order. */
    public static <T> ArrayList<T> uniqueValues(ArrayList<T> list) {
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }

    // ---------------------------------------------------------------- dialogs and the desktop

    /** The main window, parent of the dialogs (null when there is none). */
    public static Component getGUIComponent() {
        return GUI;
    }

    /** Screen bounds of the main window's viewer, null while the window is not showing. */
    public static Rectangle getViewerBounds() {
        if (GUI == null || !GUI.isShowing()) {
            return null;
        }
        // getLocationOnScreen throws when the window is not showing, hence the test above.
        return new Rectangle(GUI.getLocationOnScreen(), GUI.getSize());
    }

    public static Point getMouseLocation() {
        return MouseInfo.getPointerInfo().getLocation();
    }

    /** Asks for a file to save to, starting in startDir (null: the default folder); null when cancelled. */
    public static String save(String startDir, String extension) {
        JFileChooser chooser = new JFileChooser(startDir);
        // The extension is given without its dot. The filter only narrows what is shown, and the
        // name is returned as typed, with no extension added.
        chooser.setFileFilter(new FileNameExtensionFilter(extension + " files", extension));
        if (chooser.showSaveDialog(GUI) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getPath();
        }
        return null;
    }

    /** The text on the system clipboard, null when it holds none. */
    public static String getTextFromClipBoard() {
        try {
            // stringFlavor data is a String. An empty clipboard, non-text content or a busy
            // clipboard gives null.
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendTextToClipboard(String text) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection = new StringSelection(text);
        clipboard.setContents(selection, selection);
    }

    /** Shows the image in an ImageJ window. */
    public static void sendImage(BufferedImage img) {
        new ij.ImagePlus("image", img).show();
    }

    /** Starts ImageJ unless it already runs. */
    public static void openImageJ() {
        // getInstance is null while no ImageJ window is open, so ImageJ is started at most once.
        if (ij.IJ.getInstance() == null) {
            new ij.ImageJ();
        }
    }

    // ---------------------------------------------------------------- sample images of the developer mains

    /** The image bundled as name next to cls, or else a 256x256 test mask (black cells, white 32-pixel grid). */
    public static BufferedImage loadResourceImage(Class cls, String name) {
        try {
            URL url = cls.getResource(name);
            if (url != null) {
                BufferedImage img = ImageIO.read(url);
                if (img != null) {
                    // The copy makes a bundled image a MyBufferedImage like the images read from
                    // disk.
                    return copyImg(img);
                }
            }
        } catch (IOException e) {
            // fall back on the test image
        }
        MyBufferedImage test = new MyBufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            // Lines fall on rows and columns 0, 32, ..., 224, leaving 8x8 black cells of 31x31
            // pixels. The last row and column of cells reach the image edge.
            for (int j = 0; j < 256; j += 32) {
                test.setRGB(i, j, 0xFFFFFF);
                test.setRGB(j, i, 0xFFFFFF);
            }
        }
        return test;
    }

    public static BufferedImage loadImage(Class cls, String name) {
        return loadResourceImage(cls, name);
    }

    public static BufferedImage loadImageResource(Class cls, String name) {
        return loadResourceImage(cls, name);
    }

    public static BufferedImage loadImage(Class cls) {
        return loadResourceImage(cls, SAMPLE_IMAGE);
    }

    public static BufferedImage loadTestImage(Class cls) {
        return loadResourceImage(cls, SAMPLE_IMAGE);
    }

    public static BufferedImage loadSampleImage(Class cls) {
        return loadResourceImage(cls, SAMPLE_IMAGE);
    }

    // ---------------------------------------------------------------- formulas of the colour tables

    /** The formula in lower case without spaces, "**" written "^". */
    public static String normalizeExpression(String expr) {
        // With spaces removed, "2 pi" becomes "2pi", which evaluate rejects: there is no implied
        // multiplication.
        return expr.toLowerCase().replaceAll("\\s+", "").replace("**", "^");
    }

    /**
     * The value of the formula for var = value. Knows numbers, var, pi, e, + - * / ^, parentheses, |a| (absolute
     * value) and sin, cos, tan (in degrees, as in the Gnuplot colour formulas), sqrt, abs, exp, log, pow, min, max.
     */
    public static double evaluate(String expr, String var, double value) {
        // var is compared case-sensitively with names in the text. All parse errors are
        // IllegalArgumentException or its subclass NumberFormatException.
        return new Formula(expr, var, value).parse();
    }

    /** Recursive-descent reader of one formula. */
    private static class Formula {

        final String s;
        final String var;
        final double value;
        int pos;

        Formula(String s, String var, double value) {
            this.s = s;
            this.var = var;
            this.value = value;
        }

        /**
         * Leftover text is an error, so "2 3" (read as "23" only after normalizing) and "2)" do
         * not pass silently.
         */
        double parse() {
            double v = sum();
            if (pos < s.length()) {
                throw new IllegalArgumentException("Unexpected '" + s.charAt(pos) + "' in " + s);
            }
            return v;
        }

        boolean eat(char c) {
            if (pos < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * + and - group to the left: 8-2-1 is 5.
         */
        double sum() {
            double v = product();
            while (true) {
                if (eat('+')) {
                    v += product();
                } else if (eat('-')) {
                    v -= product();
                } else {
                    return v;
                }
            }
        }

        double product() {
            double v = unary();
            while (true) {
                if (eat('*')) {
                    v *= unary();
                } else if (eat('/')) {
                    v /= unary();
                } else {
                    return v;
                }
            }
        }

        double unary() {
            // A leading minus applies after ^, so -2^2 is -4. The exponent is read by unary, so ^
            // groups to the right (2^3^2 is 512) and 2^-1 is 0.5.
            if (eat('-')) {
                return -unary();
            }
            if (eat('+')) {
                return unary();
            }
            double v = primary();
            if (eat('^')) {
                return Math.pow(v, unary());
            }
            return v;
        }

        double primary() {
            if (eat('(')) {
                double v = sum();
                expect(')');
                return v;
            }
            // |a| reads a whole sum up to the closing bar: |1-3| is 2.
            if (eat('|')) {
                double v = sum();
                expect('|');
                return Math.abs(v);
            }
            int start = pos;
            // Digits and dots are taken together, so "1.2.3" makes parseDouble throw
            // NumberFormatException.
            if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                    pos++;
                }
                // An e or E belongs to the number only when a digit or a signed digit follows:
                // "1e-3" is 0.001. In "2e" the number ends at 2 and the leftover 'e' is an error.
                if (pos + 1 < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')
                        && (Character.isDigit(s.charAt(pos + 1)) || ((s.charAt(pos + 1) == '-' || s.charAt(pos + 1) == '+')
                        && pos + 2 < s.length() && Character.isDigit(s.charAt(pos + 2))))) {
                    pos += 2;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                }
                return Double.parseDouble(s.substring(start, pos));
            }
            // Names may hold digits and underscores after the first letter, such as "x2".
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
                pos++;
            }
            String name = s.substring(start, pos);
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Missing value at " + pos + " in " + s);
            }
            // Any name followed by '(' is a function call, so "x(2)" is an unknown function even
            // when x is var.
            if (eat('(')) {
                ArrayList<Double> args = new ArrayList<Double>();
                args.add(sum());
                while (eat(',')) {
                    args.add(sum());
                }
                expect(')');
                return function(name, args);
            }
            // var is tested before the constants, so a variable named "e" or "pi" hides them.
            if (name.equals(var)) {
                return value;
            }
            if (name.equals("pi")) {
                return Math.PI;
            }
            if (name.equals("e")) {
                return Math.E;
            }
            throw new IllegalArgumentException("Unknown name " + name + " in " + s);
        }

        double function(String name, ArrayList<Double> a) {
            // At least one argument is always read. Extra arguments are ignored, while pow, min or
            // max with one argument throw IndexOutOfBoundsException.
            double x = a.get(0);
            if (name.equals("sin")) {
                // Degrees, so sin(90) is 1.
                return Math.sin(Math.toRadians(x));
            } else if (name.equals("cos")) {
                return Math.cos(Math.toRadians(x));
            } else if (name.equals("tan")) {
                return Math.tan(Math.toRadians(x));
            } else if (name.equals("sqrt")) {
                return Math.sqrt(x);
            } else if (name.equals("abs")) {
                return Math.abs(x);
            } else if (name.equals("exp")) {
                return Math.exp(x);
            } else if (name.equals("log")) {
                // The natural logarithm: log(e) is 1.
                return Math.log(x);
            } else if (name.equals("pow")) {
                return Math.pow(x, a.get(1));
            } else if (name.equals("min")) {
                return Math.min(x, a.get(1));
            } else if (name.equals("max")) {
                return Math.max(x, a.get(1));
            }
            throw new IllegalArgumentException("Unknown function " + name + " in " + s);
        }

        void expect(char c) {
            if (!eat(c)) {
                throw new IllegalArgumentException("Missing '" + c + "' at " + pos + " in " + s);
            }
        }
    }
}
