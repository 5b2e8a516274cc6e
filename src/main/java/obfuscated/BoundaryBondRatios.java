/*
 * Measures channel-intensity ratios on the labelled regions of a per-image boundary file,
 * "boundaryPlotter.tif", found in the directory that ImageUtils.getName derives from an image
 * path. It turns clone masks into colour maps. It fits linear regressions of region ratios against
 * colour weights or against each other, and it paints and displays regions whose ratios stand out.
 * Data moves in one direction: clone masks go through erodeBoundary, combineThreeChannels and
 * buildColorMap; those images mask the boundary labels in maskAndErode; computeRatioMap turns each
 * label into a scaled ratio; buildRatioRegression and plotRatioDeviations then compare those
 * ratios with the static COLOR_WEIGHTS table. Progress, cancellation, error reporting and task
 * batching come from the superclass.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import MyShapes.MyLine2D;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Inherits from GenericFunctionTools the cancel flag, fireProgress, fireError and the callable
 * batching used by processListParallel, so an instance can run either as a task or by direct
 * calls.
 */
public class BoundaryBondRatios extends GenericFunctionTools {

    private static final int RED_RGB = 0x00FF0000;
    private static final int YELLOW_RGB = 0x00FFFF00;
    private static final int GREEN_RGB = 0x0000FF00;
    /**
     * Has the same int value as GREEN_RGB (0xFF00 == 0x0000FF00), so the two puts in the static
     * block write one map key with the same weight.
     */
    private static final int GREEN_RGB_ALT = 0xFF00;
    private static final int CYAN_RGB = 0x0000FFFF;
    private static final int BLUE_RGB = 0x000000FF;
    /**
     * Maps a colour int to a weight: 1.0 for red, 0.75 for yellow, 0.5 for green, 0.25 for cyan,
     * 0.0 for blue. Lookups pass the int returned by getRGB, autoboxed to Integer. A colour
     * missing from the map returns null, and unboxing it to double throws NullPointerException.
     */
    private static final HashMap COLOR_WEIGHTS = new HashMap<>();
    /**
     * The value 1 equals BufferedImage.TYPE_INT_RGB. It is passed as the type of every output
     * image created here.
     */
    private static final int DEFAULT_IMAGE_TYPE = 1;
    private static final int ZERO = 0;
    /**
     * The shifts and masks for channels 0, 1 and 2 come from ImageUtils. pixelChannels24 uses them
     * to unpack a packed 24-bit pixel into three separate values.
     */
    private static final int RED_SHIFT = ImageUtils.channelShift(ZERO);
    private static final int GREEN_SHIFT = ImageUtils.channelShift(1);
    private static final int BLUE_SHIFT = ImageUtils.channelShift(2);
    private static final int RED_MASK = ImageUtils.channelMask(ZERO);
    private static final int GREEN_MASK = ImageUtils.channelMask(1);
    private static final int BLUE_MASK = ImageUtils.channelMask(2);

    static {
        COLOR_WEIGHTS.put(RED_RGB, 1.0d);
        COLOR_WEIGHTS.put(YELLOW_RGB, 0.75d);
        COLOR_WEIGHTS.put(GREEN_RGB, 0.5d);
        COLOR_WEIGHTS.put(GREEN_RGB_ALT, 0.5d);
        COLOR_WEIGHTS.put(CYAN_RGB, 0.25d);
        COLOR_WEIGHTS.put(BLUE_RGB, 0.0d);
    }

    /**
     * Used by main for direct, sequential calls; no callable parameters are set.
     */
    public BoundaryBondRatios() {
    }

    /**
     * Stores the arguments as callable parameters so the instance can be queued as a task;
     * processListParallel builds one per list entry.
     */
    public BoundaryBondRatios(Object... args) {
        this.setCallableParameters(args);
    }

    /**
     * The result always comes from super.call(); the checks on parameter counts of 5 and 1 take no
     * action.
     */
    @Override
    public Object call() {

        if (callableParameters.length == 5) {
        }

        if (callableParameters.length == 1) {
        }

        return super.call();
    }


    //image process utils

    public void processListParallel(ArrayList list) {

        // Batch buffer with one slot per processor to use; it fills up and is executed in groups.
        Callable[] calls = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int j = 0; j < list.size(); j++) {

            // Integer percentage of entries already queued. For j = 3 of 8 it reports 3*100/8 =
            // 37. An empty list never enters the loop, so no division by zero happens.
            fireProgress(j * 100 / list.size());

            if (cancel) {
                // Returning here skips finalizeAndGetOutPut, so this method does not run callables
                // still waiting in a partly filled buffer.
                return;
            }

            // The helper may execute a full batch and hand back a fresh array, so the result must
            // be reassigned to calls.
            calls = addCallableOrExecuteIfFullAndSaveOutput(calls, new BoundaryBondRatios(list.get(j)));

        }

        // Runs the last partial batch; it must come before getCallableOutputs so those outputs are
        // included.
        finalizeAndGetOutPut(calls);

        getCallableOutputs();

    }

    public void resolveNames(ArrayList list) {

        Callable[] calls = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int j = 0; j < list.size(); j++) {

            fireProgress(j * 100 / list.size());

            if (cancel) {
                return;
            }

            // Resolves each entry's directory name, reporting progress and stopping early on
            // cancel.
            ImageUtils.getName((String) list.get(j));

        }

        finalize(calls);

    }

    //loads the image of the entry and saves it back as tif

    public void rewriteImage(String img_name) {

        try {

            FloodFill ff = new FloodFill();

            // The directory derived from the entry name is both the source of the loaded file and
            // the target of the saved .tif.
            String jml_dir_path = ImageUtils.getName(img_name);

            BufferedImage image = new ImageLoader().load(jml_dir_path + "/...");

            int W = image.getWidth();
            int H = image.getHeight();

            for (int i = 0; i < W; i++) {

                for (int j = 0; j < H; j++) {

                    int rgb = image.getRGB(i, j);

                }

            }

            ImageSaver.save(image, jml_dir_path + "/....tif");

        } catch (Exception e) {

            // Turns the full stack trace into text so it can go out through fireError; the
            // exception is not rethrown.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String eas = sw.toString();

            fireError("\nError:\n" + eas);

        }

    }

    public void rewriteImages(ArrayList jmls) {

        // One try block wraps the whole loop, so the first entry that fails to load or save stops
        // all later entries and reports one error.
        try {

            FloodFill ff = new FloodFill();

            for (int i = 0; i < jmls.size(); i++) {

                // Same progress formula as processListParallel: entry i of n reports i*100/n
                // percent.
                fireProgress(i * 100 / jmls.size());

                if (cancel) {
                    return;
                }

                String jml_dir_path = ImageUtils.getName((String) jmls.get(i));

                BufferedImage image = new ImageLoader().load(jml_dir_path + "/...");

                int W = image.getWidth();
                int H = image.getHeight();


                for (int ii = 0; ii < W; ii++) {

                    for (int jj = 0; jj < H; jj++) {

                        int rgb = image.getRGB(ii, jj);

                    }

                }

                ImageSaver.save(image, jml_dir_path + "/....tif");

            }

        } catch (Exception e) {

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String eas = sw.toString();

            fireError("\nError:\n" + eas);

        }

    }

    /**
     * Checks the eight neighbours in a fixed order: up, up-left, left, down-left, down,
     * down-right, right, up-right (y - 1 is the row above). It returns the position of the first
     * neighbour whose getRGB value equals 0xffffff, or null if none does. The point must lie at
     * least one pixel inside the image, otherwise getRGB throws ArrayIndexOutOfBoundsException.
     */
    public Point findNeighbourWhite(Point pt, BufferedImage image) {

        int[] neighbor = new int[8];

        int x = pt.x;
        int y = pt.y;

        neighbor[0] = image.getRGB(x, y - 1);
        neighbor[1] = image.getRGB(x - 1, y - 1);
        neighbor[2] = image.getRGB(x - 1, y);
        neighbor[3] = image.getRGB(x - 1, y + 1);
        neighbor[4] = image.getRGB(x, y + 1);
        neighbor[5] = image.getRGB(x + 1, y + 1);
        neighbor[6] = image.getRGB(x + 1, y);
        neighbor[7] = image.getRGB(x + 1, y - 1);

        for (int i = 0; i < neighbor.length; i++) {

            // The full int from getRGB is compared, so the test depends on the alpha byte as well
            // as the colour.
            if (neighbor[i] == 0xffffff) {
                Point move = neighbourOffset(i);
                return new Point(x + move.x, y + move.y);
            }

        }

        return null;

    }

    /**
     * Turns a neighbour index into a (dx, dy) offset in the same order that findNeighbourWhite
     * fills its array; for example, index 3 gives (-1, 1), down-left. An index outside 0..7 gives
     * (0, 0).
     */
    private Point neighbourOffset(int i) {

        int dx = 0;
        int dy = 0;

        switch (i) {

            case 0:
                dy = -1;
                break;
            case 1:
                dx = -1;
                dy = -1;
                break;
            case 2:
                dx = -1;
                break;
            case 3:
                dx = -1;
                dy = 1;
                break;
            case 4:
                dy = 1;
                break;
            case 5:
                dx = 1;
                dy = 1;
                break;
            case 6:
                dx = 1;
                break;
            case 7:
                dx = 1;
                dy = -1;
                break;

        }

        return new Point(dx, dy);

    }

    /**
     * For each labelled region of the boundary file that has exactly two pixels next to a white
     * pixel, draws a white arrow through the region's centroid. The arrow is perpendicular to the
     * chord joining those two pixels and is drawn on the loaded source image, which is then
     * displayed.
     */
    public void plotBoundaryArrows(String img_dir) {

        FloodFill pt = new PixelTracer();

        final BufferedImage img = new ImageLoader().load(ImageUtils.getName(img_dir) + "/boundaryPlotter.tif");
        BufferedImage rgb = new ImageLoader().load(img_dir);

        final Graphics2D g = rgb.createGraphics();

        int W = img.getWidth();
        int H = img.getHeight();

        // Seeds start one pixel in from every edge, so the neighbour lookups at the seed stay
        // inside the image.
        for (int i = 1; i < W - 1; i++) {

            for (int j = 1; j < H - 1; j++) {

                int rgb_ = img.getRGB(i, j);

                // Pure black and pure white carry no label and never start a fill.
                if (rgb_ == 0xffffff || rgb_ == 0) {
                    continue;//no data
                }

                pt.floodFill8IncludingWhite(img, i, j, 0);

                // Points of the region just filled; the endpoint search and the centroid both come
                // from the same fill.
                final ArrayList pxs = pt.getPoints();

                //compute line by endpoint neighbour testing
                ArrayList end = new ArrayList();

                // Full arrow length in pixels: the base and the tip each sit pxsize / 2 = 25
                // pixels from the centroid along the unit perpendicular.
                double pxsize = 50;

                double loop_length = 0;

                Point2D.Double slc_centroid = pt.getCentroidExact();

                for (int k = 0; k < pxs.size(); k++) {

                    Point op = (Point) pxs.get(k);

                    // A region pixel counts as an endpoint when one of its eight neighbours is
                    // white; loop_length ends up equal to the region's point count.
                    if (findNeighbourWhite(op, img) != null) {

                        end.add(op);

                    }

                    loop_length++;

                }

                if (end.size() == 2) {
                    Point op = (Point) end.get(0);
                    Point end_pt_1 = (Point) end.get(1);
                    double closed_length = loop_length + 1 + 1;
                }

                // Only regions with exactly two endpoints get an arrow; regions with none, one or
                // several are skipped.
                if (end.size() == 2) {

                    Point2D.Double[] perp1 = new Point2D.Double[2];

                    Point op = (Point) end.get(0);
                    Point end_pt1 = (Point) end.get(1);

                    //perpendicular to the line joining both endpoints
                    Point slope = new Point(end_pt1.x - op.x, end_pt1.y - op.y);
                    perp1[0] = new Point2D.Double(-slope.y, slope.x);
                    double current_dist = perp1[0].distance(new Point2D.Double());

                    double arrow_length = 10;

                    if (current_dist != arrow_length) {
                        perp1[0].x *= arrow_length / current_dist;
                        perp1[0].y *= arrow_length / current_dist;
                    }

                    // The perpendicular is rebuilt from the chord and divided by its length to
                    // make a unit vector. For endpoints (10,10) and (13,14) the chord is (3,4) and
                    // the perpendicular is (-4,3), of length 5, so the unit vector is (-0.8, 0.6).
                    perp1[0] = new Point2D.Double(-slope.y, slope.x);

                    // Skips the division when both endpoints coincide; the zero vector then puts
                    // base and tip on the centroid.
                    if (current_dist != 0) {
                        perp1[0].x /= current_dist;
                        perp1[0].y /= current_dist;
                    }

                    Point2D.Double slc_perpendicular_slope = new Point2D.Double(perp1[0].x, perp1[0].y);

                    // Continuing the example, the tip is the centroid plus (-20, 15), rounded with
                    // Math.rint, and the base is the centroid minus (-20, 15), left unrounded.
                    Point2D.Double vertex = new Point2D.Double(Math.rint(slc_centroid.x + slc_perpendicular_slope.x / 2 * pxsize), Math.rint(slc_centroid.y + slc_perpendicular_slope.y / 2 * pxsize));
                    Point2D.Double base = new Point2D.Double(slc_centroid.x - slc_perpendicular_slope.x / 2 * pxsize, slc_centroid.y - slc_perpendicular_slope.y / 2 * pxsize);

                    MyLine2D.Double arrow = new MyLine2D.Double(base,vertex);

                    arrow.setIsArrow(true);
                    arrow.setStrokeSize(3);
                    // White arrow with a stroke of 3 and an arrow head of type 0, 4 wide and 6
                    // high, drawn and filled on the source image's graphics.
                    arrow.setDrawColor(0xffffff);

                    arrow.setARROW_HEAD_TYPE(0);
                    arrow.setArrowHeadWidth(4);
                    arrow.setArrowHeadHeight(6);

                    arrow.drawAndFill(g);


                }

            }

        }

        // Graphics are released once, after every region has been drawn, before the image is
        // handed to ImageSaver.popJ.
        g.dispose();

        ImageSaver.popJ(new BufferedImage[]{rgb});

    }

    //very simple intersection of channels i & j
    public BufferedImage intersectMasks(String img_dir, int i, int j) {

        // Both channel files are loaded from the derived directory; only imgi sets the output
        // size.
        String jml_dir_path = ImageUtils.getName(img_dir);

        final BufferedImage imgi = new ImageLoader().load(jml_dir_path + "/" + ImageUtils.channelFileName(i));
        final BufferedImage imgj = new ImageLoader().load(jml_dir_path + "/" + ImageUtils.channelFileName(j));

        // Builds one clonal interface image per channel. Both must be at least as large as imgi,
        // or the pixel reads below throw.
        BufferedImage imgi_i = new ClonalInterfaceBatch().buildClonalInterface(img_dir, i);
        BufferedImage imgi_j = new ClonalInterfaceBatch().buildClonalInterface(img_dir, j);

        int W = imgi.getWidth();
        int H = imgi.getHeight();

        BufferedImage itnersect = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        for (int i2 = 0; i2 < W; i2++) {

            for (int j2 = 0; j2 < H; j2++) {

                int rgb_i = imgi_i.getRGB(i2, j2);
                int rgb_j = imgi_j.getRGB(i2, j2);


                // A pixel is set to white only where both interface images hold exactly RED_RGB;
                // every other pixel keeps the new image's initial value.
                if (rgb_i == RED_RGB && rgb_i == rgb_j) {
                    itnersect.setRGB(i2, j2, 0xffffff);
                }


            }

        }

        return itnersect;

    }

    /**
     * Runs erodeBoundary with zero erosions on each of the three channels and merges the results
     * into one image. Writes happen in the order RED, GREEN, BLUE, so a later channel wins: a
     * pixel nonzero in both c and b ends up BLUE_RGB.
     */
    public BufferedImage combineThreeChannels(String img_dir, int c, int g, int b) {

        BufferedImage cyan_ = erodeBoundary(img_dir, c, 0);
        BufferedImage green_ = erodeBoundary(img_dir, g, 0);
        BufferedImage blue_ = erodeBoundary(img_dir, b, 0);

        // The size comes from the third image; all three come from the same boundary file through
        // erodeBoundary.
        int W = blue_.getWidth();
        int H = blue_.getHeight();

        BufferedImage combined = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                if (cyan_.getRGB(i, j) != 0) {
                    combined.setRGB(i, j, RED_RGB);
                }

                if (green_.getRGB(i, j) != 0) {
                    combined.setRGB(i, j, GREEN_RGB);
                }

                if (blue_.getRGB(i, j) != 0) {
                    combined.setRGB(i, j, BLUE_RGB);
                }

            }

        }

        return combined;

    }

    /**
     * Marks the intersections of channel pairs in colour, then lets the single-channel merge
     * override them. The pairs (red, b5) give GREEN_RGB, (green, b5) give CYAN_RGB and (red,
     * green) give YELLOW_RGB, each later write winning. After that, any nonzero pixel from
     * combineThreeChannels replaces whatever was there.
     */
    public BufferedImage buildColorMap(String img_dir, int red_i, int green_i, int b5_i) {

        BufferedImage cyan = intersectMasks(img_dir, red_i, b5_i);
        BufferedImage green = intersectMasks(img_dir, green_i, b5_i);
        BufferedImage yellow = intersectMasks(img_dir, red_i, green_i);

        int W = cyan.getWidth();
        int H = cyan.getHeight();

        BufferedImage color_map = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                if (cyan.getRGB(i, j) != 0) {
                    color_map.setRGB(i, j, GREEN_RGB);
                }

                if (green.getRGB(i, j) != 0) {
                    color_map.setRGB(i, j, CYAN_RGB);
                }

                if (yellow.getRGB(i, j) != 0) {
                    color_map.setRGB(i, j, YELLOW_RGB);
                }

            }

        }

        // Second pass: a pixel that is both in an intersection and nonzero in channelComb keeps
        // channelComb's RED, GREEN or BLUE, not the intersection colour.
        BufferedImage channelComb = combineThreeChannels(img_dir, red_i, green_i, b5_i);

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                int rgb = channelComb.getRGB(i, j);

                if (rgb != 0) {
                    color_map.setRGB(i, j, rgb);
                }

            }

        }

        return color_map;

    }

    /**
     * Zeroes img in place wherever the mask is 0, then erodes it the given number of times. Each
     * erosion may return a new image, so the caller must use the returned image. Zero or negative
     * iterations give the masked input unchanged.
     */
    public BufferedImage erodeMasked(BufferedImage img, BufferedImage mask, int iterations) {

        int W = img.getWidth();
        int H = img.getHeight();

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                if (mask.getRGB(i, j) == 0) {
                    img.setRGB(i, j, 0);
                }

            }

        }

        if (iterations > 0) {
            for (int i = 0; i < iterations; i++) {
                img = ImageErosion.erode(img);
            }
        }

        return img;

    }

    /**
     * Keeps only the boundary labels that lie in clone mask parts[1] and outside parts[0]; every
     * other pixel is set to 0, then the image is optionally eroded. extractCloneMasks must return
     * at least two images covering the boundary file's size.
     */
    public BufferedImage erodeBoundary(String img_dir, int c, int iterations) {

        String jml_dir_path = ImageUtils.getName(img_dir);

        BufferedImage img = new ImageLoader().load(jml_dir_path + "/boundaryPlotter.tif");

        PixelTracer pixelTracer = new PixelTracer();

        BufferedImage[] parts = new PatternGenerator().extractCloneMasks(img_dir, pixelTracer, c);

        int W = img.getWidth();
        int H = img.getHeight();

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                int rgb_0 = parts[1].getRGB(i, j);
                int rgb_i = parts[0].getRGB(i, j);

                // A pixel is cleared when it is outside parts[1] or inside parts[0]; both tests
                // read the same coordinates as the boundary image.
                if (rgb_0 == 0 || rgb_i != 0) {
                    img.setRGB(i, j, 0);
                }


            }

        }

        if (iterations > 0) {
            for (int i = 0; i < iterations; i++) {
                img = ImageErosion.erode(img);
            }
        }

        return img;

    }

    //prints the mean ratio of the first two channels over the labelled pixels
    public void computeAverageRatio(BufferedImage boundary_img, BufferedImage plotterCytoplasm, int red_i, int green_i, int b5_i) {

        PixelTracer pixelTracer = new PixelTracer();

        int W = boundary_img.getWidth();
        int H = boundary_img.getHeight();

        double average = 0;
        double nbOfRegions = 0;

        // Images reporting 48 bits are read one channel at a time through MyBufferedImage;
        // everything else is unpacked from the packed 24-bit int.
        if (boundary_img instanceof MyBufferedImage && ((MyBufferedImage) boundary_img).is48Bits()) {

            MyBufferedImage boundary_img_16bits = (MyBufferedImage) boundary_img;

            for (int i = 0; i < W; i++) {

                for (int j = 0; j < H; j++) {

                    int rgb0 = plotterCytoplasm.getRGB(i, j);

                    if (rgb0 == 0 || rgb0 == 0xffffff) {
                        continue;//no data
                    }

                    double[] rgbs = null;

                    switch (b5_i) {

                        case 1:

                            pixelTracer.floodFill8IncludingWhite(plotterCytoplasm, i, j, 0);
                            rgbs = pixelTracer.regionChannelSums(boundary_img);
                            // Dividing by element 4 turns the sums at indices 0 to 2 into region
                            // values; the same step appears wherever regionChannelSums is used.
                            rgbs[ZERO] /= rgbs[4];
                            rgbs[1] /= rgbs[4];
                            rgbs[2] /= rgbs[4];
                            break;

                        default:

                            rgbs = pixelChannels48(i, j, boundary_img_16bits);
                            break;

                    }

                    nbOfRegions++;

                    double ratio = rgbs[ZERO] / rgbs[1];

                    // Only infinity, from a nonzero value over zero, is replaced by 0. A 0/0 gives
                    // NaN, which passes through and makes the printed average NaN.
                    if (Double.isInfinite(ratio)) {
                        ratio = 0;
                    }

                    average += ratio;

                }

            }

        } else {

            // A 16-bit image only triggers a warning on stderr; processing goes on with 8-bit
            // unpacking.
            if (ImageUtils.is16Bits(boundary_img)) {
                //we cannot handle such an image
                System.err.println("16bits image no ratio can be computed");
            }

            for (int i = 0; i < W; i++) {

                for (int j = 0; j < H; j++) {

                    int rgb = plotterCytoplasm.getRGB(i, j);

                    if (rgb == 0 || rgb == 0xffffff) {
                        continue;//no data
                    }

                    double[] rgbs = null;

                    switch (b5_i) {

                        case 1:

                            pixelTracer.floodFill8IncludingWhite(plotterCytoplasm, i, j, 0);
                            rgbs = pixelTracer.regionChannelSums(boundary_img);
                            rgbs[ZERO] /= rgbs[4];
                            rgbs[1] /= rgbs[4];
                            rgbs[2] /= rgbs[4];
                            break;

                        default:

                            rgbs = pixelChannels24(i, j, boundary_img);
                            break;


                    }

                    nbOfRegions++;

                    double ratio = rgbs[ZERO] / rgbs[1];

                    if (Double.isInfinite(ratio)) {
                        ratio = 0;
                    }

                    average += ratio;

                }

            }

        }

        System.out.println(average / nbOfRegions + " " + nbOfRegions);

    }

    /**
     * Writes, for every pixel, channel red_i divided by channel green_i, times 1000, truncated to
     * int, as the raw RGB value of a new image. For red 120 and green 60 this gives 2000, stored
     * as 0x0007D0. Both indices must be 0, 1 or 2 because the channel arrays have length 3.
     */
    public BufferedImage computeRatioImage(BufferedImage img, int red_i, int green_i) {

        double precision_factor = 1000;

        int W = img.getWidth();
        int H = img.getHeight();

        BufferedImage ratio = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        double average = 0;

        double nbOfRegions = 0;

        if (img instanceof MyBufferedImage && ((MyBufferedImage) img).is48Bits()) {

            MyBufferedImage boundary_img_16bits = (MyBufferedImage) img;

            for (int i = 0; i < W; i++) {

                for (int j = 0; j < H; j++) {

                    double[] rgbs = pixelChannels48(i, j, boundary_img_16bits);

                    nbOfRegions++;

                    double ratio_ij = rgbs[red_i] * precision_factor / rgbs[green_i];

                    // Division by zero with a nonzero numerator is stored as 0; 0/0 gives NaN, and
                    // Java's cast of NaN to int also yields 0.
                    if (Double.isInfinite(ratio_ij)) {
                        ratio_ij = 0;
                    }

                    // Values above 0xFFFFFF spill into the alpha byte of the stored int.
                    ratio.setRGB(i, j, (int) ratio_ij);

                }

            }

        } else {

            if (ImageUtils.is16Bits(img)) {
                //we cannot handle such an image
                System.err.println("16bits image no ratio can be computed");
            }

            for (int i = 0; i < W; i++) {

                for (int j = 0; j < H; j++) {

                    double[] rgbs = pixelChannels24(i, j, img);

                    nbOfRegions++;

                    double ratio_ij = rgbs[red_i] * precision_factor / rgbs[green_i];

                    if (Double.isInfinite(ratio_ij)) {
                        ratio_ij = 0;
                    }

                    ratio.setRGB(i, j, (int) ratio_ij);

                }

            }

        }


        return ratio;

    }

    /**
     * Prints the smallest nonzero and the largest value of the low 24 bits over all pixels, then
     * renders channel 0 scaled between them and displays the plot. An all-zero image leaves min at
     * Integer.MAX_VALUE, so the renderer receives max 0 and min Integer.MAX_VALUE.
     */
    public void showIntensityRange(BufferedImage img) {

        int max = 0;
        int min = Integer.MAX_VALUE;

        int W = img.getWidth();
        int H = img.getHeight();

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                int rgb = img.getRGB(i, j);
                // Masking drops the alpha byte so values compare as unsigned 24-bit numbers.
                rgb = rgb & 0xffffff;

                max = rgb > max ? rgb : max;

                if (rgb != 0) {
                    min = rgb < min ? rgb : min;
                }

            }

        }

        System.out.println(min + " " + max);

        ArrayList chnToPlot = new ArrayList();
        chnToPlot.add(0);


        PlotRenderer plotter_ = new PlotRenderer();
        BufferedImage plotted = plotter_.renderImage(img, null, chnToPlot, max, min);

        ImageSaver.popJ(new BufferedImage[]{plotted});

    }

    /**
     * Reads channels 1, 2 and 3 of a 48-bit MyBufferedImage into indices 0, 1 and 2, so callers
     * index channels from 0 on both paths.
     */
    private double[] pixelChannels48(int i, int j, MyBufferedImage adapter) {

        double[] rgbs = new double[3];

        int rgb_i = adapter.getRGB(i, j, 1);
        int rgb_j = adapter.getRGB(i, j, 2);
        int rgb_k = adapter.getRGB(i, j, 3);

        rgbs[0] = rgb_i;
        rgbs[1] = rgb_j;
        rgbs[2] = rgb_k;

        return rgbs;

    }

    private double[] pixelChannels24(int i, int j, BufferedImage boundary_img) {

        double[] rgbs = new double[3];

        int rgb = boundary_img.getRGB(i, j);

        // Shift binds tighter than &, so each line is (rgb >> shift) & mask.
        int rgb_i = rgb >> RED_SHIFT & RED_MASK;
        int rgb_j = rgb >> GREEN_SHIFT & GREEN_MASK;
        int rgb_k = rgb >> BLUE_SHIFT & BLUE_MASK;

        rgbs[0] = rgb_i;
        rgbs[1] = rgb_j;
        rgbs[2] = rgb_k;

        return rgbs;

    }

    /**
     * Sets ratio_image to 0 wherever the mask is 0, working in place, then erodes it nb_erosion
     * times. A null mask returns the input untouched, without erosion. The loop bounds come from
     * the mask, so ratio_image must be at least as large.
     */
    private BufferedImage maskAndErode(BufferedImage ratio_image, BufferedImage mask, int nb_erosion) {

        if (mask == null) {
            return ratio_image;
        }

        int W = mask.getWidth();
        int H = mask.getHeight();

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                if (mask.getRGB(i, j) == 0) {
                    ratio_image.setRGB(i, j, 0);
                }

            }

        }

        //eroded
        if (nb_erosion > 0) {
            for (int i = 0; i < nb_erosion; i++) {
                ratio_image = ImageErosion.erode(ratio_image);
            }
        }


        return ratio_image;

    }

    /**
     * Gives each labelled region of ratio_image one value: the mean of channel red_i over the
     * region in slc_image, divided by the mean of channel green_i, optionally inverted, then times
     * 1000. That value is painted over the region in a new map. For means 40 and 80 the ratio is
     * 0.5; with inverse it becomes 2.0, painted as 2000.
     */
    public BufferedImage computeRatioMap(String slc_image, BufferedImage ratio_image, int red_i, int green_i, boolean inverse) {

        PixelTracer pt = new PixelTracer();
        BufferedImage image = new ImageLoader().load(slc_image);

        int W = image.getWidth();
        int H = image.getHeight();

        MyBufferedImage ratio_map = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        double precision = 1000.0;

        double averages = 0;
        double nb = 0;

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                // Seeds are pixels of ratio_image that are neither 0 nor 0xffffff, matching the
                // no-data rule used throughout.
                int rgb = ratio_image.getRGB(i, j);

                if (rgb == 0 || rgb == 0xffffff) {
                    continue;//no data
                }

                pt.floodFill8IncludingWhite(ratio_image, i, j, 0);

                double[] rgbs = pt.regionChannelSums(image);

                rgbs[ZERO] /= rgbs[4];
                rgbs[1] /= rgbs[4];
                rgbs[2] /= rgbs[4];

                double ratio = rgbs[red_i] / rgbs[green_i];

                if (Double.isInfinite(ratio)) {
                    ratio = 0;
                }

                // Inversion skips 0, so a region whose ratio was zeroed stays 0 and no infinity is
                // painted.
                if (inverse && ratio != 0) {
                    ratio = 1 / ratio;
                }

                // A NaN ratio, from two zero means, is cast to 0; the cast truncates, so 0.4567
                // paints 456.
                pt.paintRegion(ratio_map, (int) (ratio * precision));
                nb++;


            }

        }


        return ratio_map;

    }

    /**
     * Builds a regression from three fixed pairs of colour weight and average ratio: (1, 1.06),
     * (0.5, 0.75) and (0, 0.26).
     */
    public LinearRegression defaultRatioParams() {

        //fixed regression of the average ratio against the color weight
        double[] frequencies = new double[]{1, 0.5, 0.0};
        double[] averages = new double[]{1.06, 0.75, 0.26};

        LinearRegression linearReg = new LinearRegression(frequencies, averages);

        return linearReg;

    }

    /**
     * Groups the labelled pixels of the boundary file by the colour at the same position in
     * ratio_image, then averages the plotterCytoplasm values per colour. Each colour becomes one
     * point: its COLOR_WEIGHTS weight and its average. For example, two red pixels holding 1000
     * and 1200 sum to (2200, 2) and give the point (1.0, 1100). Every colour found must be a key
     * of COLOR_WEIGHTS.
     */
    public LinearRegression buildRatioRegression(String img_dir, BufferedImage ratio_image, BufferedImage plotterCytoplasm) {

        String jml_dir_path = ImageUtils.getName(img_dir);

        final BufferedImage img = new ImageLoader().load(jml_dir_path + "/boundaryPlotter.tif");

        HashMap ratiosAvg = new HashMap();

        int W = img.getWidth();
        int H = img.getHeight();

        FloodFill pixelTracer = new FloodFill();

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                int rgb = img.getRGB(i, j);

                if (rgb == 0 || rgb == 0xffffff) {
                    continue;//no data
                }

                pixelTracer.floodFill8IncludingWhite(img, i, j, 0);

                int dict_idx = ratio_image.getRGB(i, j);

                if (dict_idx != 0) {

                    //sum of values and count per color
                    Point2D.Double attached = new Point2D.Double();

                    if (ratiosAvg.containsKey(dict_idx)) {
                        attached = (Point2D.Double) ratiosAvg.get(dict_idx);
                    }

                    attached.x += plotterCytoplasm.getRGB(i, j);
                    attached.y += 1.0;

                    ratiosAvg.put(dict_idx, attached);

                }


            }

        }

        // The HashMap gives no order, but each key's weight and average are written at the same
        // index k, so the pairs stay matched.
        ArrayList keySet = new ArrayList(ratiosAvg.keySet());

        double frequencies[] = new double[keySet.size()];
        double averages[] = new double[keySet.size()];

        int k = 0;

        for (int i = 0; i < keySet.size(); i++) {

            int color = (Integer) keySet.get(i);

            double frequency = (Double) COLOR_WEIGHTS.get(color);

            frequencies[k] = frequency;

            Point2D.Double attached = (Point2D.Double) ratiosAvg.get(color);

            double average = (attached.x / attached.y);

            averages[k] = average;

            k++;

        }

        LinearRegression linearReg = new LinearRegression(frequencies, averages);

        return linearReg;


    }

    /**
     * For each labelled boundary pixel whose colour in ratio_image is nonzero, predicts a value
     * from that colour's weight. It compares the prediction with the measured plotterCytoplasm
     * value and paints the region in one of two images when the relative error reaches 0.25. Then
     * it displays the boundary file, both images and the colour image.
     */
    public void plotRatioDeviations(String img_dir, BufferedImage ratio_image, BufferedImage plotterCytoplasm, LinearRegression linearReg) {

        String jml_dir_path = ImageUtils.getName(img_dir);

        final BufferedImage img = new ImageLoader().load(jml_dir_path + "/boundaryPlotter.tif");

        int W = img.getWidth();
        int H = img.getHeight();

        MyBufferedImage plotter_excess = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);
        MyBufferedImage plotter_deficit = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        FloodFill pixelTracer = new FloodFill();

        double threshold = 0.25;

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                int rgb = img.getRGB(i, j);

                if (rgb == 0 || rgb == 0xffffff) {
                    continue;//no data
                }

                int dict_idx = ratio_image.getRGB(i, j);

                if (dict_idx != 0) {

                    pixelTracer.floodFill8IncludingWhite(img, i, j, 0);

                    // Every nonzero colour met here must be a key of COLOR_WEIGHTS, otherwise
                    // unboxing the null weight throws.
                    double frequency = (Double) COLOR_WEIGHTS.get(dict_idx);

                    double predicted_ratio = linearReg.predict(frequency);

                    double bonded_ratio = plotterCytoplasm.getRGB(i, j);

                    double error = bonded_ratio - predicted_ratio;

                    // The error is relative to the measured value. For a measured value of 1000
                    // and a prediction of 700, the error is 300 and the relative error 0.3, so the
                    // region is painted red as an excess.
                    double rel_error = error / plotterCytoplasm.getRGB(i, j);

                    // Written as not-less-than, so a NaN relative error, from a measured and
                    // predicted value of 0, also counts as a deviation; a zero error is then
                    // painted in neither image.
                    if (!(Math.abs(rel_error) < threshold)) {

                        if (error > 0) {

                            pixelTracer.paintRegion(plotter_excess, RED_RGB);

                        } else if(error<0){

                            pixelTracer.paintRegion(plotter_deficit, CYAN_RGB);

                        }


                    }

                }

            }

        }


        ImageSaver.popJ(new BufferedImage[]{new ImageLoader().load(jml_dir_path + "/boundaryPlotter.tif"), plotter_excess, plotter_deficit,ratio_image});

    }

    /**
     * Parameters: n5_cytoplasm picks the mask channel file and the clone masks; cyan and green are
     * channel indices passed into regionChannelSums; b5_cytoplasm is the number of erosions
     * applied to the boundary labels. For each content seed in the grown boundary image, the
     * boundary points are split into interface bonds and other bonds. Cyan against green means are
     * fitted over the other bonds, and the interface bonds are judged against that fit. Results
     * are printed and painted.
     */
    public void analyseBonds(String img_dir, int n5_cytoplasm, int cyan, int green, int b5_cytoplasm) {

        BufferedImage img = new ImageLoader().load(img_dir);
        String jml_dir_path = ImageUtils.getName(img_dir);
        final BufferedImage labeled = new ImageLoader().load(jml_dir_path + "/" + ImageUtils.channelFileName(n5_cytoplasm));
        // No clone mask for this file: nothing to measure.
        if (labeled == null) return;

        int W = labeled.getWidth();
        int H = labeled.getHeight();

        final MyBufferedImage image = new MyBufferedImage(W, H, DEFAULT_IMAGE_TYPE);

        BufferedImage boundary_ = new ImageLoader().load(jml_dir_path + "/boundaryPlotter.tif");

        // The last parameter is used only as this erosion count; 0 leaves the boundary labels as
        // loaded.
        int nbErosion = b5_cytoplasm;

        //erode the boundary
        if (nbErosion > 0) {
            for (int i = 0; i < nbErosion; i++) {
                boundary_ = ImageErosion.erode(boundary_);
            }
        }

        PixelTracer pixelTracer = new PixelTracer();

        PatternGenerator pg = new PatternGenerator();
        BufferedImage[] parts = pg.extractCloneMasks(img_dir, pixelTracer, n5_cytoplasm);

        BufferedImage texture = ImageUtils.extractChannel(labeled, 0xff, 1);
        BoundaryGrower cgf = new BoundaryGrower();
        BufferedImage bd = cgf.growWithinBoundary(jml_dir_path, texture, 1);

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                // Forces every nonzero pixel of clone mask parts[0] to RED_RGB, so the interface
                // test below can compare against one value.
                if (parts[0].getRGB(i, j) != 0) {
                    parts[0].setRGB(i, j, RED_RGB);
                }

            }

        }

        for (int i = 0; i < W; i++) {

            for (int j = 0; j < H; j++) {

                // Only pixels of the grown image equal to 2 start a clone analysis.
                if (bd.getRGB(i, j) == 2) {//is content

                    // Labels already measured for this seed. The set is shared by both bond loops,
                    // so a label met among the other bonds is skipped in the interface loop.
                    HashSet layers = new HashSet();

                    //compute boundary around the clone

                    HashMap colorRatio = new HashMap();
                    HashMap colorRatio_itf_bonds = new HashMap();

                    ArrayList pts = pixelTracer.floodFillBoundaryPoints(bd, i, j, RED_RGB, 0xffffff);

                    //move the points lying on the clone mask to the interface bonds
                    int nb_pts = pts.size();

                    ArrayList cytoplasmBond = new ArrayList();

                    // Walks backwards so removing index k does not shift elements that have not
                    // been visited yet; afterwards pts holds only the points off the clone mask.
                    for (int k = nb_pts - 1; k >= 0; k--) {

                        Point pt = (Point) pts.get(k);

                        int rgb = parts[0].getRGB(pt.x, pt.y);

                        if (rgb == RED_RGB) {

                            cytoplasmBond.add(pt);

                            pts.remove(k);

                        }

                    }

                    System.out.println("-------------------bond_ratios----------" + i + ";" + j + "---------------");

                    for (Point pt : (ArrayList<Point>) pts) {

                        int rgb = boundary_.getRGB(pt.x, pt.y);

                        if (rgb != 0 && rgb != 0xffffff) {

                            if (!layers.contains(rgb)) {

                                // Each new label is filled from its first point, and its channel
                                // means are printed, painted green and recorded. Labels already in
                                // layers are not measured again.
                                pixelTracer.floodFill8IncludingWhite(boundary_, pt.x, pt.y, 0);

                                double[] rgbs = pixelTracer.regionChannelSums(img);

                                System.out.println((rgbs[cyan] / rgbs[4]) + "\t" + (rgbs[green] / rgbs[4]));

                                pixelTracer.paintRegion(image, GREEN_RGB);

                                layers.add(rgb);

                                // Paints the filled region of boundary_ with its own label again,
                                // so later getRGB lookups at its points still return that label.
                                pixelTracer.paintRegion(boundary_, rgb);

                                Double[] ratios = {rgbs[cyan] / rgbs[4], rgbs[green] / rgbs[4]};

                                colorRatio.put(rgb, ratios);

                            }

                        }

                    }

                    //regression of the bond ratios of the clone

                    double[] X = new double[colorRatio.size()];
                    double[] Y = new double[colorRatio.size()];

                    ArrayList keySet = new ArrayList(colorRatio.keySet());

                    Iterator iterator = keySet.iterator();

                    int k = 0;

                    while (iterator.hasNext()) {

                        int rgb = (Integer) iterator.next();

                        Double[] ratios = (Double[]) colorRatio.get(rgb);

                        // X holds the cyan means and Y the green means of the non-interface bonds,
                        // one pair per label.
                        X[k] = ratios[0];

                        Y[k] = ratios[1];

                        k++;

                    }

                    LinearRegression linearReg = new LinearRegression(X, Y);

                    System.out.println(linearReg);

                    System.out.println("-------------------interface bonds------------");

                    for (Point pt : (ArrayList<Point>) cytoplasmBond) {

                        int rgb = boundary_.getRGB(pt.x, pt.y);

                        if (rgb != 0 && rgb != 0xffffff) {

                            if (!layers.contains(rgb)) {

                                pixelTracer.floodFill8IncludingWhite(boundary_, pt.x, pt.y, 0);

                                double[] rgbs = pixelTracer.regionChannelSums(img);

                                System.out.println((rgbs[cyan] / rgbs[4]) + "\t" + (rgbs[green] / rgbs[4]));

                                pixelTracer.paintRegion(image, RED_RGB);

                                layers.add(rgb);

                                Double[] ratios = {rgbs[cyan] / rgbs[4], rgbs[green] / rgbs[4]};

                                pixelTracer.paintRegion(boundary_, rgb);

                                colorRatio_itf_bonds.put(rgb, ratios);

                                // linearReg was fitted with cyan means as X, so solveForX takes
                                // this bond's green mean and returns a cyan value; the name
                                // predictedGreen_ratio stands as written.
                                double predictedGreen_ratio = linearReg.solveForX(rgbs[green] / rgbs[4]);

                                // The printed boolean tests the measured/predicted ratio against
                                // 0.5, while painting uses the 0.75 and 0.25 thresholds.
                                System.out.println("--> prediction " + predictedGreen_ratio + " " + (rgbs[cyan] / rgbs[4]) + " " + ((rgbs[cyan] / rgbs[4]) / predictedGreen_ratio) + " " + (((rgbs[cyan] / rgbs[4]) / predictedGreen_ratio) > 0.5));

                                // A measured/predicted ratio above 0.75 paints yellow, below 0.25
                                // cyan, and anything between paints 0. For example, 0.9 over 1.0
                                // gives 0.9, which is yellow.
                                if (((rgbs[cyan] / rgbs[4]) / predictedGreen_ratio) > 0.75) {
                                    pixelTracer.paintRegion(image, YELLOW_RGB);
                                } else if (((rgbs[cyan] / rgbs[4]) / predictedGreen_ratio) < 0.25) {
                                    pixelTracer.paintRegion(image, CYAN_RGB);
                                } else {
                                    pixelTracer.paintRegion(image, 0);
                                }

                            }

                        }

                    }

                    System.out.println("------------------------------------");

                    // Replacing the tracer's points makes regionChannelSums average over the whole
                    // list of non-interface bond points instead of over the last filled region.
                    pixelTracer.setPoints(pts);

                    double[] rgbs_0 = pixelTracer.regionChannelSums(img);

                    double num_0 = rgbs_0[cyan] / rgbs_0[4];
                    double den_0 = rgbs_0[green] / rgbs_0[4];
                    double ratio_0 = num_0 / den_0;

                    pixelTracer.setPoints(cytoplasmBond);

                    double[] rgbs_interface = pixelTracer.regionChannelSums(img);

                    double num_interface = rgbs_interface[cyan] / rgbs_interface[4];
                    double den_interface = rgbs_interface[green] / rgbs_interface[4];
                    double ratio_interface = num_interface / den_interface;

                    // Green mean of the interface bonds over that of the other bonds; for example,
                    // 25 over 50 gives 0.5.
                    double importance_of_interface_0 = den_interface / den_0;

                    System.out.println(den_0 + " " + den_interface);

                    System.out.println(ratio_0 + " " + ratio_interface + " " + (ratio_0 / ratio_interface) + " " + (importance_of_interface_0) + " " + (importance_of_interface_0 * ratio_0) + " --> " + (importance_of_interface_0 * ratio_0) + " " + ratio_interface + " " + (importance_of_interface_0 * ratio_0 / ratio_interface));

                }

            }

        }

        // Displays the mask, the reddened clone mask, the grown boundary, the painted results and
        // the source image together after all seeds are done.
        ImageSaver.popJ(new BufferedImage[]{labeled, parts[0], bd, image, img});

    }

    public static void main(String[] args) {

        final String bd = "/home/analyst/Bureau/test_dlg";

        // Sets the processor count before any batching and opens the ImageJ viewer before results
        // are displayed.
        ImageUtils.setMaxNbOfProcessorsToMaxPossible();
        final long t1 = System.currentTimeMillis();

        ImageUtils.openImageJ();

        BoundaryBondRatios crop = new BoundaryBondRatios();

        // Mask channel 0, cyan channel 0, green channel 1 and no erosion of the boundary.
        crop.analyseBonds(bd + ".tif", 0, 0, 1, 0);

        try {
            // Pauses 12 seconds between the two stages; an interrupt ends the pause early and is
            // ignored.
            Thread.sleep(12000);
        } catch (InterruptedException e) {
        }

        crop.defaultRatioParams();

        // Channel indices passed on as red_i, green_i and b5_i to the colour map and the channel
        // merge.
        final int red_i = 2;
        final int green_i = 1;
        final int b5_i = 0;

        BufferedImage color_map = crop.buildColorMap(bd + ".tif", red_i, green_i, b5_i);
        BufferedImage channelComb = crop.combineThreeChannels(bd + ".tif", red_i, green_i, b5_i);
        ImageSaver.popJ(new BufferedImage[]{color_map, channelComb});

        BufferedImage ratio_image = crop.computeRatioImage(new ImageLoader().load(bd + ".tif"), 0, 1);

        crop.showIntensityRange(crop.maskAndErode(ratio_image, color_map, 0));

        // The boundary labels are masked by the channel merge and eroded once; here the merge
        // serves only as the mask.
        BufferedImage emboss_tt = crop.maskAndErode(new ImageLoader().load(bd + "/boundaryPlotter.tif"), channelComb, 1);

        // With red_i 1, green_i 0 and inverse true, each region stores its channel-0 mean over its
        // channel-1 mean, times 1000: means 60 and 30 give 2000.
        BufferedImage ratio_map_tt = crop.computeRatioMap(bd + ".tif", emboss_tt, 1, 0, true);

        crop.showIntensityRange(ratio_map_tt);

        // The fit is keyed by the channelComb colours (RED, GREEN, BLUE), all of which are in
        // COLOR_WEIGHTS.
        LinearRegression linearReg_mail = crop.buildRatioRegression(bd + ".tif", channelComb, ratio_map_tt);

        BufferedImage emboss = crop.maskAndErode(new ImageLoader().load(bd + "/boundaryPlotter.tif"), color_map, 1);

        final BufferedImage em_boundary_def = crop.computeRatioMap(bd + ".tif", emboss, 1, 0, true);
        crop.showIntensityRange(em_boundary_def);

        // Deviations are keyed by color_map colours but predicted from the channelComb fit; every
        // colour color_map can hold is a key of COLOR_WEIGHTS.
        crop.plotRatioDeviations(bd + ".tif", color_map, em_boundary_def, linearReg_mail);

        final long t2 = System.currentTimeMillis();

        // Milliseconds are divided by 1000.0 to give fractional seconds; 45300 ms prints 45.3s.
        System.out.println("ellapsed time --> " + ((t2 - t1) / 1000.0) + "s");

        try {
            Thread.sleep(12000);
        } catch (InterruptedException e) {
        }

    }


}
