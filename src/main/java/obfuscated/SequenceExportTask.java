/*
 * Turns per-frame image folders into output: exportSequence writes each file's image as an AVI
 * frame, and buildImage returns one still image with optional time and scale bars. Both first ask
 * CellExportTask for per-file translations and their bounding box. Each image then goes through
 * the same steps: optional tissue-only placement, flip, rotation and scaling. Tissue-only
 * placement finds the first pure-white pixel of an aligned reference image and draws the image at
 * that offset on a canvas of the reference's size.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageTransformations;
import Commons.MyBufferedImage;

import GUIs.TissueAnalyzer;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class SequenceExportTask extends GenericFunctionTools {

    /**
     * Any exception ends the export, and its stack trace is reported through fireError; cancelling
     * returns without finishing the writer.
     */
    public void exportSequence(ArrayList<String> files, String flip, int rotate, String fileToOpen, double scale, int fps, String path2File, boolean showTissueOnly, boolean exportStack, int CurrentStackPosition) {
        AviWriter myAviWriter = new AviWriter();

        try {
            CellExportTask t = new CellExportTask();
            ArrayList translation = t.computeTranslations(files);
            int[] box = t.getBoundingBox(translation);

            // Only the temp file's name is used. Appended to the output file's name, it forms the
            // name passed to StackExporter; the loop later loads that name from each image folder
            // and deletes it after each frame.
            File tiffFile = (new ImageUtils()).CreateTempFile(".tif");
            String ext = tiffFile.getName();
            if (exportStack) {
                StackExporter babzExport_GD = new StackExporter();
                babzExport_GD.exportStack(files, CurrentStackPosition, fileToOpen, (new File(path2File)).getName() + ext);
            }

            for (int i = 0; i < files.size(); i++) {
                fireProgress(i * 100 / files.size());
                if (cancel) {
                    return;
                }
                String imagePath = ImageUtils.getName(files.get(i));
                // translation is indexed in step with files.
                Point pt = (Point) translation.get(i);
                ImageLoader myBufferedImageLoader = new ImageLoader();
                BufferedImage imageToExport = myBufferedImageLoader.loadImage(files.get(i), imagePath + "/" + fileToOpen);

                File aStackFile = new File(imagePath + "/" + ImageUtils.frameFileName(CurrentStackPosition));

                if (showTissueOnly) {
                    // def is the tracked-cells image shifted into the shared bounding box.
                    // Scanning row by row from the top, its first pixel equal to 16777215 gives
                    // the offset for drawing the frame, or (0, 0) if there is none. The canvas is
                    // TYPE_INT_RGB at def's size, so anything beyond it is cut off.
                    BufferedImage def = CellExportTask.translateImage(box[0], box[1], box[2], box[3], new ImageLoader().load(imagePath + "/tracked_cells_resized.tif"), pt.x, pt.y);

                    int col;

                    col = 16777215;
                    int xDef = 0;
                    int yDef = 0;
                    boolean foundColor = false;
                    int w = def.getWidth();
                    int h = def.getHeight();
                    for (int k = 0; k < h && !foundColor; k++) {
                        for (int j = 0; j < w && !foundColor; j++) {
                            if (def.getRGB(j, k) == col && !foundColor) {
                                xDef = j;
                                yDef = k;
                                foundColor = true;
                            }
                        }
                    }
                    BufferedImage tmp = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = tmp.createGraphics();
                    g2d.drawImage(imageToExport, xDef, yDef, null);
                    g2d.dispose();
                    imageToExport = tmp;
                } else if (exportStack && aStackFile.exists()) {
                    imageToExport = new ImageLoader().loadImage(files.get(i), imagePath + "/" + (new File(path2File)).getName() + ext);
                }

                // Matched by substring in this order, and the first hit wins, so a string
                // containing "ori" flips only horizontally even if it also contains "+".
                if (flip.contains("ori")) {
                    ImageTransformations flipper = new ImageTransformations();
                    imageToExport = flipper.horizontalFlip(imageToExport);
                } else if (flip.contains("ertic")) {
                    ImageTransformations flipper = new ImageTransformations();
                    imageToExport = flipper.verticalFlip(imageToExport);
                } else if (flip.contains("+")) {
                    ImageTransformations flipper = new ImageTransformations();
                    imageToExport = flipper.flipHorizontallyAndVertically(imageToExport);
                }

                if (rotate != 0) {
                    ImageTransformations rotation = new ImageTransformations();
                    imageToExport = rotation.rotate(imageToExport, rotate, 1, true);
                }

                BufferedImage outputImage;
                // Bicubic scaling into a target whose size is truncated: a 101-pixel width at
                // scale 0.5 gives 50.
                if (scale != 1d) {
                    AffineTransform scaling = new AffineTransform();
                    scaling.scale(scale, scale);
                    AffineTransformOp scaleOp = new AffineTransformOp(scaling, AffineTransformOp.TYPE_BICUBIC);
                    int w = imageToExport.getWidth();
                    int h = imageToExport.getHeight();
                    BufferedImage tmp = new MyBufferedImage((int) (w * scale), (int) (h * scale), BufferedImage.TYPE_INT_RGB);
                    outputImage = scaleOp.filter(imageToExport, tmp);
                } else {
                    outputImage = imageToExport;
                }

                // The writer is opened once, from the first output frame, with the path, frame
                // rate and an info string; every frame, the first included, is then written.
                if (i == 0) {
                    myAviWriter.startWriting(outputImage, path2File, fps, "PackingAnalyzer v1.5 2007-" + TissueAnalyzer.D + " Created by Doe J. contact: jdoe@mail.example");
                }
                myAviWriter.writeFrame(outputImage);
                // File.delete returns false when the file is missing, so this runs for every frame
                // whether or not exportStack produced the file.
                File toDelete = new File(imagePath + "/" + (new File(path2File)).getName() + ext);
                toDelete.delete();
            }
            // finish is reached only when the loop ran to the end without cancel or exception.
            myAviWriter.finish();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionDetails = sw.toString();
            fireError("\nError:\n" + exceptionDetails);
        }
    }

    // files is a list of image paths; only the first one is built and returned
    public BufferedImage buildImage(ArrayList<String> files, String flip, int rotate, String fileToOpen, double scale, int fps, String path2File, boolean showTissueOnly, boolean exportStack, int CurrentStackPosition, boolean scaleBar, boolean timeBar) {
        // Translations and the bounding box are computed for the whole list, and the entry at the
        // current index is used only when no recentered image exists.
        CellExportTask t = new CellExportTask();
        ArrayList translation = t.computeTranslations(files);
        int[] box = t.getBoundingBox(translation);
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            // The folder comes from ImageUtils.strCutLeftLast with "." rather than getName, and
            // the image is loaded straight from that folder.
            String imagePath = ImageUtils.strCutLeftLast(path, ".");

            ImageLoader load = new ImageLoader();
            BufferedImage bf = load.load(imagePath + "/" + fileToOpen);

            File fileOnDisc = new File(imagePath + "/original_raw_recentered.tif");
            // The placement reference prefers original_raw_recentered.tif as stored; only when it
            // is absent is tracked_cells_resized.tif translated into the bounding box. Placement
            // also requires fileToOpen to exist in the folder.
            if (!fileOnDisc.exists()) fileOnDisc = new File(imagePath + "/tracked_cells_resized.tif");
            File resultFileOnDisc = new File(imagePath + "/" + fileToOpen);

            if (showTissueOnly && fileOnDisc.exists()) {
                if (resultFileOnDisc.exists()) {
                    BufferedImage def;
                    if (new File(imagePath + "/original_raw_recentered.tif").exists()) {
                        def = new ImageLoader().load(imagePath + "/original_raw_recentered.tif");
                    } else {
                        Point pt = (Point) translation.get(i);
                        def = CellExportTask.translateImage(box[0], box[1], box[2], box[3], new ImageLoader().load(imagePath + "/tracked_cells_resized.tif"), pt.x, pt.y);
                    }

                    int col;

                    col = 16777215;
                    int xDef = 0;
                    int yDef = 0;
                    boolean foundColor = false;
                    int w = def.getWidth();
                    int h = def.getHeight();
                    // This scan runs to the end, but foundColor keeps the first white pixel, so
                    // the offset matches exportSequence's early-exit scan.
                    for (int k = 0; k < h; k++) {
                        for (int j = 0; j < w; j++) {
                            if (def.getRGB(j, k) == col && !foundColor) {
                                xDef = j;
                                yDef = k;
                                foundColor = true;
                            }
                        }
                    }
                    BufferedImage tmp = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = tmp.createGraphics();
                    g2d.drawImage(bf, xDef, yDef, null);
                    g2d.dispose();
                    bf = tmp;
                }
            }

            if (flip.contains("ori")) {
                ImageTransformations flipper = new ImageTransformations();
                bf = flipper.horizontalFlip(bf);
            } else if (flip.contains("ertic")) {
                ImageTransformations flipper = new ImageTransformations();
                bf = flipper.verticalFlip(bf);
            } else if (flip.contains("+")) {
                ImageTransformations flipper = new ImageTransformations();
                bf = flipper.flipHorizontallyAndVertically(bf);
            }

            if (rotate != 0) {
                ImageTransformations rotation = new ImageTransformations();
                bf = rotation.rotate(bf, rotate, 0, true);
            }

            BufferedImage outputImage;
            if (scale != 1d) {
                AffineTransform scaling = new AffineTransform();
                scaling.scale(scale, scale);
                // Nearest-neighbor scaling only copies existing pixels, so no blended in-between
                // colors appear, unlike the bicubic export path.
                AffineTransformOp scaleOp = new AffineTransformOp(scaling, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                int w = bf.getWidth();
                int h = bf.getHeight();
                BufferedImage tmp = new MyBufferedImage((int) (w * scale), (int) (h * scale), BufferedImage.TYPE_INT_RGB);
                outputImage = scaleOp.filter(bf, tmp);
            } else {
                outputImage = bf;
            }

            // The bar width is the right-most white pixel in row 0 of time_bar.tif, and every row
            // of the columns left of it is pasted into the bottom-right corner. A 200×100 output
            // with a 10-row bar whose last white pixel is at column 39 receives columns 0 to 38 at
            // x 161 to 199, y 90 to 99. With no white pixel, maxBlockId stays 0 and nothing is
            // pasted.
            if (timeBar && new File(imagePath + "/time_bar.tif").exists()) {
                BufferedImage time_bar = new ImageLoader().load(imagePath + "/time_bar.tif");

                // finds the right-most white pixel in the first row of the bar
                int maxBlockId = 0;
                for (int k = 0; k < time_bar.getWidth(); k++) {
                    if (time_bar.getRGB(k, 0) == 16777215) {
                        if (k > maxBlockId) {
                            maxBlockId = k;
                        }
                    }
                }

                for (int k = 0; k < maxBlockId; k++) {
                    for (int j = 0; j < time_bar.getHeight(); j++) {
                        // Each target pixel is bounds-checked, so a bar larger than the output is
                        // clipped instead of throwing. When scale is 1, outputImage is the loaded
                        // image itself, so these writes change it directly.
                        if ((outputImage.getWidth() - maxBlockId + k >= 0) && (outputImage.getWidth() - maxBlockId + k < outputImage.getWidth()) && (outputImage.getHeight() - time_bar.getHeight() + j >= 0) && (outputImage.getHeight() - time_bar.getHeight() + j < outputImage.getHeight())) {
                            outputImage.setRGB(outputImage.getWidth() - maxBlockId + k, outputImage.getHeight() - time_bar.getHeight() + j, time_bar.getRGB(k, j));
                        }
                    }
                }
            }

            if (scaleBar && new File(imagePath + "/scaleBar.tif").exists()) {
                BufferedImage scale_bar = new ImageLoader().load(imagePath + "/scaleBar.tif");
                // Passes ALIGN_RIGHT, value 1, which overlayAligned places at the top-right
                // corner. keepTransparency skips only bar pixels whose ARGB int is exactly 0.
                outputImage = new ImageBlender().overlayAligned(outputImage, scale_bar, true, ImageBlender.ALIGN_RIGHT);
            }

            return outputImage;
        }

        return null;
    }

    public static void main(String[] args) {

    }

}
