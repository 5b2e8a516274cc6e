package MyShapes;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;
import Commons.MyWriter;

import DB.MySQLDatabseHandler;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import obfuscated.ListReader;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.SaveTask;
import obfuscated.Vector2D;
import obfuscated.PatternGenerator;
import obfuscated.PixelTracer;
import obfuscated.FloodFill;
import obfuscated.Skeletonizer;
import obfuscated.ImageUtils;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * This class hosts tools which operate on objects from the {@link MyShapes} package.
 *
 */
public class RoiProcessor extends GenericFunctionTools {

    public static final int MATCH_NEAREST = 0;
    public static final int MATCH_OVERLAP = 1;
    public static final int CONTAINER_MODE = 0;
    public static final int CONTAINED_MODE = 1;
    public static final int ANY_MODE = 2;
    private static final LinkedHashMap containerColumns = new LinkedHashMap();
    private static final LinkedHashMap roiColumns;

    static {
        containerColumns.put("Z_stack_position", 0);
        containerColumns.put("shape_type_container", "");
        containerColumns.put("ROI_color_container", 0);
        containerColumns.put("extreme_points_0_x_container", 0.0);
        containerColumns.put("extreme_points_0_y_container", 0.0);
        containerColumns.put("extreme_points_1_x_container", 0.0);
        containerColumns.put("extreme_points_1_y_container", 0.0);
        containerColumns.put("shape_type_contained", "");
        containerColumns.put("ROI_color_contained", 0);
        containerColumns.put("extreme_points_0_x_contained", 0.0);
        containerColumns.put("extreme_points_0_y_contained", 0.0);
        containerColumns.put("extreme_points_1_x_contained", 0.0);
        containerColumns.put("extreme_points_1_y_contained", 0.0);
        roiColumns = new LinkedHashMap();
        roiColumns.put("Z_stack_position", 0);
        roiColumns.put("shape_type", "");
        roiColumns.put("ROI_color", 0);
        roiColumns.put("centroid_x", 0.0);
        roiColumns.put("centroid_y", 0.0);
        roiColumns.put("area", 0.0);
        roiColumns.put("sum_px_intensity_red", 0.0);
        roiColumns.put("sum_px_intensity_green", 0.0);
        roiColumns.put("sum_px_intensity_blue", 0.0);
        roiColumns.put("sum_px_intensity_12_bits", 0.0);
        roiColumns.put("extreme_points_0_x", 0.0);
        roiColumns.put("extreme_points_0_y", 0.0);
        roiColumns.put("extreme_points_1_x", 0.0);
        roiColumns.put("extreme_points_1_y", 0.0);
    }

    public RoiProcessor() {
        super();
    }

    /**
     * @param parameters the vector containing the parameters
     */
    public RoiProcessor(Object... parameters) {
        this.setCallableParameters(parameters);
    }

    @Override
    public Object call() {
        // The number of parameters chooses the job. With 3 parameters, an Integer in position 1
        // (the loop index from batchQuantifyRois) selects quantifyRois, and anything else selects
        // writeCellDivisionTensor. With 4 parameters, quantifyContainment runs.
        if (callableParameters.length == 3) {
            if (callableParameters[1] instanceof Integer) {
                quantifyRois(
                        (String) callableParameters[0],
                        ImageUtils.String2Int(callableParameters[1].toString()),
                        callableParameters[2].toString());
            } else {
                writeCellDivisionTensor(
                        (String) callableParameters[0],
                        (String) callableParameters[1],
                        ImageUtils.String2Double(callableParameters[2].toString()));
            }
        }
        if (callableParameters.length == 4) {
            quantifyContainment(
                    (String) callableParameters[0],
                    ImageUtils.String2Int(callableParameters[1].toString()),
                    callableParameters[2].toString(),
                    callableParameters[3].toString());
        }
        // Each job writes its own output to disk or to the database, so the Callable result is
        // always null.
        return null;
    }

    // ROI grid functions
    /**
     * @param container
     * @param containees
     * @return a list of ROIs which are in or on the container
     */
    public ArrayList findRoisInside(Object container, ArrayList containees) {
        ArrayList ret = new ArrayList();
        try {
            if (container instanceof PARoi) {
                PARoi ref = (PARoi) container;
                for (Object o : containees) {
                    // The container is skipped by identity, so a list searched against itself does
                    // not report a ROI as lying inside itself.
                    if (container != o && o instanceof PARoi) {
                        // The bounding box is taken twice; the second getBounds2D only yields the
                        // same rectangle again as a Rectangle2D.
                        Rectangle2D rect = ((PARoi) o).getBounds2D().getBounds2D();
                        if (ref.contains(new Point2D.Double(rect.getCenterX(), rect.getCenterY()))) {
                            ret.add(o);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            this.fireError("\nError:\n" + exceptionDetails);
        }
        return ret;
    }

    /**
     * @param line
     * @return the coordinates of the tip of the line as a Point2D.Double
     */
    public Point2D.Double getLineTip(Object line) {
        if (line instanceof MyLine2D) {
            // The instanceof test is on MyLine2D while the cast is to MyLine2D.Double, so a
            // different subtype would throw a ClassCastException.
            return ((MyLine2D.Double) line).getTip();
        } else {
            return null;
        }
    }

    /**
     * @param line
     * @return the coordinates of the base of the line as a Point2D.Double
     */
    public Point2D.Double getLineBase(Object line) {
        if (line instanceof MyLine2D) {
            return ((MyLine2D.Double) line).getBase();
        } else {
            return null;
        }
    }

    /**
     * @param line
     * @return an array of Point2D.Double with the first element=base and the second element=tip
     */
    public Point2D.Double[] getLineBaseAndTip(Object line) {
        if (line instanceof MyLine2D) {
            return ((MyLine2D.Double) line).getBaseAndTip();
        } else {
            return null;
        }
    }

    /**
     * @param line
     * @return the angle of the line in radians
     */
    public double getLineAngle(Object line) {
        if (line instanceof MyLine2D) {
            // Returns -1 for anything that is not a line, which can clash with a real angle if
            // getBoundedAngleRadians produces negative values.
            return ImageUtils.getBoundedAngleRadians(
                    Math.atan2(((MyLine2D.Double) line).l2d.y2 - ((MyLine2D.Double) line).l2d.y1,
                    ((MyLine2D.Double) line).l2d.x2 - ((MyLine2D.Double) line).l2d.x1), 1);
        } else {
            return -1;
        }
    }

    /**
     * writes coordinate of the difference (x2-x1, y2-y1) which shows a tendency of the cell
     * morphology
     *
     * @param imageList list of images
     * @param referenceCellCoordinatesPA file name of the division lines
     * @param maxDistanceInMicrons maximal distance
     */
    public void batchWriteDivisionTensors(ArrayList imageList, String referenceCellCoordinatesPA, double maxDistanceInMicrons) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int i = 0; i < imageList.size(); i++) {
            // Progress is reported before each image is queued, so it shows images scheduled
            // rather than images finished.
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new RoiProcessor(
                    imageName, // image to process
                    imageName + "/" + referenceCellCoordinatesPA,
                    maxDistanceInMicrons));
        }
        // The last, partly filled group of callables is run here; the loop above only runs a group
        // once it is full.
        finalize(threadArray);
    }

    /**
     *
     * @param imageName
     * @param referenceCellCoordinatesPA
     * @param maxDistanceInMicrons
     */
    public void writeCellDivisionTensor(String imageName, String referenceCellCoordinatesPA, double maxDistanceInMicrons) {

        ArrayList data = new ArrayList();
        data.add("#div_nb\tcenter_x\tcenter_y\tS1\tS2");

        // load data which describe two cell morphology
        Object obj = new ImageLoader().loadObject((String) referenceCellCoordinatesPA);
        ArrayList referenceRois = null;
        if (obj != null) {
            referenceRois = ((ArrayList) obj);
        }

        if (referenceRois != null && !(referenceRois.isEmpty())) {
            int i = 1;
            for (Object o : referenceRois) {
                if (o instanceof MyLine2D.Double) {
                    MyLine2D.Double line = (MyLine2D.Double) o;
                    // Each tensor is the unit vector pointing from the line's centre to its tip;
                    // its origin is the centre, written as center_x and center_y.
                    Vector2D tensor = new Vector2D(line.getCenter(), line.getTip()).toUnitVector();
                    data.add(i++ + "\t"
                            + tensor.getOrigin().x + "\t"
                            + tensor.getOrigin().y + "\t"
                            + tensor.toPoint2D().x + "\t"
                            + tensor.toPoint2D().y);
                }
            }
        }

        // export
        MyWriter mw = new MyWriter();
        mw.apply(
                imageName + "/cell_division_tensor.csv",
                data);
    }

    /**
     * @param imageList list of images
     * @param loadName file name to load
     * @param threshold threshold
     */
    public void batchFilterByArea(ArrayList imageList, String loadName, int threshold) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new SaveTask(
                    new RoiProcessor().loadRoisFilteredByArea(
                    imageName + "/" + loadName, (double) threshold), // image to process
                    imageName + "/" + loadName)); // name to save under the previous image name
        }
        finalize(threadArray);
    }

    /**
     * matches the proximity of ROIs in 1 to a ROI in 2
     *
     * @param imagelist image source
     * @param loadPath path of the input
     * @param matchingMode nearest or intersect
     * @param areFilterActive prevent mismatch of straddled areas
     */
    public void matchRoisAcrossSlices(ArrayList imagelist, String loadPath, int matchingMode, boolean areFilterActive) {
        try {
            ImageUtils.reinitRandom();
            // Black, white, red, blue, green and one almost-white colour are reserved, so they are
            // never handed out as lineage colours.
            ArrayList usedColors = new ArrayList(500);
            usedColors.add(0);
            usedColors.add(0x00FFFFFF);
            usedColors.add(0x00FF0000);
            usedColors.add(0x000000FF);
            usedColors.add(0x0000FF00);
            usedColors.add(0x00EFFFFF);

            // for each site
            HashMap lineageMap = new HashMap();
            String savePath;
            for (int i = 0; i < imagelist.size(); i++) {
                fireProgress(i * 100 / imagelist.size());
                if (cancel) {
                    break;
                }

                savePath = ImageUtils.getName((String) (imagelist.get(i)));
                Object roiTemp = new ImageLoader().loadObject(savePath + "/" + loadPath);
                ArrayList roisOfConcern = null;
                if (roiTemp != null) {
                    roisOfConcern = ((ArrayList) roiTemp);
                    // set colors
                    roisOfConcern = setWhiteDrawColor(roisOfConcern);
                    // The first image only seeds the lineage. Each ROI gets a fresh random colour,
                    // and its area is stored as the value in lineageMap.
                    if (i == 0) {// if it is the first image, just pick random colors
                        for (Object o : roisOfConcern) {
                            PARoi oo = (PARoi) o;
                            // The colour chosen here is not added to usedColors in this branch,
                            // unlike the branch for unmatched ROIs further down. Whether
                            // new_unique_random_color records it itself is decided inside
                            // ImageUtils.
                            int drawColor = ImageUtils.new_unique_random_color(usedColors);
                            if (o instanceof Contourable) {
                                ((Contourable) o).setDrawColor(drawColor);
                            }
                            lineageMap.put(o, oo.getAreaFast());
                        }
                        // save
                        ImageSaver.saveObject(roisOfConcern, savePath + "/" + loadPath);
                    } else {// for the following images
                        HashMap nextLineageMap = new HashMap();

                        // The previous slice's ROIs are visited in the order given by
                        // getSortedKeys on the area map. Because each match is removed from the
                        // candidate list, earlier keys get first pick.
                        ArrayList sortedKeyList = ImageUtils.getSortedKeys(lineageMap);
                        for (Object o : sortedKeyList) {
                            Object match = null;
                            switch (matchingMode) {
                                case MATCH_NEAREST:
                                    // The starting minimum is Integer.MAX_VALUE, so any finite
                                    // centre distance qualifies. There is no upper limit on how
                                    // far a match may be.
                                    double minDist = Integer.MAX_VALUE;
                                    for (Object p : roisOfConcern) {
                                        PARoi op = (PARoi) o;
                                        PARoi pp = (PARoi) p;
                                        Point2D.Double opCenter = op.getCenter();
                                        Point2D.Double ppCenter = pp.getCenter();
                                        double dist = opCenter.distance(ppCenter);
                                        // When the area filter is on, a candidate is rejected if
                                        // the previous ROI's area lies outside ±30 % of the
                                        // candidate's area. Example: for a candidate of area 100,
                                        // only previous areas from 70 to 130 are accepted.
                                        if (dist < minDist
                                                && !(areFilterActive
                                                && (op.getAreaFast() < pp.getAreaFast() - pp.getAreaFast() * 0.3
                                                || op.getAreaFast() > pp.getAreaFast() + pp.getAreaFast() * 0.3))) {
                                            minDist = dist;
                                            match = p;
                                        }
                                    }
                                    if (match != null) {
                                        ((Contourable) match).setDrawColor(((Contourable) o).getDrawColor());
                                        nextLineageMap.put(match, ((PARoi) match).getAreaFast());
                                        // prevent the match from being set again by removing them in the maximum distance criterium, otherwise cells with overlapping might clash
                                        roisOfConcern.remove(match);
                                    }
                                    break;
                                case MATCH_OVERLAP:
                                    for (Object p : roisOfConcern) {
                                        PARoi op = (PARoi) o;
                                        PARoi pp = (PARoi) p;
                                        // Overlap is tested between the previous ROI's shape and
                                        // the candidate's bounding rectangle. The first
                                        // overlapping candidate that passes the area filter wins,
                                        // even if it is not the nearest.
                                        if (op.intersects((Rectangle2D) pp.getBounds2D())) {
                                            if (areFilterActive
                                                    && (op.getAreaFast() < pp.getAreaFast() - pp.getAreaFast() * 0.3
                                                    || op.getAreaFast() > pp.getAreaFast() + pp.getAreaFast() * 0.3)) {
                                                continue;
                                            }
                                            ((Contourable) p).setDrawColor(((Contourable) o).getDrawColor());
                                            nextLineageMap.put(p, ((PARoi) p).getAreaFast());
                                            // prevent the match from being set again by breaking, otherwise the large cells would be constantly overwritten
                                            roisOfConcern.remove(p);
                                            break;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // assign Non-matched cells with new drawcolor
                        for (Object o : roisOfConcern) {
                            int drawColor = ImageUtils.new_unique_random_color(usedColors);
                            PARoi oo = (PARoi) o;
                            usedColors.add(drawColor);
                            if (o instanceof Contourable) {
                                ((Contourable) o).setDrawColor(drawColor);
                            }
                            nextLineageMap.put(o, oo.getAreaFast());
                        }

                        // The save order comes from the HashMap key set, not from the order in the
                        // loaded file.
                        ArrayList exportList = new ArrayList(nextLineageMap.keySet());
                        ImageSaver.saveObject(exportList, savePath + "/" + loadPath);

                        lineageMap.clear();
                        // The map just built becomes the reference for the next slice, so matching
                        // always compares neighbouring slices only.
                        lineageMap = nextLineageMap;
                    }
                }
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            this.fireError("\nError:\n" + exceptionDetails);
        }

    }

    // ROI transformations
    /**
     * @param roiList list of rois
     * @param newStrokeSize defines new line thickness in pixel
     */
    public ArrayList setStrokeSizes(ArrayList roiList, float newStrokeSize) {
        for (PARoi parr : (ArrayList<PARoi>) roiList) {
            parr.setStrokeSize(newStrokeSize);
        }
        return roiList;
    }

    /**
     * @param roiList list of rois
     */
    public ArrayList setWhiteDrawColor(ArrayList roiList) {
        return applyDrawColor(roiList, 0x00FFFFFF);
    }

    /**
     * @param roiList list of rois
     * @param newColor new color in int format
     */
    public ArrayList recolorRois(ArrayList roiList, int newColor) {
        return applyDrawColor(roiList, newColor);
    }

    /**
     * @param objects list of objects
     * @param color new color
     */
    public ArrayList applyDrawColor(ArrayList objects, int color) {
        if (objects == null) {
            return null;
        }
        for (Object o : objects) {
            if (o instanceof Contourable) {
                ((Contourable) o).setDrawColor(color);
            }
        }
        return objects;
    }

    /**
     * @param filePath path of the roi file
     * @param areaFilterBorder smallest allowed ROI area in pixel
     */
    public ArrayList loadRoisFilteredByArea(String filePath, double areaFilterBorder) {
        Object loadedRois = new ImageLoader().loadObject(filePath);
        if (loadedRois == null) {
            return null;
        }
        ArrayList al = (ArrayList) loadedRois;
        return removeRoisSmallerThan(al, areaFilterBorder);
    }

    /**
     * @param roiList list of rois
     * @param areaFilterBorder smallest allowed ROI area in pixel
     */
    public ArrayList removeRoisSmallerThan(ArrayList roiList, double areaFilterBorder) {

        ArrayList toRemove = new ArrayList();
        for (Object o : roiList) {
            if ((o instanceof PARoi)) {
                // Only ROIs with an area strictly below the limit are dropped; non-ROI entries
                // always stay. The list passed in is changed and returned.
                if (((PARoi) o).getArea() < areaFilterBorder) {
                    toRemove.add(o);
                }
            }

        }
        roiList.removeAll(toRemove);
        return roiList;

    }

    /**
     * @param imageList list of images
     * @param loadPath name path to the list of rois to be loaded
     * @param backgroundColor color in which the rois are drawn
     */
    public void batchRenderMasks(ArrayList imageList, String loadPath, int backgroundColor) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new SaveTask(
                    new RoiProcessor().renderRoisOfImage(
                    (String) (imageList.get(i)),
                    loadPath,
                    backgroundColor), // process
                    imageName + "/mask.tif")); // save
        }
        finalize(threadArray);
    }

    /**
     * @param imagePath path pointing to the image
     * @param roisPath path pointing to the list of rois
     * @param backgroundColor color in which the rois are drawn
     * @return mask of the size of the image with the rois drawn on it
     */
    public BufferedImage renderRoisOfImage(String imagePath, String roisPath, int backgroundColor) {

        // set up reference data to measure intensity in channels
        ArrayList roiList = null;
        Object obj = new ImageLoader().loadObject(ImageUtils.getName(imagePath) + "/" + roisPath);
        if (obj != null) {
            roiList = ((ArrayList) obj);
        }

        // convert the csv string coordinates into rois
        BufferedImage referenceImage = new ImageLoader().load(imagePath);
        int w = referenceImage.getWidth();
        int h = referenceImage.getHeight();
        // The canvas takes its size from the image loaded here; if that load returns null,
        // getWidth throws.
        BufferedImage img = null;
        return renderRoisToCanvas(roiList, w, h, backgroundColor);

    }

    /**
     * convert rois to a {@link BufferedImage}
     *
     * @param roiList list of rois
     * @param w width
     * @param h height
     * @param canvasColor color in which the rois are drawn
     */
    public BufferedImage renderRoisToCanvas(ArrayList roiList, int w, int h, int canvasColor) {
        // When the list is null or empty, the blank mask is returned at the requested size.
        BufferedImage mask = new MyBufferedImage(w, h);

        if (roiList == null || roiList.isEmpty()) {
            return mask;
        }

        Graphics2D g = (Graphics2D) mask.createGraphics();
        for (Object o : roiList) {
            drawRoi(o, g, canvasColor);
        }
        g.dispose();
        return mask;
    }

    /**
     * @param imageList list of images
     * @param newDataPath path to save the data
     * @param borderColor color of boundary
     */
    public void batchExtractRois(ArrayList imageList, String newDataPath, int borderColor) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];

        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new SaveTask(
                    new RoiProcessor().extractRoisFromImage(
                    (String) (imageList.get(i)),
                    borderColor), // image to process
                    imageName + "/" + newDataPath)); // name to save under the previous image name
        }
        finalize(threadArray);
    }

    /**
     * @param refImagePath path of the boundary image
     * @param boundaryColor color which represents the boundary in integer rgba color format
     */
    public ArrayList extractRoisFromImage(String refImagePath, int boundaryColor) {

        ArrayList roiList = new ArrayList();

        // init
        PixelTracer pt = new PixelTracer();

        //generate sorted pixel list
        PatternGenerator pg = new PatternGenerator();
        BufferedImage[] bi = pg.generate(refImagePath, pt, boundaryColor);
        BufferedImage arranged = bi[1];

        // PatternGenerator returns a null second image when the boundary colour does not occur; in
        // that case an empty list comes back.
        if (arranged == null) {
            return roiList;   // the selected color is not in the image
        }

        int w = arranged.getWidth();
        int h = arranged.getHeight();

        // skeletonize the image
        Skeletonizer skel = new Skeletonizer();
        BufferedImage skeletonized = skel.skeletonize(arranged);

        // make transparent pixels white
        MyBufferedImage canvas = new MyBufferedImage(w, h);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // A pixel value of 0 (fully transparent black) becomes background white before
                // labelling, because labelRegions is given 0x00FFFFFF as the background colour.
                if (skeletonized.getRGB(i, j) == 0) {
                    skeletonized.setRGB(i, j, 0x00FFFFFF);
                }
            }
        }

        // label the image
        BufferedImage cca = ImageUtils.labelRegions(skeletonized, 0x00FFFFFF);
        // trace
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int alpha = cca.getRGB(i, j);
                // Pixels that are 0, white or red are not traced. Every other labelled colour
                // starts a traceRoi call, and PixelTracer decides whether a region already traced
                // is met again.
                if (alpha != 0 && alpha != 0x00FFFFFF && alpha != 0x00FF0000) {
                    roiList.add(pt.traceRoi(cca, canvas, i, j, 0));
                }
            }
        }

        return roiList;
    }

    /**
     * creates a flood fillable matrix
     *
     * @param imageList list of images
     * @param cellDivisionPath file path to cell division rois
     * @param outputName file name to save under
     */
    public void batchRenderHandCorrection(ArrayList imageList, String cellDivisionPath, String outputName) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(
                    threadArray,
                    new SaveTask(
                    new RoiProcessor().renderHandCorrection(
                    (String) (imageList.get(i)),
                    cellDivisionPath), // image to process
                    imageName + "/" + outputName)); // name to save under the previous image name
        }
        finalize(threadArray);
    }

    /**
     *
     * @param imagePath
     * @param cellDivisionCoordinates
     */
    public BufferedImage renderHandCorrection(String imagePath, String cellDivisionCoordinates) {

        ArrayList cellDivisionPoints = null;

        // load data which describe two cell morphology
        Object obj = new ImageLoader().loadObject(ImageUtils.getName(imagePath) + "/" + cellDivisionCoordinates);
        if (obj != null) {
            cellDivisionPoints = ((ArrayList) obj);
        }

        // load the cell identity
        BufferedImage img = new ImageLoader().load(ImageUtils.getName(imagePath) + "/handCorrection.tif");
        int w = img.getWidth();
        int h = img.getHeight();

        // reinit and set corresponding pixels
        BufferedImage mountedDivisions = renderRoisToCanvas(cellDivisionPoints, w, h, 0x000000FF);
        // get ready to draw floodFill
        FloodFill floodFill = new FloodFill();
        BufferedImage correctedCellIdentifies = ImageUtils.copyImg(img);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // Every pixel that is not white seeds a flood fill that paints img white, so each
                // region is handled once and later pixels of it are skipped. img is changed in
                // place, while the result is drawn on a copy.
                if (img.getRGB(i, j) != 0x00FFFFFF) {
                    floodFill.fill(img, i, j, 0x00FFFFFF);

                    // when we see a white pixel, we test which color this line had to see wether it did divide or not
                    Point p = floodFill.getFilledPoint();
                    // The alpha bits are masked off, so any non-zero RGB on the division mask at
                    // the filled point counts as a division, whatever its alpha.
                    int colorOfRoi = mountedDivisions.getRGB(p.x, p.y) & 0x00FFFFFF;
                    boolean hasDivided = (colorOfRoi != 0);
                    if (hasDivided) {
                        // Regions found to be divided are painted 0x000000FF on the copy; the
                        // other regions keep their colour from handCorrection.tif.
                        floodFill.paintFilled(correctedCellIdentifies, 0x000000FF);
                    }
                }
            }
        }

        return correctedCellIdentifies;
    }

    /**
     * extracts polygons
     *
     * @param imageList list of images
     * @param outputName file name to save under
     * @param colorsToExpect colors of the cells to extract
     */
    public void batchRenderCellIdentity(ArrayList imageList, String outputName, ArrayList colorsToExpect) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            threadArray = addCallableAndExecuteIfFull(
                    threadArray,
                    new SaveTask(
                    new RoiProcessor().extractPolygonsFromFile(
                    imageName + "/cell_identity.tif", colorsToExpect), // image to process
                    imageName + "/" + outputName)); // save under the org
        }
        finalize(threadArray);
    }

    /**
     * @param refImagePath reference image to extract the splitting from
     * @param colorsToExpect color which descripes one cell. If color is=null, all colors will be
     * expected
     */
    public ArrayList extractPolygonsFromFile(String refImagePath, ArrayList colorsToExpect) {
        return extractPolygonsByColor(new ImageLoader().load(refImagePath), colorsToExpect);
    }

    /**
     * @param image
     * @param colorsToExpect
     */
    public ArrayList extractPolygonsByColor(BufferedImage image, ArrayList colorsToExpect) {
        if (image == null) {
            return null;
        }
        // variables
        PixelTracer pt = new PixelTracer();
        ArrayList polygons = new ArrayList();
        int w = image.getWidth();
        int h = image.getHeight();
        int boundaryColor = 0x00FFFFFF;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // Transparent black and opaque white (an ARGB image's membranes) are turned into the
                // white the tracer stops at, in the caller's image, so the image passed in is changed.
                if (image.getRGB(i, j) == 0 || image.getRGB(i, j) == -1) {
                    image.setRGB(i, j, boundaryColor);
                }
            }
        }

        MyBufferedImage canvas = new MyBufferedImage(w, h);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = image.getRGB(i, j);
                // Four values are skipped: 0, 16777215 (0x00FFFFFF), -1 (opaque white) and
                // -16777216 (opaque black). Black and white in both alpha forms are never traced.
                if (color != 0 && color != 16777215 && color != -1 && color != -16777216) {
                    // A null or empty colour list means every colour that is neither black nor
                    // white is extracted.
                    if (colorsToExpect == null || colorsToExpect.isEmpty() || colorsToExpect.contains(color)) {
                        // just trace everything but the black and white
                        MyPolygon2D.Double poly = pt.tracePolygon(image, canvas, i, j, 0, false);
                        poly.setFillColor(color);
                        poly.setDrawColor(color);
                        polygons.add(poly);
                    }
                }
            }
        }
        return polygons;
    }

    /**
     * Just traces all found elements which are make up by different shades than white or black
     *
     * @param image
     */
    public ArrayList extractPolygonsFromImage(BufferedImage image) {
        if (image == null) {
            return null;
        }
        // variables
        PixelTracer pt = new PixelTracer();
        ArrayList polygons = new ArrayList();
        int w = image.getWidth();
        int h = image.getHeight();
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (image.getRGB(i, j) == 0) {
                    image.setRGB(i, j, 0x00FFFFFF);
                }
            }
        }

        // run through each pixel
        int backgroundColor = 0x00FFFFFF;
        ArrayList colorsToDraw = new ArrayList();
        // Regions are collected one after another on this thread; only the conversion of pixels to
        // polygons runs in the pool. colorsToDraw is filled in the same order as futures, so index
        // i pairs each polygon with its colour.
        ExecutorService pool = Executors.newFixedThreadPool(ImageUtils.nb_of_processors_to_use);
        ArrayList futures = new ArrayList();
        // collect polygons in form of pixel arrays
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = image.getRGB(i, j);
                if (color != 0 && color != 16777215 && color != -1 && color != -16777216) {
                    // strip the color of the region of interest
                    pt.collectRegion(image, i, j, 0, backgroundColor);
                    ArrayList pixels = pt.getRegionPixels();
                    MyPolygon2D.Double polygon = new MyPolygon2D.Double();
                    polygon.setCallableParameters(new Object[]{pixels});
                    futures.add(pool.submit(polygon));
                    colorsToDraw.add(color);
                }
            }
        }
        // shutdown lets the submitted tasks finish, and the get calls below wait for each result
        // in turn.
        pool.shutdown();
        // bring pixel arrays to polygons
        for (int i = 0; i < futures.size(); i++) {
            Future future = (Future) futures.get(i);
            try {
                Object result = future.get();
                if (result != null) {
                    ArrayList array = (ArrayList) result;
                    MyPolygon2D.Double polygon = new MyPolygon2D.Double(array);
                    polygon.setDrawColor((Integer) colorsToDraw.get(i));
                    polygons.add(polygon);
                }
            } catch (Exception ex) {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                String exceptionDetails = sw.toString();
                System.err.println(exceptionDetails);
            }
        }
        return polygons;
    }

    /**
     * extracts polylines
     *
     * @param imageList list of images
     * @param outputName file name to save under
     */
    public void batchExtractBoundaries(ArrayList imageList, String outputName) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < imageList.size(); i++) {
            fireProgress(i * 100 / imageList.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) (imageList.get(i)));
            String cellIdentityPath = imageName + "/boundaryPlotter.tif";
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new SaveTask(
                    new RoiProcessor().extractPolylinesFromFile(cellIdentityPath), // image to process
                    imageName + "/" + outputName)); // name to save under the previous image name
        }
        finalize(threadArray);
    }
    // Boundary functions

    /**
     * @param refImagePath reference image to extract the boundary from
     */
    public ArrayList extractPolylinesFromFile(String refImagePath) {
        return extractPolylinesFromImage(new ImageLoader().load(refImagePath));
    }

    /**
     * @param image
     */
    public ArrayList extractPolylinesFromImage(BufferedImage image) {
        boolean boundariesFound = false;
        // variables
        PixelTracer pt = new PixelTracer();
        ArrayList polyLines = new ArrayList();
        int w = image.getWidth();
        int h = image.getHeight();
        MyBufferedImage canvas = new MyBufferedImage(w, h);

        // The one-pixel image border is skipped, so neighbour lookups around (i, j) stay inside
        // the image.
        for (int i = 1; i < w - 1; i++) {
            for (int j = 1; j < h - 1; j++) {
                if (image.getRGB(i, j) == 0x00FFFFFF || image.getRGB(i, j) == -1) {
                    int colorsAround[] = pt.getNeighborColors(image, i, j, true);
                    int m = 0;
                    for (int c : colorsAround) {
                        // extract boundaries which are not the main frame
                        if (c != 0x00FFFFFF && c != 0 && c != -16777216 && c != -1) {
                            // m counts the neighbours in the order getNeighborColors returns them,
                            // and getNeighborOffset(m) maps that index back to a position, so
                            // tracing starts on the coloured neighbour itself.
                            Point p = pt.getNeighborOffset(m);
                            // trace the boundaries decomposer
                            MyPolyline2D.Double polyLine = pt.tracePolyline(image, canvas, i + p.x, j + p.y, 0);
                            boundariesFound = true;
                            polyLine.setDrawColor(c);
                            polyLines.add(polyLine);
                        }
                        m++;
                    }
                }
            }
        }
        // When no white pixel touches a coloured boundary, a fallback traces every non-black,
        // non-white pixel inside the border and draws those polylines yellow (0x00FFFF00).
        if (!boundariesFound) {
            for (int i = 1; i < w - 1; i++) {
                for (int j = 1; j < h - 1; j++) {
                    int color = image.getRGB(i, j);
                    if (color != 0x00FFFFFF && color != -1 && color != 0 && color != -16777216) {
                        MyPolyline2D.Double polyLine = pt.tracePolyline(image, canvas, i, j, 0);
                        polyLine.setDrawColor(0x00FFFF00);
                        polyLines.add(polyLine);
                    }
                }
            }
        }
        return polyLines;
    }

    /**
     * Reads the shape of the element "my-circle" from a test svg file and prints it
     */
    public ArrayList readSvgCircleShape() {

        // Load the SVG file into memory.
        FileInputStream fis = null;
        try {
            JSVGCanvas svgCanvas = new JSVGCanvas();
            // The canvas and the stream both read one fixed file; only the shape of the element
            // with id "my-circle" is printed, and the method always returns null.
            svgCanvas.setURI(new File("D:/test.svg").toURI().toString());
            fis = new FileInputStream("D:/test.svg");
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

            SVGDocument document = (SVGDocument) f.createDocument(null, fis);

            // Create an SVGGraphics2D (subclass of Graphics2D)
            SVGGraphics2D svgGen = new SVGGraphics2D(document);

            UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
            DocumentLoader documentLoader = new DocumentLoader(userAgentAdapter);
            BridgeContext bridgeContext = new BridgeContext(userAgentAdapter, documentLoader);
            GraphicsNode gn = bridgeContext.getGraphicsNode(document.getElementById("my-circle"));
            Shape transf = ((ShapeNode) gn).getShape();

            System.out.println(transf);

        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            System.err.println(exceptionDetails);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    Logger.getLogger(RoiProcessor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return null;
    }

    // ROI drawing functions
    /**
     * loads a list of rois and renders it into an image just large enough to hold them
     */
    public BufferedImage renderRoisFromFile(String savePath) {
        //get the rois
        Object loadedRois = new ImageLoader().loadObject(savePath);
        if (loadedRois != null) {
            ArrayList al = (ArrayList) loadedRois;
            return renderRoisAutoSize(al);
        }
        return null;
    }

    public BufferedImage loadRoiImage(String savePath) {
        return renderRoisFromFile(savePath);
    }

    public BufferedImage renderRoisAutoSize(ArrayList roiList) {
        if (roiList == null) {
            return null;
        }
        double xMaxPos = 0;
        double yMaxPos = 0;
        for (PARoi par : (ArrayList<PARoi>) roiList) {
            java.awt.Shape sh = (Shape) par.getParentInstance();
            Rectangle2D bnds = sh.getBounds2D();
            // The right and bottom edges (x + width, y + height) are used rather than the width
            // alone, so the image reaches the farthest ROI measured from the origin. Negative
            // offsets are not made room for.
            double width = bnds.getX() + bnds.getWidth();
            double height = bnds.getY() + bnds.getHeight();
            xMaxPos = xMaxPos > width ? xMaxPos : width;
            yMaxPos = yMaxPos > height ? yMaxPos : height;
        }

        // If the list is empty or every ROI lies at or before the origin, no image is made and
        // null is returned.
        if (xMaxPos > 0 && yMaxPos > 0) {
            BufferedImage img = new MyBufferedImage(xMaxPos, yMaxPos);
            Graphics2D g = (Graphics2D) img.createGraphics();
            drawAllRois(roiList, g);
            g.dispose();
            return img;
        }
        return null;
    }

    /**
     * Fill roiList based on their zPosition
     *
     * @param roiList
     * @param g
     * @param currentZStackPosition
     */
    public void drawRoisOnSlice(ArrayList roiList, Graphics2D g, int currentZStackPosition) {
        if (roiList == null) {
            return;
        }
        for (Object o : roiList) {
            if (((PARoi) o).getZStackposition() == currentZStackPosition) {
                ((Drawable) o).drawAndFill(g);
            }
        }
    }

    /**
     * Fill all rois
     *
     * @param roiList
     * @param g
     */
    public void drawAllRois(ArrayList roiList, Graphics2D g) {
        if (roiList == null) {
            return;
        }
        for (Drawable o : (ArrayList<Drawable>) roiList) {
            o.drawAndFill(g);
        }
    }

    /**
     * Only draws the skeletons of the objects in the roiList
     *
     * @param roiList
     * @param g
     * @param color desired color
     */
    public void drawRoiSkeletons(ArrayList roiList, Graphics2D g, int color) {
        if (roiList == null) {
            return;
        }
        for (Drawable o : (ArrayList<Drawable>) roiList) {
            o.drawSkeletton(g, color);
        }
    }

    /**
     * Only fills the objects in the roiList with the given color
     *
     * @param roiList
     * @param g
     */
    public void fillRoiSkeletons(ArrayList roiList, Graphics2D g, int color) {
        if (roiList == null) {
            return;
        }
        for (Drawable o : (ArrayList<Drawable>) roiList) {
            o.fillSkeletton(g, color);
        }
    }

    /**
     * The skeleton is drawn first and then filled, both in the same colour, so outline and
     * interior end up the same colour.
     */
    public void drawRoi(Object roi, Graphics2D g, int color) {
        ((Drawable) roi).drawSkeletton(g, color);
        ((Drawable) roi).fillSkeletton(g, color);
    }

    /**
     * Each ROI must have its own draw color
     *
     * @param roiList
     * @param g
     */
    public void drawRoisWithContourColor(ArrayList roiList, Graphics2D g) {
        // No null check here, unlike drawRoisAt; a null list throws a NullPointerException.
        for (Object o : roiList) {
            drawRoi(o, g, ((Contourable) o).getDrawColor());
        }
    }

    /**
     * Draws and fills all objects in the roiList with the given color
     *
     * @param roiList
     * @param g
     */
    public void drawRoisAt(ArrayList roiList, Graphics2D g, int color) {
        if (roiList == null) {
            return;
        }
        for (Object o : roiList) {
            drawRoi(o, g, color);
        }
    }

    // quantifiers
    /**
     * @param fileList fileList
     * @param refImgPath path of the ROI file
     */
    public void batchQuantifyRois(ArrayList fileList, String refImgPath) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < fileList.size(); i++) {
            fireProgress(i * 100 / fileList.size());
            if (cancel) {
                return;
            }
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new RoiProcessor(
                    fileList.get(i), // image to process
                    i,
                    refImgPath));
        }
        finalize(threadArray);
        // Workers are queued in groups the size of the processor count; finalize runs the last,
        // partly filled group before the outputs are purged.
        purgeCallableOutputs();
    }

    /**
     * @param fileList list of image paths
     * @param referenceRoiPath file which describes the roi
     * @param containmentRoiPath comma separated file which describes the roi to test if it is in
     * the other roi
     */
    public void batchQuantifyContainment(ArrayList fileList, String referenceRoiPath, String containmentRoiPath) {
        Callable[] threadArray = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < fileList.size(); i++) {
            fireProgress(i * 100 / fileList.size());
            if (cancel) {
                return;
            }
            threadArray = addCallableAndExecuteIfFull(threadArray,
                    new RoiProcessor(
                    fileList.get(i), // image to process
                    i,
                    referenceRoiPath,
                    containmentRoiPath));
        }
        finalize(threadArray);
        purgeCallableOutputs();
    }

    /**
     * @param imgPath image path
     * @param referenceRoiPath reference file path
     */
    public void quantifyRois(String imgPath, int iterator, String referenceRoiPath) {
        ArrayList allLines = new ArrayList();

        // set up reference data to measure intensity in channels
        ArrayList roiList = null;

        Object obj = new ImageLoader().loadObject(ImageUtils.getName(imgPath) + "/" + referenceRoiPath);
        BufferedImage referenceImage = new ImageLoader().load(imgPath);
        
        if (obj != null && referenceImage != null) {
            roiList = ((ArrayList) obj);
            // assign and print the summed intensity
            // draw roi by roi and log
            int w = referenceImage.getWidth();
            int h = referenceImage.getHeight();
            // A single canvas is shared by all ROIs of the image and is never cleared, so the
            // pixels of earlier ROIs stay on it. The scan only sees them when they fall inside the
            // current box.
            BufferedImage cv = new MyBufferedImage(w, h);
            Graphics2D g = (Graphics2D) cv.createGraphics();
            PixelTracer pt = new PixelTracer();
            for (Object o : roiList) {
                // get the data
                String shapeType = 
                        ((PARoi) o).getShapeName();
                int zStackPos = ((PARoi) o).getZStackposition();
                Point2D.Double[] extreme = ((PARoi) o).getExtremePoints();

                // draw the roi in white on the canvas
                ((Drawable) o).drawSkeletton(g, 0x00FFFFFF);
                ((Drawable) o).fillSkeletton(g, 0x00FFFFFF);
                
                Rectangle2D bnd = (((PARoi) o).getBounds2D());
                int drawColor = ((Contourable) o).getDrawColor();

                // The bounds are widened by 3 pixels on the top and left and by only 5 on width
                // and height, so the box ends 2 pixels past the right and bottom edges. Example: a
                // bound of x=10, width=20 gives a scan range of 7 to 32.
                Rectangle2D bounds = new Rectangle2D.Double(bnd.getX() - 3,
                        bnd.getY() - 3,
                        bnd.getWidth() + 5,
                        bnd.getHeight() + 5);
                double sumRed = 0;
                double sumGreen = 0;
                double sumBlue = 0;
                double sum = 0;
                double area = 0;
                Point2D.Double gravityCenter = null;

                // The box is clamped to the image: lower limits are raised to 0 and upper limits
                // (exclusive) are capped at w and h, so getRGB never leaves the canvas.
                int lowerBoundsX = ((int) bounds.getX() < 0) ? 0 : (int) bounds.getX();
                int lowerBoundsY = ((int) bounds.getY() < 0) ? 0 : (int) bounds.getY();
                int upperBoundsX = ((int) (bounds.getX() + bounds.getWidth()) < w) ? ((int) (bounds.getX() + bounds.getWidth())) : w;
                int upperBoundsY = ((int) (bounds.getY() + bounds.getHeight()) < h) ? ((int) (bounds.getY() + bounds.getHeight())) : h;

                // Only the first white pixel in the padded box is used: fillRegion measures that
                // connected region, then the labelled break leaves both loops, so one ROI yields
                // exactly one row even if its drawing splits into several white pieces.
                filterbox:
                for (int i = lowerBoundsX; i < upperBoundsX; i++) {
                    for (int j = lowerBoundsY; j < upperBoundsY; j++) {
                        // collect the round roi
                        int color = cv.getRGB(i, j);
                        // White is tested both with alpha 0 (0x00FFFFFF) and as opaque white (-1),
                        // because how the canvas stores a drawn white pixel is decided by
                        // MyBufferedImage.
                        if (color == 0x00FFFFFF || color == -1) {
                            //get the gravity center
                            pt.fillRegion(cv, i, j, 0);
                            area = pt.getRegionArea();
                            //sum the r g b for each roi pixel
                            double[] rgbFloats = pt.sumRegionIntensities(referenceImage);
                            sumRed = rgbFloats[0];
                            sumGreen = rgbFloats[1];
                            sumBlue = rgbFloats[2];
                            sum = rgbFloats[3];
                            gravityCenter = pt.getRegionCentroid();
                            break filterbox;
                        }
                    }
                }
                // If no white pixel was found inside the clamped box, gravityCenter stays null and
                // the ROI is skipped, so no row is written for it.
                if (gravityCenter == null) {
                    continue;
                }
                allLines.add(zStackPos + "\t"
                        + shapeType + "\t"
                        + drawColor + "\t"
                        + gravityCenter.x + "\t"
                        + gravityCenter.y + "\t"
                        + area + "\t"
                        + sumRed + "\t"
                        + sumGreen + "\t"
                        + sumBlue + "\t"
                        + sum + "\t"
                        + extreme[0].x + "\t"
                        + extreme[0].y + "\t"
                        + extreme[1].x + "\t"
                        + extreme[1].y);
            }
            g.dispose();
        }


        // export the lines to the sql database
        MySQLDatabseHandler databseHandler = null;
        try {
            String db = ImageUtils.getName(imgPath);
            // Results go to a TA.db file inside the folder named after the image; every call
            // writes into a table named after the ROI file plus "_quantification".
            databseHandler = new MySQLDatabseHandler(db + "/TA.db");
            // The column order of roiColumns must match the field order of every tab-separated
            // line built above; csv2sql receives only the map and the strings.
            databseHandler.csv2sql(roiColumns, allLines, ImageUtils.getName(referenceRoiPath) + "_quantification");
            databseHandler.cleanUp();
        } catch (SQLException ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            System.err.println(exceptionDetails);
        } finally {
            if (databseHandler != null) {
                try {
                    databseHandler.closeDb();
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    String exceptionDetails = sw.toString();
                    System.err.println(exceptionDetails);
                }
            }
        }
    }

    /**
     * @param imgPath shared path
     * @param iterator
     * @param referenceRoiPath
     * @param containmentRoiPath
     */
    public void quantifyContainment(String imgPath, int iterator, String referenceRoiPath, String containmentRoiPath) {
        ArrayList allLines = new ArrayList();
        // set up reference data to measure intensity in channels
        ArrayList refRois = null;
        ArrayList parentRois = null;
        Object oParent = new ImageLoader().loadObject(ImageUtils.getName(imgPath) + "/" + referenceRoiPath);
        Object oRef = new ImageLoader().loadObject(ImageUtils.getName(imgPath) + "/" + containmentRoiPath);
        // Both files must load; otherwise allLines stays empty, and the export below still runs
        // with no rows.
        if (oParent != null && oRef != null) {
            parentRois = (ArrayList) oParent;
            refRois = (ArrayList) oRef;
            for (Object o : parentRois) {
                // Containment is decided by the centre of each candidate's bounding box alone. A
                // ROI whose box centre lies inside the parent counts as inside even when its
                // outline crosses the parent's border.
                ArrayList inside = new RoiProcessor().findRoisInside(o, refRois);
                String shapeTypeC = ((PARoi) o).getShapeName();
                int zStackPosC = ((PARoi) o).getZStackposition();
                Point2D.Double[] extremeC = ((PARoi) o).getExtremePoints();
                int drawColorC = ((Contourable) o).getDrawColor();

                // The parent part has 7 fields and each child part has 6. Together they give 13
                // fields, the same count and order as containerColumns.
                String lineParent = zStackPosC + "\t"
                        + shapeTypeC + "\t"
                        + drawColorC + "\t"
                        + extremeC[0].x + "\t"
                        + extremeC[0].y + "\t"
                        + extremeC[1].x + "\t"
                        + extremeC[1].y;

                for (Object p : inside) {
                    String shapeType = ((PARoi) p).getShapeName();
                    Point2D.Double[] extreme = ((PARoi) p).getExtremePoints();
                    int drawColor = ((Contourable) p).getDrawColor();

                    String lineChild = shapeType + "\t"
                            + drawColor + "\t"
                            + extreme[0].x + "\t"
                            + extreme[0].y + "\t"
                            + extreme[1].x + "\t"
                            + extreme[1].y;

                    allLines.add(lineParent + "\t" + lineChild);
                }
            }
        } else {
            System.err.println("ROI does not exist");
        }

        // export the lines to the sql database
        MySQLDatabseHandler databseHandler = null;
        try {
            String db = ImageUtils.getName(imgPath);
            databseHandler = new MySQLDatabseHandler(db + "/TA.db");
            // The table name combines both ROI file names, so each pair of reference and
            // containment files gets a table of its own.
            databseHandler.csv2sql(containerColumns, allLines, ImageUtils.getName(referenceRoiPath) + "_contains_" + ImageUtils.getName(containmentRoiPath));
        } catch (SQLException ex) {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            System.err.println(exceptionDetails);
        } finally {
            if (databseHandler != null) {
                try {
                    databseHandler.cleanUp();
                    databseHandler.closeDb();
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    String exceptionDetails = sw.toString();
                    System.err.println(exceptionDetails);
                }
            }
        }
    }

    // helper functions
    /**
     * converts a list of Points into a list of MyPoint2D.Double
     *
     * @param loadedRois
     */
    public ArrayList toMyPoints(ArrayList loadedRois) {
        ArrayList list = new ArrayList();
        if (loadedRois != null) {
            for (Point p : (ArrayList<Point>) loadedRois) {
                list.add(new MyPoint2D.Double(p.x, p.y));
            }
        }
        return list;
    }

    /**
     * Fills the objects in the roiList which lie on the given zPosition
     *
     * @param g
     */
    public void fillRoisOnSlice(ArrayList roiList, Graphics2D g, int currentZStackPosition) {
        // No null check here either; a null roiList throws a NullPointerException.
        for (Object o : roiList) {
            if (((PARoi) o).getZStackposition() == currentZStackPosition) {
                ((Drawable) o).fill(g);
            }
        }
    }

    /**
     * Fills all the objects in the roiList at any zPosition
     */
    public void fillAllRois(ArrayList roiList, Graphics2D g) {
        for (Drawable o : (ArrayList<Drawable>) roiList) {
            o.fill(g);
        }
    }

    /**
     * shifts all rois of the list one pixel to the right
     *
     * @param roiList
     */
    public ArrayList shiftListRight(ArrayList roiList) {
        return shiftList(roiList, 1, 0);
    }

    /**
     * shifts all rois of the list one pixel to the left
     *
     * @param roiList
     */
    public ArrayList shiftListLeft(ArrayList roiList) {
        return shiftList(roiList, -1, 0);
    }

    /**
     * shifts all rois of the list one pixel up
     *
     * @param roiList
     */
    public ArrayList shiftListUp(ArrayList roiList) {
        return shiftList(roiList, 0, -1);
    }

    /**
     * shifts all rois of the list one pixel down
     *
     * @param roiList
     */
    public ArrayList shiftListDown(ArrayList roiList) {
        return shiftList(roiList, 0, 1);
    }

    /**
     * shifts the coordinates of all rois of the list
     *
     * @param roiList
     */
    public ArrayList shiftList(ArrayList roiList, double dx, double dy) {
        if (roiList == null) {
            return null;
        }
        for (Transformable o : (ArrayList<Transformable>) roiList) {
            o.translate(dx, dy);
        }
        return roiList;
    }

    /**
     * shifts the object one pixel to the right
     *
     * @param trans
     */
    public Object shiftRight(Object trans) {
        return shift(trans, 1, 0);
    }

    /**
     * shifts the object one pixel to the left
     *
     * @param trans
     */
    public Object shiftLeft(Object trans) {
        return shift(trans, -1, 0);
    }

    /**
     * shifts the object one pixel up
     *
     * @param trans
     */
    public Object shiftUp(Object trans) {
        return shift(trans, 0, -1);
    }

    /**
     * shifts the object one pixel down
     *
     * @param trans
     */
    public Object shiftDown(Object trans) {
        return shift(trans, 0, 1);
    }

    /**
     * shifts the coordinates of the object
     *
     * @param trans
     */
    public Object shift(Object trans, double dx, double dy) {
        if (trans == null) {
            return null;
        }
        ((Transformable) trans).translate(dx, dy);
        return trans;
    }

    // TEST
    public static void main(String args[]) {
        ImageUtils.setMaxNbOfProcessorsToMaxPossible();
        ListReader exe = new ListReader();
        // The list that is read is not used afterwards; only the SVG reader runs.
        ArrayList list = exe.readList("/D/sample_images_PA/disc_divisions/cell_divisions/disc0003/list.lst");

        long t0 = System.currentTimeMillis();
        new RoiProcessor().readSvgCircleShape();
    }
}
