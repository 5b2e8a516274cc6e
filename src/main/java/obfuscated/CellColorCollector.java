/*
 * Gathers the distinct pixel values found in pattern files, each loaded from a folder named after
 * an image list entry. collectColors reads one image and keeps only the colours lying under
 * non-black pixels of a caller-supplied mask. collectCellColors scans every listed image and
 * flood-fills each colour region away once it has recorded it. Both skip the outermost one-pixel
 * border and leave 0 and 0xFFFFFF out of what they return.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CellColorCollector extends GenericFunctionTools {

    /**
     * Mask pixels are tested with alpha masked off and read at the same coordinates as the
     * pattern, so the mask must be at least as large. The returned list is built from a HashSet,
     * so its order is unspecified.
     */
    public ArrayList collectColors(ArrayList setOfImages, BufferedImage mask, int imageId, String paestring_identifier, boolean use_cloned_areas) {
        Set<Integer> hsColor = new HashSet<Integer>();  // the set that will contain all colours available
        String imageName = ImageUtils.strCutLeftLast((String) setOfImages.get(imageId), ".");

        BufferedImage patternImage = new ImageLoader().load(imageName + "/" + paestring_identifier);
        int width = patternImage.getWidth();
        int height = patternImage.getHeight();
        for (int x = 1; x < width - 1; x++) {
            for (int y = 1; y < height - 1; y++) {
                if ((mask.getRGB(x, y) & 0x00FFFFFF) != 0) {
                    hsColor.add(patternImage.getRGB(x, y));
                }
            }
        }

        ArrayList params = new ArrayList();
        params.add(0);
        params.add(0xFFFFFF);
        hsColor.removeAll(params);
        params.clear();
        params.addAll(hsColor);
        return params;

    }
    
    public ArrayList collectCellColors(ArrayList setOfImages, String paestring_identifier) {
        
        // collect all unique cell colours
               
        FloodFill flood = new FloodFill();
      
        Set<Integer> hsColor = new HashSet<Integer>();  // the set that will contain all colours available
       
        for (int i = 0; i < setOfImages.size() && !cancel; i++) {

            String imageName = ImageUtils.getName((String) setOfImages.get(i));
     
            // Once the fallback triggers, the reassigned parameter stays in effect for every later
            // image in the list.
            if (!new File(imageName + "/" + paestring_identifier).exists()) {
                paestring_identifier = "cell_identity.tif";
                System.out.println("tracked_cells_resized.tif does not exist --> using cell_identity.tif instead");

            }
        
            BufferedImage patternImage = new ImageLoader().load(imageName + "/" + paestring_identifier);
            int width = patternImage.getWidth();
            int height = patternImage.getHeight();
            for (int x = 1; x < width - 1; x++) {
                for (int y = 1; y < height - 1; y++) {
                    if (patternImage.getRGB(x, y) != 0 && patternImage.getRGB(x, y) != 0xFFFFFF) {
                        hsColor.add(patternImage.getRGB(x, y));
                        // Filling the whole 8-connected region with 0 makes its other pixels fail
                        // the test above, so each connected region is recorded once.
                        flood.floodFill8IncludingWhite(patternImage, x, y, 0);
                    }
                }
            }
        }

        Object[] params =  null;
      
        return new ArrayList(hsColor);
 
    }
    
    public static void main(String[] args) {  
        System.exit(0);
    }
}
