/*
 * Decides whether two spots, identified by exact pixel values, are linked across two consecutive
 * tracked frames. checkContact loads tracked_cells_resized.tif from the folder derived from each
 * frame name and scans it column by column for both values. It answers true when both values
 * appear anywhere in frame 1, or when either value appears in both frames. A missing image or any
 * exception gives false.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ContactDetector extends GenericFunctionTools {

    public ContactDetector() {
    }

    /**
     * Frame 1 is scanned with early return, so frame 2 is loaded only when frame 1 lacks one of
     * the spots. Example: spot1 in frame 1 and again in frame 2 gives true at the first spot1
     * pixel of frame 2. spot1 only in frame 1 with spot2 only in frame 2 gives false.
     */
    public boolean checkContact(String trackedCellsFrame1, String trackedCellsFrame2, int spot1, int spot2) {

        //step 1- check spot overlapping in Frame 1 

        try {
            //get image
            String filename = Tools.getName(trackedCellsFrame1);
            ImageLoader il = new ImageLoader();
            BufferedImage img = il.load(filename + "/tracked_cells_resized.tif");
            if (img == null) {
                return false;
            }

            //find spots and check for their positions
            boolean spot1_fr1 = false;
            boolean spot2_fr1 = false;
            boolean contact_fr1 = false;

            int w = img.getWidth();
            int h = img.getHeight();
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {

                    //get color
                    int c = img.getRGB(x, y);

                    // Presence is enough and the two values need not touch: the first pixel of
                    // whichever value is found second returns true.
                    if (c == spot1) {
                        spot1_fr1 = true;
                        //check overlap between spot1 and spot2
                        if (spot2_fr1 && spot1_fr1) {
                            contact_fr1 = true;
                            return true;
                        }
                        if (spot1_fr1 && contact_fr1) {
                            return true;
                        }
                    }
                    if (c == spot2) {
                        spot2_fr1 = true;
                        if (spot2_fr1 && contact_fr1) {
                            return true;
                        }
                        //check overlap between spot1 and spot2
                        if (spot2_fr1 && spot1_fr1) {
                            contact_fr1 = true;
                            return true;
                        }
                    }

                }
            }

            if (true) {
                //step 2- check spot overlapping in Frame 2

                //get image
                String filename2 = Tools.getName(trackedCellsFrame2);
                ImageLoader il2 = new ImageLoader();
                BufferedImage img2 = il2.load(filename2 + "/tracked_cells_resized.tif");
                if (img2 == null) {
                    return false;
                }

                //find spots and check for their positions
                boolean r_fr2 = false;
                boolean g1_fr2 = false;

                // Frame 2 is scanned with frame 1's width and height, so it must be at least that
                // large. A smaller image makes getRGB throw, and the catch returns false.
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {

                        //get color
                        int c = img2.getRGB(x, y);

                        // Each value found here is checked against its own frame-1 flag, so spot1
                        // counts only if it was also in frame 1, and likewise spot2.
                        if (c == spot1) {
                            r_fr2 = true;
                            //spot1 found in both frames
                            if (r_fr2 && spot1_fr1) {
                                return true;
                            }
                            //spot2 found in both frames
                            if (spot2_fr1 && g1_fr2) {
                                return true;
                            }
                        }
                        if (c == spot2) {
                            g1_fr2 = true;
                            //spot2 found in both frames
                            if (spot2_fr1 && g1_fr2) {
                                return true;
                            }
                            if (spot2_fr1 && g1_fr2) {
                                return true;
                            }
                        }

                    }
                }

            }
            return false;

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n" + exceptionAsString);
        }
        return false;
    }

    public static void main(String[] args) {
        Tools.setMaxNbOfProcessorsToMaxPossible();
        long t0 = System.currentTimeMillis();

        System.out.println("ellapsed time --> " + (System.currentTimeMillis() - t0) / 1000.0 + "s");
        System.exit(0);
    }
}
