/*
 * Estimates the translation between each pair of consecutive images in a list. computeShifts
 * queues one ImageShiftFinder per pair, holding the previous file, the current file and the
 * coregistration type. call() routes those three parameters to findShiftFromFiles, which loads
 * both images and has ImageTiler search for where the second best matches the first. The result
 * list starts with (0,0) for the first image, followed by the pair results in the order
 * getCallableOutputs yields them.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/*
 input:
 - list of image files
 */
public class ImageShiftFinder extends GenericFunctionTools {

    public ImageShiftFinder() {
    }

    public ImageShiftFinder(Object... callableParameters) {
        setCallableParameters(callableParameters);
    }

    @Override
    public Object call() {
        if (callableParameters == null) {
            return null;
        }

        if (callableParameters.length == 3) {
            // List entries must be Strings, because the first two parameters are cast before
            // loading.
            return findShiftFromFiles((String) callableParameters[0], (String) callableParameters[1], Tools.String2Int(callableParameters[2]));
        }

        return super.call();
    }

    //computes shift of each frame from the previous frame
    public ArrayList computeShifts(ArrayList images, int TYPE_COREGISTRATION) {
        ArrayList output = new ArrayList();
        output.add(new Point(0, 0));

        Callable[] ca = new Callable[Tools.nb_of_processors_to_use];
        for (int index = 1; index < images.size(); index++) {
            fireProgress(index * 100 / images.size());

            if (cancel == true) {
                return output;
            }

            ca = addCallableOrExecuteIfFullAndSaveOutput(ca,
                    new ImageShiftFinder(images.get(index - 1),
                    images.get(index), TYPE_COREGISTRATION));

        }

        finalizeAndGetOutPut(ca);

        ArrayList oo = getCallableOutputs();
        if (oo != null) {
            for (int i = 0; i < oo.size(); i++) {
                Point p = (Point) oo.get(i);

                output.add(p);
            }
        }

        return output;
    }

    /*
     * Finds shifts between image1 and image2
     */
    private Point findShiftFromFiles(String orig_filename_image1, String orig_filename_image2, int TYPE_COREGISTRATION) {

        ImageLoader il = new ImageLoader();
        BufferedImage image1 = il.load(orig_filename_image1);
        ImageLoader il2 = new ImageLoader();
        BufferedImage image2 = il2.load(orig_filename_image2);

        return findShiftFromImages(image1, image2, TYPE_COREGISTRATION);
    }

    private Point findShiftFromImages(BufferedImage image1, BufferedImage image2, int TYPE_COREGISTRATION) {
        int wi = image2.getWidth();
        int hi = image2.getHeight();

        // Type 3 converts both images to grey first; the type also picks the min and max values
        // passed to the search.
        if (TYPE_COREGISTRATION == 3) {
            image1 = ImageColors.RGB2Gray(image1);
            image2 = ImageColors.RGB2Gray(image2);
        }

        int min = Tools.getMinValue(TYPE_COREGISTRATION);
        int max = Tools.getMaxValue(TYPE_COREGISTRATION);

        //make best shot
        ImageTiler tilerOriginImage1 = new ImageTiler(image1, 32, 32, 2);
        int[] rgbImageToFind = image2.getRGB(0, 0, wi, hi, null, 0, wi);
        // The whole pixel array of image2 is what is searched for, with range wi/7 and hi/7: a 700
        // by 490 image gives 100 and 70.
        Point2D.Double bestShot = tilerOriginImage1.searchBestMatchInImage(rgbImageToFind, wi / 7, hi / 7, 3,
                new Rectangle(0, 0, wi, hi), min, max);

        // The cast truncates toward zero, so -2.7 becomes -2.
        return new Point((int) bestShot.x, (int) bestShot.y);

    }

    public static void main(String[] args) {
        Tools.setMaxNbOfProcessorsToMaxPossible();
        GenericFunctionTools.verbose_mode = true;
        ArrayList images = new ListReader().readList("D:/sample_images_PA/trash_test_mem/mini_vide/list.lst");
        long t0 = System.currentTimeMillis();

        ImageShiftFinder sf = new ImageShiftFinder();

        System.out.println(sf.computeShifts(images, 1));

        System.out.println("ellapsed time --> " + (System.currentTimeMillis() - t0) / 1000.0 + "s");
        System.exit(0);
    }
}
