/*
 * Turns each listed image's pattern file into outline polygons and saves them as a ROI file in the
 * image's folder. extractRois wraps every image in a RoiExtractor holding four parameters and
 * passes it to addCallableAndExecuteIfFull. call unpacks those parameters into
 * extractRoisForImage, which can keep ROIs already on disk, adds the polygons from
 * traceRoiPolygons and saves the list. traceRoiPolygons recolours the pattern so that regions are
 * neither black nor white, then traces one polygon per region.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import MyShapes.MyPolygon2D;
import MyShapes.PARoi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class RoiExtractor extends GenericFunctionTools {

    public RoiExtractor() {
    }

    public RoiExtractor(Object... params) {
        setCallableParameters(params);
    }

    /**
     * Does nothing unless exactly four parameters were given. Their order must match the
     * constructor call in extractRois: image file, pattern file, ROI file name, append flag.
     */
    @Override
    public Object call() {
        if (callableParameters.length == 4) {

            extractRoisForImage(callableParameters[0].toString(), callableParameters[1].toString(), callableParameters[2].toString(), ImageUtils.String2Boolean(callableParameters[3]));
        }
        return super.call();
    }

    public void extractRois(ArrayList setOfImages, String mask_filename, String save_roi_filename, boolean append) {

     
        // The array holds ImageUtils.nb_of_processors_to_use tasks. addCallableAndExecuteIfFull
        // returns the array to keep filling, and finalize receives the last one after the loop.
        Callable<Object> processImage[] = new Callable[ImageUtils.nb_of_processors_to_use];    // A callable is like a runnable, but it returns an object.

        for (int i = 0; i < setOfImages.size(); i++) {

             fireProgress(i * 100/ setOfImages.size());
            // On cancel the method returns without calling finalize.
            if (cancel) {
                return;
            }

            processImage = this.addCallableAndExecuteIfFull(processImage, new RoiExtractor(setOfImages.get(i), mask_filename, save_roi_filename, append));
        }

        finalize(processImage);
    }

    public ArrayList traceRoiPolygons(BufferedImage TPattern, ArrayList polygons_in) {
        ArrayList polygons = null;
        // A non-null polygons_in is filled in place and returned, so the caller's list grows.
        if (polygons_in == null) {
            polygons = new ArrayList();
        } else {
            polygons = polygons_in;
        }

        ImageUtils.fillImage(TPattern, 0);
        // TColor keeps the colours from before the recolouring below, so each polygon carries its
        // region's original colour.
        BufferedImage TColor = ImageUtils.copyImg(TPattern);

        boolean binary = true;
        int width = TPattern.getWidth();
        int height = TPattern.getHeight();

        // The image counts as binary only when every pixel, alpha ignored, is 0 or 0xFFFFFF.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {

                if ((TPattern.getRGB(x, y) & 0x00FFFFFF) == 0xFFFFFF || (TPattern.getRGB(x, y) & 0x00FFFFFF) == 0) {

                } else {
                    binary = false;
                    break;
                }
            }
            if (!binary) {
                break;
            }
        }

        // Both branches turn the background into 0xFFFFFF, and TPattern itself is changed. A
        // binary image also has its white foreground set to 0xFF0000, so a white disk on black
        // becomes a red disk on white and passes the colour test of the tracing loop.
        if (!binary) {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int v = TPattern.getRGB(x, y) & 0x00FFFFFF;
                    if (v == 0) {
                        TPattern.setRGB(x, y, 0xFFFFFF);
                    }
                }

            }
        } else {
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int v = TPattern.getRGB(x, y) & 0x00FFFFFF;
                    if (v == 0) {
                        TPattern.setRGB(x, y, 0xFFFFFF);
                    } else if (v == 0xFFFFFF) {
                        TPattern.setRGB(x, y, 0xFF0000);
                    }
                }
            }
        }

        MyBufferedImage T = new MyBufferedImage(width, height);

        try {
            PixelTracer pixTracer = new PixelTracer();

            BufferedImage WImage = TPattern;
            MyBufferedImage CImage = T;

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {

                    int col = WImage.getRGB(x, y);

                    if (col != 0 && col != 0xFFFFFF) {

                        // floodFillEdgePoints starts at this pixel with 0 and 0xFFFFFF as
                        // arguments. Its edge points go to traceContour with the CImage buffer,
                        // which returns the vertex list for the polygon.
                        ArrayList v  = pixTracer.traceContour(CImage, pixTracer.floodFillEdgePoints(WImage, x, y, 0, 0xFFFFFF));
                       
                        int chromatic_col = TColor.getRGB(x, y);
                        MyPolygon2D.Double proi = new MyPolygon2D.Double(v);
                        proi.setDrawColor(chromatic_col);
                        polygons.add(proi);

                    }

                }
            }

        } catch (Exception ex) {
            // A tracing failure is reported through fireError, and the polygons collected so far
            // are still returned.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            String infos = errors.toString();

            fireError("\nError:\n" + infos);
        }

        return polygons;
    }

    public void extractRoisForImage(String imageFileName, String pattern_identifier, String save_roi_filename, boolean append) {
        try {

            String imageName = ImageUtils.getName(imageFileName);

            BufferedImage TPattern = new ImageLoader().load(imageName + "/" + pattern_identifier);

            ArrayList polygons = new ArrayList();

            // Existing ROIs are kept only when append is set, the file exists and it loads as a
            // non-empty ArrayList whose first element is a PARoi. Otherwise the file is
            // overwritten with the new polygons alone.
            if (append && new File(imageName + "/" + save_roi_filename).exists()) {

                Object obj = new ImageLoader().loadObject(imageName + "/" + save_roi_filename);

                if (obj != null && obj instanceof ArrayList && !((ArrayList) obj).isEmpty() && ((ArrayList) obj).get(0) instanceof PARoi) {
                    polygons.addAll((ArrayList) obj);
                }
            }

            polygons = traceRoiPolygons(TPattern, polygons);

            ImageSaver.savePolygons(polygons, imageName + "/" + save_roi_filename);

        } catch (Exception e) {

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String infos = errors.toString();

            fireError("\nError:\n" + infos);
        }
    }

    /**
     * Uses all available processors and prints the elapsed time in seconds.
     */
    public static void main(String args[]) {
        ImageUtils.setMaxNbOfProcessorsToMaxPossible();

        ArrayList files = new ListReader().read("/D/sample_images_PA/egg_chambers/list.lst");

        long ref_time = System.currentTimeMillis();

        new RoiExtractor().extractRois(files, "mask.tif", "ROIs_100.roi", false);

        System.out.println("ellapsed time --> " + (System.currentTimeMillis() - ref_time) / 1000.0 + "s");
        System.exit(0);
    }
}
