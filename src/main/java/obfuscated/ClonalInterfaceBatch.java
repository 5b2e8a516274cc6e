/*
 * Finds the clonal interface in each listed image's clone mask for one time point, and saves the
 * marked mask and the source colours under it. The sequential path of processAll calls
 * buildClonalInterface directly; the parallel path gets the marked masks from ClonalInterfaceTask
 * futures. buildClonalInterface loads the mask and hands it to markClonalInterface, which paints
 * qualifying white pixels 0xff0000. The result is saved as a TIFF in the file's folder, then
 * saveIntensities reloads the source image and writes the RGB under every 0xff0000 mask pixel to a
 * CSV. The inherited cancel flag, fireProgress and fireError connect the run to its caller.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyWriter;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClonalInterfaceBatch extends GenericFunctionTools {

    public ClonalInterfaceBatch() {
    }

    /**
     * Runs one time point over every file. timePoint 0 writes clonal_interface.tif; any other
     * value adds an underscore and the number formatted by create_number_of_the_appropriate_size
     * with 3. Every exception ends in fireError, so the caller never sees one thrown.
     */
    public void processAll(ArrayList files, int timePoint) {
        try {
            // Sequential path, naming the files as the parallel path below does.
            if ((!ExportUtils.isMultiThreadable()) || (ExportUtils.nb_of_processors_to_use < 2)) {
                for (int i = 0; i < files.size(); i++) {
                    // Progress is reported before the file is handled, so it runs from 0 up to but
                    // not including 100. With 4 files it reports 0, 25, 50 and 75.
                    fireProgress(i * 100 / files.size());
                    // Cancel is only polled between files, so a mask being built is never
                    // interrupted here, and outputs already written stay on disk.
                    if (cancel) {
                        return;
                    }
                    String fileWithoutExtension = ExportUtils.getName((String) files.get(i));
                    BufferedImage mask = buildClonalInterface((String) files.get(i), timePoint);
                    // A missing mask gives null and the file is skipped without a TIFF or a CSV.
                    if (mask != null) {
                        ImageSaver.save(mask, fileWithoutExtension + "/clonal_interface" + (timePoint == 0 ? "" : "_" + ExportUtils.create_number_of_the_appropriate_size(timePoint, 3)) + ".tif");
                        // saveIntensities must run after marking, because it selects pixels by the
                        // 0xff0000 that markClonalInterface painted.
                        saveIntensities((String) files.get(i), mask, timePoint);
                    }
                }
                return;
            }
            ExecutorService executor = Executors.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
            ArrayList<Future<BufferedImage>> list;
            ArrayList<String> list_copy;
            Future<BufferedImage> future1;
            BufferedImage mask;
            String fileWithoutExtension;
            // Files are submitted in batches of one task per processor, and each batch is fully
            // collected before the next is submitted, so at most subset tasks are in flight.
            // Example: 10 files on 4 processors gives batches of 4, 4 and 2.
            int subset = ExportUtils.nb_of_processors_to_use;
            int fileCounter = 0;
            for (int i = 0; i < files.size(); i = i + subset) {
                if (fileCounter >= files.size()) {
                    break;
                }
                // list_copy holds the file names in the same order as the futures, so index j
                // names the file whose mask list.get(j) returns.
                list_copy = new ArrayList<String>();
                list = new ArrayList<Future<BufferedImage>>();
                for (int j = 0; j < subset; j++) {
                    if (i+j >= files.size()) {
                        break;
                    }
                    list_copy.add((String) files.get(i+j));
                    future1 = executor.submit(new ClonalInterfaceTask((String) files.get(i+j), timePoint));
                    list.add(future1);
                }

                for (int j = 0; j < list.size(); j++) {
                    // fileCounter counts collected results across all batches, so progress keeps
                    // rising over the whole run rather than restarting per batch.
                    fireProgress(fileCounter * 100 / files.size());
                    if (cancel) {
                        // shutdownNow drops the queued tasks and interrupts the running ones;
                        // files already saved are kept.
                        executor.shutdownNow();
                        return;
                    }
                    try {
                        // get blocks until this task ends. Results are taken in submit order, so a
                        // fast later task waits behind a slow earlier one.
                        mask = list.get(j).get();
                        if (mask != null) {
                            fileWithoutExtension = ExportUtils.getName(list_copy.get(j));
                            if (timePoint == 0) {
                                ImageSaver.save(mask, fileWithoutExtension+"/clonal_interface.tif");
                            } else {
                                ImageSaver.save(mask, fileWithoutExtension+"/clonal_interface_"+ExportUtils.create_number_of_the_appropriate_size(timePoint, 3)+".tif");
                            }
                            saveIntensities(list_copy.get(j), mask, timePoint);
                        }
                    } catch (Exception e) {
                        // A failure of one file, including one thrown inside its task, is reported
                        // and the loop goes on, so the rest of the batch is still saved.
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        String exceptionAsString = sw.toString();
                        fireError("\nError:\n"+exceptionAsString);
                    }
                    // The count also rises after a failure, which keeps progress and the break
                    // test at the top of the batch loop in step with files.size().
                    fileCounter++;
                }

            }
            list = new ArrayList<Future<BufferedImage>>();
            int i = fileCounter;
            while (fileCounter<files.size()) {
                future1 = executor.submit(new ClonalInterfaceTask((String) files.get(i), timePoint));
                list.add(future1);
                fileCounter++;
                i++;
            }
            i = fileCounter - list.size();
            for (int j = 0; j < list.size(); j++) {
                fireProgress((i + j) * 100 / files.size());
                if (cancel) {
                    executor.shutdownNow();
                    return;
                }
                try {
                    mask = list.get(j).get();
                    if (mask != null) {
                        fileWithoutExtension = ExportUtils.getName((String) files.get(j));
                        if (timePoint == 0) {
                            ImageSaver.save(mask, fileWithoutExtension+"/clonal_interface.tif");
                        } else {
                            ImageSaver.save(mask, fileWithoutExtension+"/clonal_interface_"+ExportUtils.create_number_of_the_appropriate_size(timePoint, 3)+".tif");
                        }
                        saveIntensities((String) files.get(j), mask, timePoint);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String exceptionAsString = sw.toString();
                    fireError("\nError:\n"+exceptionAsString);
                }
            }
            // shutdown lets submitted tasks finish but accepts no new ones. The cancel paths above
            // use shutdownNow instead.
            executor.shutdown();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n"+exceptionAsString);
        }
    }

    /**
     * Writes one tab-separated line per mask pixel painted 0xff0000, holding the red, green and
     * blue of the same pixel in the source image reloaded from fileName. The source image must be
     * at least as large as the mask, or getRGB goes out of bounds.
     */
    private void saveIntensities(String fileName, BufferedImage mask, int timePoint) {
        String fileWithoutExtension = ExportUtils.getName(fileName);
        BufferedImage inputImg = null;
        inputImg = new ImageLoader().load(fileName);
        ArrayList csvList = new ArrayList();
        int w = mask.getWidth();
        int h = mask.getHeight();
        int rgb;
        int red__;
        int green__;
        int blue__;
        // Pixels are scanned column by column (x outer, y inner), so the CSV rows follow that
        // order.
        for (int s = 0; s < w; s++) {
            for (int t = 0; t < h; t++) {
                if (mask.getRGB(s, t) == 0xff0000) {
                    rgb = inputImg.getRGB(s, t);
                    // Example: 0x123456 splits into 18, 52 and 86; the alpha byte is dropped.
                    red__ = ((rgb >> 16) & 0xff);
                    green__ = ((rgb >> 8) & 0xff);
                    blue__ = (rgb & 0xff);
                    // The header is added with the first selected pixel, so a mask with no
                    // 0xff0000 pixel produces an empty list without a header.
                    if (csvList.isEmpty()) {
                        csvList.add("red\tgreen\tblue");
                    }
                    csvList.add(red__+"\t"+green__+"\t"+blue__);
                }
            }
        }
        // The CSV name follows the same timePoint suffix rule as the TIFF, with the stem
        // clone_interface_intensities.
        if (timePoint == 0) {
            new MyWriter().apply(fileWithoutExtension + "/clone_interface_intensities.csv", csvList);
        } else {
            new MyWriter().apply(fileWithoutExtension + "/clone_interface_intensities_"+ExportUtils.create_number_of_the_appropriate_size(timePoint, 3)+".csv", csvList);
        }
    }

    /**
     * Paints a mask-white pixel red in inputImg when exactly one of its eight neighbours is 255
     * and at least one is red. Changes are made in place, so pixels painted earlier in the scan
     * count as red neighbours for later ones. Pixels of the image frame, which lack neighbours,
     * are left as they are.
     */
    public BufferedImage paintClonalInterface(BufferedImage inputImg, BufferedImage mask) {
        int w = inputImg.getWidth();
        int h = inputImg.getHeight();
        int[] nb = new int[8];
        int counter;
        int counterRed;
        for (int s = 1; s < w - 1; s++) {
            for (int t = 1; t < h - 1; t++) {
                // Only the mask chooses the candidates, but neighbour values come from inputImg,
                // so the mask must be at least as large as inputImg.
                if (mask.getRGB(s, t) == 0xffffff) {
                    nb[0] = inputImg.getRGB(s - 1, t);
                    nb[1] = inputImg.getRGB(s - 1, t - 1);
                    nb[2] = inputImg.getRGB(s, t - 1);
                    nb[3] = inputImg.getRGB(s + 1, t - 1);
                    nb[4] = inputImg.getRGB(s + 1, t);
                    nb[5] = inputImg.getRGB(s + 1, t + 1);
                    nb[6] = inputImg.getRGB(s, t + 1);
                    nb[7] = inputImg.getRGB(s - 1, t + 1);
                    counter = 0;
                    counterRed = 0;
                    for (int i = 0; i < nb.length; i++) {
                        if (nb[i] == 255) {
                            counter++;
                        }
                        if (nb[i] == 0xff0000) {
                            counterRed++;
                        }
                    }
                    if ((counter == 1) && (counterRed >= 1)) {
                        inputImg.setRGB(s, t, 0xff0000);
                    }
                }
            }
        }
        return inputImg;
    }

    /**
     * Loads the clone mask stored in the file's folder under the name ExportUtils.getMaskFileName
     * gives for timePoint, then marks it. A failed load gives null, which processAll treats as
     * nothing to save.
     */
    public BufferedImage buildClonalInterface(String fileName, int timePoint) {
        String fileWithoutExtension = ExportUtils.getName(fileName);
        BufferedImage mask = new ImageLoader().load(fileWithoutExtension + "/" + ExportUtils.getMaskFileName(timePoint));
        if (mask == null) {
            return null;
        }
        return markClonalInterface(mask);
    }

    /** The marking of buildClonalInterface, done in place on a loaded clone mask. */
    BufferedImage markClonalInterface(BufferedImage mask) {
        int[] nb = new int[8];
        int w = mask.getWidth();
        int h = mask.getHeight();
        int counter;
        int counterWhite;
        for (int s = 0; s < w; s++) {
            for (int t = 0; t < h; t++) {
                // Only pixels reading 0xffffff are candidates. A candidate becomes 0xff0000 when
                // at least one neighbour reads 255 and at least one reads 0.
                if (mask.getRGB(s, t) == 0xffffff) {
                    // Neighbours outside the image read as 0xff00, which matches neither 255 nor
                    // 0, so an edge pixel is judged on its real neighbours only. At (0,0) only
                    // nb[4], nb[5] and nb[6] count.
                    nb[0] = (s - 1 >= 0) ? mask.getRGB(s - 1, t) : 0xff00;
                    nb[1] = ((s - 1 >= 0) && (t - 1 >= 0)) ? mask.getRGB(s - 1, t - 1) : 0xff00;
                    nb[2] = (t - 1 >= 0) ? mask.getRGB(s, t - 1) : 0xff00;
                    nb[3] = ((s + 1 < w) && (t - 1 >= 0)) ? mask.getRGB(s + 1, t - 1) : 0xff00;
                    nb[4] = (s + 1 < w) ? mask.getRGB(s + 1, t) : 0xff00;
                    nb[5] = ((s + 1 < w) && (t + 1 < h)) ? mask.getRGB(s + 1, t + 1) : 0xff00;
                    nb[6] = (t + 1 < h) ? mask.getRGB(s, t + 1) : 0xff00;
                    nb[7] = ((s - 1 >= 0) && (t + 1 < h)) ? mask.getRGB(s - 1, t + 1) : 0xff00;
                    counter = 0;
                    counterWhite = 0;
                    for (int i = 0; i < nb.length; i++) {
                        if (nb[i] == 255) {
                            counter++;
                        }
                        if (nb[i] == 0) {
                            counterWhite++;
                        }
                    }
                    // Painting in place does not change later results: a painted pixel read
                    // 0xffffff before, and neither value counts as 255 or 0.
                    if ((counter >= 1) && (counterWhite > 0)) {//at least one dark background point
                        mask.setRGB(s, t, 0xff0000);
                    }
                }
            }
        }
        return mask;
    }


    /**
     * Runs time point 0 over a fixed list file, then exits the JVM with status 0.
     */
    public static void main(String[] args)  {
        String list = "c:/trashme/list.lst";
        ArrayList files = new FileListReader().readFileList(list);
        ClonalInterfaceBatch test = new ClonalInterfaceBatch();
        test.processAll(files, 0);
        System.exit(0);
    }

}
