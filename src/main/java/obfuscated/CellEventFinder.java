/*
 * Finds, for each frame, either objects whose colour value occurs in more than one separate region
 * or black regions that do not touch an image corner, and prints the results as tab-separated
 * rows. processFrames creates one CellEventFinder per frame, holding the frame entry and its
 * index, and call() chooses the search by how many parameters it got. Each search loads
 * tracked_cells_resized.tif from the folder that Tools.getName derives from the entry, flood-fills
 * each region it meets and returns one row list. processFrames then gathers every callable's rows
 * under a single header line.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class CellEventFinder extends GenericFunctionTools {

    /**
     * Mode values for processFrames; any other value queues no callables and adds no header, so
     * nothing is printed.
     */
    public final static int DUPLICATION_MODE = 0;
    public final static int BLACK_MODE = 1;

    public CellEventFinder() {
    }

    public CellEventFinder(Object... callableParameters) {
        setCallableParameters(callableParameters);
    }

    @Override
    public Object call() {
        // The parameter count is the only signal: two gives findDuplicatedCells, three gives
        // findBlackCells, and the third value is never read. In both cases the second parameter is
        // the frame index that starts each row.
        if (callableParameters.length == 2) {
            return findDuplicatedCells(callableParameters[0].toString(), Tools.String2Int(callableParameters[1]));
        }

        if (callableParameters.length == 3) {
            return findBlackCells(callableParameters[0].toString(), Tools.String2Int(callableParameters[1]));
        }

        return super.call();
    }

    public void processFrames(ArrayList images, int MODE) {
        Callable[] ca = new Callable[Tools.nb_of_processors_to_use];
        for (int i = 0; i < images.size(); i++) {
            // Integer division: frame 3 of 8 reports 37. With an empty list the loop never runs,
            // so there is no division by zero.
            fireProgress(i * 100 / images.size());
            // On cancel nothing is collected or printed, including callables already queued.
            if (cancel == true) {
                return;
            }
            switch (MODE) {
                case DUPLICATION_MODE:
                    ca = addCallableOrExecuteIfFullAndSaveOutput(ca, new CellEventFinder(images.get(i), i));
                    break;
                case BLACK_MODE:
                    ca = addCallableOrExecuteIfFullAndSaveOutput(ca, new CellEventFinder(images.get(i), i, true));
                    break;

            }
        }

        // Results are read only after finalizeAndGetOutPut. Each entry of getCallableOutputs is
        // one callable's row list.
        finalizeAndGetOutPut(ca);

        ArrayList oo = getCallableOutputs();
        if ((oo != null) && (!oo.isEmpty())) {

            ArrayList outputList = new ArrayList();
            switch (MODE) {
                case DUPLICATION_MODE:
                    outputList.add("#duplication_frame\tcenter_x_duplicated_cell\tcenter_y_duplicated_cell\tduplicated_cell_id");
                    break;
                case BLACK_MODE:
                    outputList.add("#frame_nb\tcenter_x_black_cell\tcenter_y_black_cell");
                    break;
            }
            for (int i = 0; i < oo.size(); i++) {
                ArrayList tdf = (ArrayList) oo.get(i);
                if ((tdf != null) && (!tdf.isEmpty())) {

                    outputList.addAll(tdf);
                }
            }

            // The header is always element 0, so a size above 1 means at least one data row. Rows
            // go to standard error.
            if ((outputList != null) && (outputList.size() > 1)) {
                for (Iterator<String> it = outputList.iterator(); it.hasNext();) {
                    String string = it.next();
                    System.err.println(string);
                }
            }

        }
    }

    /**
     * Returns rows of frameID, center x, center y and colour value, one per region whose colour
     * also occurs in another region of the same frame. The list is empty when there are none or
     * when loading fails early.
     */
    public ArrayList findDuplicatedCells(String imagename, int frameID) {
        ArrayList output = new ArrayList();
        try {
            //get list of colors of objects
            ArrayList objectColors = new ArrayList();
            // Despite its name, this map goes from colour to the center of the latest region of
            // that colour and is overwritten for each new region.
            HashMap objectColorsByCoordinates = new HashMap();
            // Keyed by region center, so regions with equal centers collapse to one row; the value
            // is their shared colour.
            HashMap dupCellCoordinates = new HashMap();

            FloodFill ff = new FloodFill();

            String filename2 = Tools.getName(imagename);
            BufferedImage img = new ImageLoader().load(filename2 + "/tracked_cells_resized.tif");
            int w = img.getWidth();
            int h = img.getHeight();

            //find Duplicated cells= search for 2 objects coordinates mapped in the dupCellCoordinates HashMap
            for (int x_ = 1; x_ < w - 1; x_++) {
                for (int y_ = 1; y_ < h - 1; y_++) {
                    int c = img.getRGB(x_, y_);

                    //check not black and not white (background) object
                    if (c != 0 && c != 0xFFFFFF) {

                        // Filling with 0 makes the rest of the region fail the test above, so each
                        // region is located once.
                        ff.fillAndLocate(img, x_, y_, 0);

                        // Worked case: colour 5 has regions centered at A, then B, then C. At B,
                        // both B and A are stored; at C, both C and B are stored, with B
                        // overwritten, so A, B and C each give a row.
                        if (objectColors.contains(c)) {
                            dupCellCoordinates.put(ff.getLastCenter(), c);
                            dupCellCoordinates.put(objectColorsByCoordinates.get(c), c);
                        } else {
                            objectColors.add(c);
                        }

                        objectColorsByCoordinates.put(c, ff.getLastCenter());

                    }
                }
            }
            //time to finalize results      
            if (dupCellCoordinates.isEmpty()) {
                return output;
            }

            // HashMap order is unspecified, so row order within a frame can vary.
            for (Iterator it = dupCellCoordinates.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Point pt = (Point) entry.getKey();
                Integer id = (Integer) entry.getValue();

                output.add("" + frameID + "\t" + pt.x + "\t" + pt.y + "\t" + id);
            }

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n" + exceptionAsString);
        }
        return output;
    }

    /**
     * Returns rows of frameID, center x and center y, one per black region with interior pixels
     * that does not touch an image corner.
     */
    public ArrayList findBlackCells(String imagename, int frameID) {
        ArrayList output = new ArrayList();
        try {
            //coordinates of black cells
            HashMap dupCellCoordinates = new HashMap();

            FloodFill ff = new FloodFill();

            String filename2 = Tools.getName(imagename);
            BufferedImage img = new ImageLoader().load(filename2 + "/tracked_cells_resized.tif");
            int w = img.getWidth();
            int h = img.getHeight();

            //remove black areas on edges
            if (img.getRGB(0, 0) == 0) {
                ff.fill(img, 0, 0, 0xFFFFFF);
            }
            if (img.getRGB(0, h - 1) == 0) {
                ff.fill(img, 0, h - 1, 0xFFFFFF);
            }
            if (img.getRGB(w - 1, 0) == 0) {
                ff.fill(img, w - 1, 0, 0xFFFFFF);
            }
            if (img.getRGB(w - 1, h - 1) == 0) {
                ff.fill(img, w - 1, h - 1, 0xFFFFFF);
            }

            //find black cells
            for (int x_ = 1; x_ < w - 1; x_++) {
                for (int y_ = 1; y_ < h - 1; y_++) {
                    int c = img.getRGB(x_, y_);

                    //check black object
                    if (c == 0) {

                        // Repainting to 0xFF0000 takes the region out of the c == 0 test, so its
                        // other pixels do not start a second fill.
                        ff.fillAndLocate(img, x_, y_, 0xFF0000);

                        // The center is both key and value, so equal centers give one row; the
                        // value is what is read back below.
                        dupCellCoordinates.put(ff.getLastCenter(), ff.getLastCenter());

                    }
                }
            }
            //time to finalize results      
            if (dupCellCoordinates.isEmpty()) {
                return output;
            }

            for (Iterator it = dupCellCoordinates.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Point pt = (Point) entry.getValue();

                output.add("" + frameID + "\t" + pt.x + "\t" + pt.y);
            }

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n" + exceptionAsString);
        }
        return output;
    }

    /**
     * Timing harness: runs the duplicate search over a list file, prints the elapsed seconds and
     * exits the JVM.
     */
    public static void main(String[] args) {
        Tools.setMaxNbOfProcessorsToMaxPossible();
        ArrayList l = new ListReader().readList("/D/sample_images_PA/trash_test_mem/mini/list.lst");
        long t0 = System.currentTimeMillis();
        CellEventFinder ca = new CellEventFinder();
        ca.processFrames(l, CellEventFinder.DUPLICATION_MODE);

        System.out.println("ellapsed time --> " + (System.currentTimeMillis() - t0) / 1000.0 + "s");
        System.exit(0);
    }
}
