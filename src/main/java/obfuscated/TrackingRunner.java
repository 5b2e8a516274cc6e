/*
 * Finds cells whose color vanishes between consecutive frames and marks them in each frame's
 * image. runPairwiseTracking and writeDyingCells queue one TrackingRunner per pair of neighbouring
 * folders. call dispatches on parameter count: five parameters run collectCellColors and two run
 * markApoptoticCells. The pair results are concatenated into one list of vanished colors.
 * runPairwiseTracking then queues one marking task per folder with that list, while
 * writeDyingCells writes the distinct colors to dying_cells.csv.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyWriter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class TrackingRunner extends GenericFunctionTools {

    public TrackingRunner() {
    }

    public TrackingRunner(Object... p) {
        setCallableParameters(p);
    }

    @Override
    public Object call() {
        // No parameters, as after the no-argument constructor, or any count other than five or two
        // gives null.
        if (callableParameters == null) {
            return null;
        } else if (callableParameters.length == 5) {
            return this.collectCellColors((String) callableParameters[0], (String) callableParameters[1], ExportUtils.String2Int(callableParameters[2].toString()), ExportUtils.String2Boolean(callableParameters[3].toString()), ExportUtils.String2Boolean(callableParameters[4].toString()));
        } else if (callableParameters.length == 2) {
            this.markApoptoticCells((String) callableParameters[0], (ArrayList<Integer>) callableParameters[1]);
            return null;
        } else {
            return null;
        }
    }

    /**
     * Compares each frame with the next as runPairwiseTracking does, with the values of main and
     * of the window's job (156, true, true), and writes the colors that vanish.
     */
    public void writeDyingCells(ArrayList<String> list_of_folders) {
        Callable[] taskList = new Callable[ExportUtils.nb_of_processors_to_use];
        // Stops one short of the end, matching the pairwise loop: the last folder is only the next
        // frame of a pair.
        for (int j = 0; j < list_of_folders.size() - 1; j++) {
            fireProgress((int) (j * 100 / list_of_folders.size()));
            if (cancel == true) {
                return;
            }
            Callable c = new TrackingRunner(list_of_folders.get(j), list_of_folders.get(j + 1), 156, true, true);
            taskList = addCallableOrExecuteIfFullAndSaveOutput(taskList, c);

        }
        finalizeAndGetOutPut(taskList);
        ArrayList out = getCallableOutputs();
        // When no outputs come back, nothing is written.
        if (out == null || out.isEmpty()) {
            return;
        }
        ArrayList<String> to_be_written = new ArrayList<String>();
        ArrayList<Integer> killed_colors = new ArrayList<Integer>();
        for (int r = 0; r < out.size(); r++) {
            ArrayList<Integer> current = (ArrayList<Integer>) out.get(r);
            if (current != null) {
                killed_colors.addAll(current);
            }

        }

        if (killed_colors == null || killed_colors.isEmpty()) {
            return;
        }
        to_be_written.add("#dying_cell_id");
        // Going through a HashSet drops the repeats that come from several pixels and several
        // pairs, but the written order follows the set, not the frames.
        Set<Integer> mySet = new HashSet<Integer>(killed_colors);
        ArrayList<Integer> list = new ArrayList<Integer>(mySet);

        for (int w = 0; w < list.size(); w++) {
            int current = (int) (list.get(w));
            to_be_written.add(current + "");
        }
        // The file goes into the folder derived from the first entry.
        new MyWriter().apply(ExportUtils.getName(list_of_folders.get(0)) + "/dying_cells.csv", to_be_written);
    }

    public void runPairwiseTracking(ArrayList<String> list_of_folders, int max_size, boolean exclude_wing_mask, boolean exclude_epac_mask) {
        Callable[] taskList = new Callable[ExportUtils.nb_of_processors_to_use];
        //track cells
        for (int j = 0; j < list_of_folders.size() - 1; j++) {
            fireProgress((int) (j * 100 / list_of_folders.size()));
            if (cancel == true) {
                return;
            }
            Callable c = new TrackingRunner(list_of_folders.get(j), list_of_folders.get(j + 1), max_size, exclude_wing_mask, exclude_epac_mask);
            taskList = addCallableOrExecuteIfFullAndSaveOutput(taskList, c);

        }
        finalizeAndGetOutPut(taskList);
        ArrayList out = getCallableOutputs();
        // Colors from all pairs are merged without removing duplicates, so a color may appear many
        // times; markApoptoticCells only tests membership.
        ArrayList<Integer> killed_colors = new ArrayList<Integer>();
        for (int j = 0; j < out.size(); j++) {
            ArrayList<Integer> current = (ArrayList<Integer>) out.get(j);
            if (current != null) {
                killed_colors.addAll(current);
            }

        }
        // The second pass starts only after all tracking tasks have finished, because every
        // marking task needs the complete killed_colors list.
        for (int k = 0; k < list_of_folders.size(); k++) {
            fireProgress((int) (k * 100 / list_of_folders.size()));
            if (cancel == true) {
                return;
            }
            String path = list_of_folders.get(k);
            Callable c = new TrackingRunner(path, killed_colors);
            // Marking tasks are queued with addCallableAndExecuteIfFull and finished with
            // finalize, not the output-saving pair used above.
            taskList = addCallableAndExecuteIfFull(taskList, c);
        }
        finalize(taskList);

    }

    /**
     * Returns the colors of small cells in frame m1 that appear nowhere in frame m2, one entry per
     * qualifying pixel. Width and height come from the first image, so the second must be at least
     * that large.
     */
    public ArrayList collectCellColors(String m1, String m2, int max_size, boolean exclude_wing_mask, boolean exclude_epac_mask) {
        ContourWalker contour = new ContourWalker();
        ArrayList colors_first;
        colors_first = new ArrayList<Integer>();
        ArrayList colors_second;
        colors_second = new ArrayList<Integer>();
        String folder1 = ExportUtils.getName(m1);
        String folder2 = ExportUtils.getName(m2);
        BufferedImage img1 = new ImageLoader().load(folder1 + "/tracked_cells_resized.tif");
        BufferedImage img2 = new ImageLoader().load(folder2 + "/tracked_cells_resized.tif");
        int width = img1.getWidth();
        int height = img1.getHeight();
        BufferedImage out = null;
        // Border images are built from folder1 only when requested: createBorderImage(folder1,
        // true, false) for the wing check and (false, true) for the epac check.
        if (exclude_wing_mask == true) {
            out = BorderImageFactory.createBorderImage(folder1, true, false);
        }
        BufferedImage out2 = null;
        if (exclude_epac_mask == true) {
            out2 = BorderImageFactory.createBorderImage(folder1, false, true);
        }
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int c1 = img1.getRGB(i, j);
                //Compute cell size
                if (c1 != 0 && c1 != FloodFill.WHITE) {
                    contour.trace(img1, i, j, 0);
                    // contour.size() is the size of the region traced from this pixel; with
                    // max_size 156, a size of 200 is skipped and a size of 156 is kept.
                    if (contour.size() <= max_size) {
                        //add color
                        if (exclude_wing_mask == false && exclude_epac_mask == false) {
                            colors_first.add(c1);
                        } else {
                            //check if cell is out of wing
                            boolean save = true;
                            // The mask test is made at the pixel being scanned, where 16711680
                            // excludes it; the epac test runs only when the wing test passed.
                            if (exclude_wing_mask == true && out != null && out.getRGB(i, j) == 16711680) {
                                save = false;
                            }
                            if (save == true && exclude_epac_mask == true && out2 != null && out2.getRGB(i, j) == 16711680) {
                                save = false;
                            }
                            if (save == true) {
                                //add
                                colors_first.add(c1);
                            }
                        }
                    }
                }
                //fetch cell colors in frame 2
                int c2 = img2.getRGB(i, j);
                // Frame-two colors are gathered from every non-background pixel, with no size or
                // mask filter.
                if (c2 != 0 && c2 != FloodFill.WHITE) {
                    contour.trace(img2, i, j, 0);
                    //add color

                    colors_second.add(c2);

                }
            }
        }
        // removeAll drops every occurrence of any color seen in frame two, leaving only the colors
        // that vanish.
        colors_first.removeAll(colors_second);
        return colors_first;
    }

    public void markApoptoticCells(String m1, ArrayList<Integer> kill_colors) {
        ContourWalker contour = new ContourWalker();
        String folder1 = ExportUtils.getName(m1);
        BufferedImage img1 = new ImageLoader().load(folder1 + "/tracked_cells_resized.tif");
        int width = img1.getWidth();
        int height = img1.getHeight();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int c1 = img1.getRGB(i, j);
                // 255 is also the paint color, so pixels already painted are skipped along with
                // the background.
                if (c1 != 0 && c1 != 255 && c1 != FloodFill.WHITE) {
                    contour.trace(img1, i, j, 0);
                    if (kill_colors.contains(c1)) {
                        // Painting writes into the loaded image, which is then saved as
                        // apoptotic_cells.tif; tracked_cells_resized.tif itself is not rewritten.
                        contour.paint(img1, 255);
                    }
                }
            }
        }
        ImageSaver.save(img1, folder1 + "/apoptotic_cells.tif");
    }

    /**
     * Runs the pairwise tracking on a fixed list file with all processors and timing shown, then
     * exits the JVM.
     */
    public static void main(String[] args) {


        ArrayList<String> list_of_folders = new ListReader().read("/media/project_lab/101129_PW_19h00-34h00_DEcadGFP_21deg_SD2_SEGMENTATION/FocStich_8bits_converted_packingAnalyzer/SEGMENTATION/list.txt");
        ExportUtils.setMaxNbOfProcessorsToMaxPossible();

        TrackingRunner cellTracker = new TrackingRunner();

        cellTracker.show_time = true;
        cellTracker.runPairwiseTracking(list_of_folders, 156, true, true);

        System.exit(0);


    }
}
