/*
 * Edits a channel image of each listed image using a per-image mask file, choosing connected
 * regions by how they relate to the mask and writing the result to a destination channel file.
 * applyMaskOperations either clears pixels reading 255 inside cytoplasm regions the mask touches,
 * or removes whole regions reading 255 whose centroid falls inside the mask. applyHandCorrection
 * paints regions reading 0 in handCorrection.tif with 0xFF when their centroid lies in the mask.
 * Each run reports progress, stops when cancel is set and skips images whose mask file is missing.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

public class MaskCorrector extends GenericFunctionTools {

    /**
     * Selects the behaviour of applyMaskOperations. Any other value leaves the source channel
     * untouched, so it is simply copied to the destination channel.
     */
    public final static int MODE_FILL = 0;
    public final static int MODE_ERODE = 1;

    public MaskCorrector() {

    }

    public void applyMaskOperations(ArrayList setOfImages, String mask_filename, int source_channel_id, int dest_channel_id,
            int mode) {
        PixelTracer tracer = new PixelTracer();

        for (int x = 0; x < setOfImages.size(); x++) {

            fireProgress(x * 100/ setOfImages.size());
            if (cancel) {
                return;
            }
            String imageFileName = (String) setOfImages.get(x);
            String imageName = ImageUtils.getName(imageFileName);

            if (!new File(imageName + "/" + mask_filename).exists()) {
                System.err.println(imageName + "/" + mask_filename + " does not exist --> skipping");
                continue;
            }

            BufferedImage TImage = new ImageLoader().load(imageName + "/" + ImageUtils.channelFileName(source_channel_id));
            BufferedImage TResultImage = null;
            BufferedImage TMask = new ImageLoader().load(imageName + "/" + mask_filename);

            // Both modes index the source and cytoplasm images with the mask's dimensions, so
            // those images must be at least as large as the mask.
            int width = TMask.getWidth();
            int height = TMask.getHeight();

            switch (mode) {

                case MODE_FILL: {
                     BufferedImage[] masks = new PatternGenerator().extractCloneMasks(imageFileName,tracer,source_channel_id);
                     BufferedImage cytoplasm = masks[1];
                     
                    for (int x2 = 0; x2 < width; x2++) {
                        for (int y2 = 0; y2 < height; y2++) {
                            int mask_col = TMask.getRGB(x2, y2); 
                            int cyto = cytoplasm.getRGB(x2, y2) ;

                            if(mask_col != 0 && cyto != 0 && cyto != 0xFFFFFF){
                                // Filling the touched cytoplasm region with 0 yields its points
                                // and stops later mask pixels from selecting it again. Each of
                                // those points that reads 255 in the source channel is then filled
                                // with 0 there.
                                tracer.floodFillAt(cytoplasm, x2, y2, 0);
                                ArrayList pos = tracer.getPoints();
                             
                                for(int z = 0; z < pos.size(); z++){
                                         Point p = (Point) pos.get(z);
                                        if(TImage.getRGB(p.x, p.y)==255){
                                            tracer.fillAt(TImage, p.x, p.y, 0);
                                        }                         
                                }
                            }
                        }
                    }

                    break;
                }

                case MODE_ERODE: {
                    // Regions are found and marked on a copy so the scan never revisits them. Only
                    // the selected regions are cleared in TImage, which is the image that gets
                    // saved.
                    TResultImage = ImageUtils.copyImg(TImage);

                    for (int x2 = 0; x2 < width; x2++) {
                        for (int y2 = 0; y2 < height; y2++) {
                            if (TResultImage.getRGB(x2, y2) == 255) {
                                tracer.fillAt(TResultImage, x2, y2, 0);
                                // paintRegion reuses the region just filled, so that region is
                                // cleared in TImage when its centroid lies on a non-zero mask
                                // pixel.
                                Point p = tracer.getCentroid();
                                int col = TMask.getRGB(p.x, p.y);
                                if (col != 0) {
                                    tracer.paintRegion(TImage, 0);
                                }
                            }
                        }
                    }

                    break;
                }
            }

            ImageSaver.save(TImage, imageName + "/" + ImageUtils.channelFileName(dest_channel_id));

        }
    }

    public void applyHandCorrection(ArrayList setOfImages, String mask_filename, int dest_channel_id) {
        FloodFill flood = new FloodFill();

        for (int x = 0; x < setOfImages.size(); x++) {

            fireProgress(x * 100/ setOfImages.size());
            if (cancel) {
                return;
            }
            String imageName = ImageUtils.getName((String) setOfImages.get(x));

            if (!new File(imageName + "/" + mask_filename).exists()) {
                System.err.println(imageName + "/" + mask_filename + " does not exist --> skipping");
                continue;
            }

            BufferedImage TImage = new ImageLoader().load(imageName + "/" + "handCorrection.tif");
            BufferedImage TMask = new ImageLoader().load(imageName + "/" + mask_filename);

            int width = TMask.getWidth();
            int height = TMask.getHeight();

            for (int x2 = 0; x2 < width; x2++) {
                for (int y2 = 0; y2 < height; y2++) {

                    if (TImage.getRGB(x2, y2) == 0) {
                        // Each unvisited region reading 0 is marked with 0x00FF0000 so the scan
                        // skips it afterwards. It is then painted 0xFF when the mask is non-zero
                        // at its centroid.
                        flood.floodFill4IncludingWhite(TImage, x2, y2, 0x00FF0000);
                        Point p = flood.getCentroid();
                        int col = TMask.getRGB(p.x, p.y);

                        if (col != 0) {
                            flood.paintRegion(TImage, 0xFF);
                        }
                    }
                }
            }

            // Returns the marked but unselected regions to 0. This pass must run after the whole
            // first pass, because the marker is what tells visited regions apart.
            for (int x2 = 0; x2 < width; x2++) {
                for (int y2 = 0; y2 < height; y2++) {

                    if (TImage.getRGB(x2, y2) == 0x00FF0000) {
                        flood.floodFill4IncludingWhite(TImage, x2, y2, 0);
                    }
                }
            }

            // The result goes to the destination channel file, and handCorrection.tif itself is
            // left as it was on disk.
            ImageSaver.save(TImage, imageName + "/" + ImageUtils.channelFileName(dest_channel_id));

        }
    }

    /**
     * Runs both modes and both hand corrections on a fixed list, each writing to its own
     * destination channel.
     */
    public static void main(String args[]) {
       ArrayList files = new ListReader().read("D:/sample_images_PA/test_new_clone_creation_fusion_binary_operation/list.lst");
      
        new MaskCorrector().applyMaskOperations(files, "mask.tif", 0, 10, 1);
        new MaskCorrector().applyMaskOperations(files, "mask2.tif", 0, 11, 0);
        new MaskCorrector().applyHandCorrection(files, "mask.tif", 15);
        new MaskCorrector().applyHandCorrection(files, "mask2.tif", 16);
    
               
        System.exit(0);

    }
}
