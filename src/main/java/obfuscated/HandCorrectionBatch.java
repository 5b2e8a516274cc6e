/*
 * Builds hand-correction segmentations for batches of images and saves each one as
 * handCorrection.tif in the image's folder. The four batch entry points differ only in how a
 * file's segmentation is made: from Gaussian-blurred renderings (renderImage), from the same cut
 * down by a stored mask (renderImageWithMask), from ROI-based renderings (processFile), or from
 * seeds taken at a mask's components (segmentFromMask). Each entry point computes the image on the
 * calling thread, wraps it with its path in a SaveTask queued through the inherited
 * addCallableAndExecuteIfFull, and passes the array to finalize once the list ends. The blur and
 * ROI paths meet in processImage, which runs HoughTransform.segment and can drop small components.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class HandCorrectionBatch extends GenericFunctionTools {

    public HandCorrectionBatch() {
    }

    public HandCorrectionBatch(Object... parameters) {
        setCallableParameters(parameters);
    }

    /**
     * Segments each file with renderImage. The segmentation runs while the SaveTask arguments are
     * evaluated, so only the saving is queued.
     */
    public void processFiles(ArrayList files, double minSigma, double maxSigma, int aperture, boolean useCenter, boolean addBackground, double edgeSensitivity, boolean applySmallComponentFilter, int minComponentSize, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        // The array has one slot per processor. addCallableAndExecuteIfFull returns the array to
        // keep using, so its result must be stored back each time.
        Callable<Void>[] callableOutput = new Callable[ExportUtils.nb_of_processors_to_use];
        for (int i = 0; i< files.size(); i++) {
            fireProgress(i * 100 / files.size());
            // A cancel returns without calling finalize on the tasks still held in the array.
            if (cancel) {
                return;
            }
            String folderWithFileName = ExportUtils.getName((String) files.get(i));
            callableOutput = addCallableAndExecuteIfFull(callableOutput, new SaveTask(renderImage((String) files.get(i), minSigma, maxSigma, aperture, useCenter, addBackground, edgeSensitivity, applySmallComponentFilter, minComponentSize, blurMethodMin, blurMethodMax, applyGradientMask, spreadEdges), folderWithFileName+"/handCorrection.tif"));
        }
        // finalize receives the array after the last add, so it must stay after the loop.
        finalize(callableOutput);
    }

    /**
     * Same as processFiles, but each segmentation goes through renderImageWithMask, which also
     * applies the maskTag image from the file's folder when one is found.
     */
    public void processFilesWithMask(ArrayList files, double minSigma, double maxSigma, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, String maskTag, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        Callable<Void>[] callableOutput = new Callable[ExportUtils.nb_of_processors_to_use];
        for (int i = 0; i< files.size(); i++) {
            fireProgress(i * 100 / files.size());
            if (cancel) {
                return;
            }
            String folderWithFileName = ExportUtils.getName((String) files.get(i));
            callableOutput = addCallableAndExecuteIfFull(callableOutput, new SaveTask(renderImageWithMask((String) files.get(i), minSigma, maxSigma, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize, maskTag, blurMethodMin, blurMethodMax, applyGradientMask, spreadEdges), folderWithFileName+"/handCorrection.tif"));
        }
        finalize(callableOutput);
    }

    /**
     * Same as processFiles, but segments through processFile from ROI renderings. A missing input
     * file gives a null image for its SaveTask.
     */
    public void processFilesWithRois(ArrayList files, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, String roiList, HashMap sigmasForCenters, HashMap sigmasForEdges, double minEdgeSigmaDecrement, double maxEdgeSigmaDecrement, boolean excludeOutsideRoi) {
        Callable<Void>[] callableOutput = new Callable[ExportUtils.nb_of_processors_to_use];
        for (int i = 0; i< files.size(); i++) {
            fireProgress(i * 100 / files.size());
            if (cancel) {
                return;
            }
            String folderWithFileName = ExportUtils.getName((String) files.get(i));
            callableOutput = addCallableAndExecuteIfFull(callableOutput, new SaveTask(processFile((String) files.get(i), aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize, roiList, sigmasForCenters, sigmasForEdges, minEdgeSigmaDecrement, maxEdgeSigmaDecrement, excludeOutsideRoi), folderWithFileName+"/handCorrection.tif"));
        }
        finalize(callableOutput);
    }

    /**
     * Same as processFiles, but segments from the components of the maskTag image via
     * segmentFromMask.
     */
    public void processFilesWithMaskFile(ArrayList files, String maskTag, double edgeSigma, int aperture, int minComponentSize, boolean addBackground) {
        Callable<Void>[] callableOutput = new Callable[ExportUtils.nb_of_processors_to_use];
        for (int i = 0; i< files.size(); i++) {
            fireProgress(i * 100 / files.size());
            if (cancel) {
                return;
            }
            String folderWithFileName = ExportUtils.getName((String) files.get(i));
            callableOutput = addCallableAndExecuteIfFull(callableOutput, new SaveTask(segmentFromMask((String) files.get(i), maskTag, edgeSigma, aperture, minComponentSize, addBackground), folderWithFileName+"/handCorrection.tif"));
        }
        finalize(callableOutput);
    }

    /**
     * Turns each 0-valued component of the mask image into a seed at its centroid, then grows
     * regions from those seeds on the input image blurred with edgeSigma, using connectivity 4.
     * Cancel is checked before and after seed collection, and either check returns null.
     */
    public BufferedImage segmentFromMask(String fileName, String maskTag, double edgeSigma, int aperture, int minComponentSize, boolean addBackground) {
        ArrayList seed_list = new ArrayList();
        if (cancel) {
            return null;
        }
        try {
            FloodFill ffill = new FloodFill();
            String fileWithoutExt = ExportUtils.getName(fileName);
            BufferedImage img = new ImageLoader().load(fileWithoutExt + "/" + maskTag);
            int w = img.getWidth();
            int h = img.getHeight();
            // With addBackground the mask is reduced to two values: 0 becomes 0xffffff and every
            // other value becomes 0, so the former non-zero area is what gets seeded.
            if (addBackground) {
                for (int s=0; s<w; s++) {
                    for (int t=0; t<h; t++) {
                        if (img.getRGB(s, t) == 0) {
                            img.setRGB(s, t, 0xffffff);
                        } else {
                            img.setRGB(s, t, 0);
                        }
                    }
                }
            }
            for (int s=0; s<w; s++) {
                for (int t=0; t<h; t++) {
                    // Each 0 pixel starts a fill of its 4-connected component with 0xffffff. Later
                    // pixels of that component are skipped only if the fill leaves them reading
                    // something other than 0.
                    if (img.getRGB(s, t) == 0) {
                        ffill.floodFill4IncludingWhite(img, s, t, 0xffffff);
                        // A minComponentSize above 0 keeps only components of at least that many
                        // pixels: with 30, a 30-pixel component is kept and a 29-pixel one gives
                        // no seed. A value of 0 or less keeps all components.
                        if (minComponentSize>0) {
                            if (ffill.getSize()>=minComponentSize) {
                                seed_list.add(ffill.getCentroid());
                            }
                        } else {
                            seed_list.add(ffill.getCentroid());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here, including a null mask reaching getWidth, is only reported.
            // Segmentation then goes on with the seeds gathered so far, possibly none.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n"+exceptionAsString);
        }
        if (cancel) {
            return null;
        }
        // The input image is loaded only after seeding, and the blur uses edgeSigma alone.
        BufferedImage inputImage = new ImageLoader().load(fileName);
        BufferedImage blurred = new GaussianBlurer().blur(inputImage, edgeSigma);
        return new HoughTransform().segmentFromSeedListConnectivity(blurred, seed_list, 0, aperture, 4, false);
    }

    /**
     * Loads and segments one file. A failed load reaches processPicture as null and comes back as
     * null.
     */
    public BufferedImage renderImage(String fileName, double minSigma, double maxSigma, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        BufferedImage img = new ImageLoader().load(fileName);
        return processPicture(img, minSigma, maxSigma, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize, blurMethodMin, blurMethodMax, applyGradientMask, spreadEdges);
    }

    /**
     * Segments from ROI-driven renderings: the edge rendering, from sigmasForEdges and
     * maxEdgeSigmaDecrement, is always made; the centre rendering, from sigmasForCenters and
     * minEdgeSigmaDecrement, only with useCenter. A missing file gives null.
     */
    private BufferedImage processFile(String fileName, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, String roiList, HashMap sigmasForCenters, HashMap sigmasForEdges, double minEdgeSigmaDecrement, double maxEdgeSigmaDecrement, boolean excludeOutsideRoi) {
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        String folderWithFileName = ExportUtils.getName(fileName);
        BufferedImage imgSegment = null;
        if (useCenter) {
            imgSegment = new RoiImageRenderer().render(fileName, roiList, sigmasForCenters, minEdgeSigmaDecrement, aperture);
        }
        BufferedImage imgSegmentNorm = new RoiImageRenderer().render(fileName, roiList, sigmasForEdges, maxEdgeSigmaDecrement, aperture);
        BufferedImage segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
        // Without excludeOutsideRoi the segmentation is returned unmasked. With it, the ROI list
        // stored in the file's folder is drawn and applied through applyMaskBorder.
        if (!excludeOutsideRoi) {
            return segmentedImg;
        }
        Object roiObj = new ImageLoader().loadObject(folderWithFileName + "/" + roiList);
        if (roiObj == null) {
            System.err.println(new File(fileName).getName() + " has no ROI\nPlease create a ROI in the ROI panel first");
            return segmentedImg;
        }
        // The ROI canvas takes the edge rendering's size, so it lines up pixel for pixel with the
        // segmentation derived from that rendering.
        int imgWidth = imgSegmentNorm.getWidth();
        int imgHeight = imgSegmentNorm.getHeight();
        int excludedColor = 0xffffff;
        BufferedImage mask = new MyShapes.RoiProcessor().renderRoisToCanvas((ArrayList) roiObj, imgWidth, imgHeight, excludedColor);
        return applyMaskBorder(mask, segmentedImg);
    }

    /**
     * The segmentation is computed before the mask is checked, so a missing mask just returns the
     * unmasked result.
     */
    public BufferedImage renderImageWithMask(String fileName, double minSigma, double maxSigma, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, String maskTag, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        String fileWithoutExt = ExportUtils.getName(fileName);
        BufferedImage mask = new ImageLoader().load(fileWithoutExt + "/" + maskTag);
        BufferedImage inputImg = new ImageLoader().load(fileName);
        BufferedImage segmentedImg = processPicture(inputImg, minSigma, maxSigma, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize, blurMethodMin, blurMethodMax, applyGradientMask, spreadEdges);
        if (mask == null) {
            System.err.println("No mask found for file: " + new File(fileName).getName() + " --> ignoring mask");
            return segmentedImg;
        }
        return applyMask(segmentedImg, mask);
    }

    /**
     * Uses fixed extras: no background flag, gradient sensitivity -1, no small-component filter
     * and a component limit of -1.
     */
    public BufferedImage renderImageFromImage(BufferedImage inputImg, double minSigma, double maxSigma, int aperture, boolean useCenter, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        return processPicture(inputImg, minSigma, maxSigma, aperture, useCenter, false, -1, false, -1, blurMethodMin, blurMethodMax, applyGradientMask, spreadEdges);
    }

    /**
     * Same as applyMaskBorder with the arguments swapped. segmentedImg is changed in place and
     * returned.
     */
    public BufferedImage applyMask(BufferedImage segmentedImg, BufferedImage mask) {
        return applyMaskBorder(mask, segmentedImg);
    }

    /**
     * Clears everything outside the mask and redraws the mask's outline in white. Mask pixels of 0
     * become 0 in newPic. Mask pixels other than 0 that touch a 0 among their 8 neighbours form a
     * border image; segment4 with 2 processes it, and its 0xffffff pixels are then copied into
     * newPic. newPic must be at least the mask's size.
     */
    private BufferedImage applyMaskBorder(BufferedImage mask, BufferedImage newPic) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        for (int s=0; s<w; s++) {
            for (int t=0; t<h; t++) {
                if (mask.getRGB(s, t) == 0) {//background outside mask
                    newPic.setRGB(s, t, 0);
                }
            }
        }
        int[] nb = new int[8];
        BufferedImage imgForBorder = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The frame row and column are skipped, so a mask touching the image edge gets no border
        // there.
        for (int s=1; s<w-1; s++) {
            for (int t=1; t<h-1; t++) {
                if (mask.getRGB(s, t) != 0) {//white inside mask --> check if this white is a border
                    nb[0] = mask.getRGB(s, t-1);
                    nb[1] = mask.getRGB(s-1, t);
                    nb[2] = mask.getRGB(s+1, t);
                    nb[3] = mask.getRGB(s, t+1);
                    nb[4] = mask.getRGB(s-1, t-1);
                    nb[5] = mask.getRGB(s-1, t+1);
                    nb[6] = mask.getRGB(s+1, t+1);
                    nb[7] = mask.getRGB(s+1, t-1);
                    // A single 0 neighbour is enough; further hits just set the same white pixel
                    // again.
                    for (int z: nb) {
                        if (z == 0) {
                            imgForBorder.setRGB(s, t, 0xffffff);
                        }
                    }
                }
            }
        }
        // Only pixels that come out 0xffffff after segment4 are copied. Every other pixel of
        // newPic keeps its value from the first pass.
        BufferedImage contracted = new HoughTransform().segment4(imgForBorder, 2);
        for (int s=0; s<w; s++) {
            for (int t=0; t<h; t++) {
                if (contracted.getRGB(s, t) == 0xffffff) {
                    newPic.setRGB(s, t, 0xffffff);
                }
            }
        }
        return newPic;

    }

    /**
     * Segments imgSegmentNorm with HoughTransform.segment. With useCenter, the centroids of
     * segment4 on imgSegment, found with connectivity 4, are passed along; otherwise null is
     * passed. imgSegment may be null when useCenter is false.
     */
    public BufferedImage processImage(BufferedImage imgSegment, BufferedImage imgSegmentNorm, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize) {
        HoughTransform ht = new HoughTransform();
        ArrayList listOfCentroids = null;
        if (useCenter) {
            BufferedImage centers = ht.segment4(imgSegment, aperture);
            listOfCentroids = new ComponentFinder().findCentroids(centers, 4);
        }
        BufferedImage segmentedImg = ht.segment(imgSegmentNorm, 255, 4, false, aperture, listOfCentroids, 3, gradientSensitivity);
        BufferedImage newPic = segmentedImg;
        // Each 0-valued 4-connected component is filled with 0xff0000 to measure it, and any
        // component under minComponentSize is repainted 255. Example: with a limit of 20, a
        // 12-pixel component becomes 255 and a 25-pixel one stays 0xff0000.
        if (applySmallComponentFilter) {
            FloodFill ffill = new FloodFill();
            int w = newPic.getWidth();
            int h = newPic.getHeight();
            int colorOfSmallComponent = 0xff0000;
            boolean hasComponentSmallerThanLimit = false;
            for (int s = 0; s < w; s++) {
                for (int t = 0; t < h; t++) {
                    if (newPic.getRGB(s, t) == 0) {
                        ffill.floodFill4IncludingWhite(newPic, s, t, colorOfSmallComponent);
                        if (ffill.getSize() < minComponentSize) {
                            ffill.paintRegion(newPic, 255);
                            hasComponentSmallerThanLimit = true;
                        }
                    }
                }
            }
            // The 0xff0000 components are turned back to 0 only when nothing was removed.
            // Otherwise the picture goes to segment4 with 2 as it stands.
            if (hasComponentSmallerThanLimit) {
                newPic = ht.segment4(newPic, 2);
            } else {
                for (int s = 0; s < w; s++) {
                    for (int t = 0; t < h; t++) {
                        if (newPic.getRGB(s, t) == colorOfSmallComponent) {
                            newPic.setRGB(s, t, 0);
                        }
                    }
                }
            }
        }
        return newPic;
    }

    /**
     * Null input gives null, and spreadEdges first blurs with sigma 2.0. With both blur methods at
     * 0 it does one segmentation, with centres from minSigma and edges from maxSigma. Otherwise it
     * intersects up to five eroded segmentations made at different blur levels.
     */
    private BufferedImage processPicture(BufferedImage inputImg, double minSigma, double maxSigma, int aperture, boolean useCenter, boolean addBackground, double gradientSensitivity, boolean applySmallComponentFilter, int minComponentSize, int blurMethodMin, int blurMethodMax, boolean applyGradientMask, boolean spreadEdges) {
        if (inputImg == null) {
            return null;
        }
        if (spreadEdges) {
            inputImg = new GaussianBlur().blur(inputImg, 2.0);
        }
        BufferedImage segmentedImg;
        if ((blurMethodMin == 0) && (blurMethodMax == 0)) {
            BufferedImage imgSegment = null;
            if (useCenter) {
                imgSegment = new GaussianBlur().blur(inputImg, minSigma);
            }
            BufferedImage imgSegmentNorm = new GaussianBlur().blur(inputImg, maxSigma);
            segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
            return segmentedImg;
        } else {
            // Every multi-level run starts from the input lightly blurred with sigma 0.2.
            BufferedImage inputImgCopy = new GaussianBlur().blur(inputImg, 0.2);
            BufferedImage result1 = null;
            // result1 is made only when blurMethodMax is not 0. Its extra blur setting depends on
            // whether the method is 3.
            if (blurMethodMax != 0) {
                BufferedImage inputImgCopy5b = new GaussianBlur().blur(inputImgCopy, 0.9);//sigma = 0.9
                inputImgCopy5b = new GaussianBlur().blur(inputImgCopy5b, (blurMethodMax == 3) ? GaussianBlur.SETTING_FOR_METHOD_3 : GaussianBlur.SETTING_FOR_OTHER_METHODS);
                BufferedImage imgSegment = null;
                if (useCenter) {
                    imgSegment = new GaussianBlur().blur(inputImgCopy5b, minSigma);
                }
                BufferedImage imgSegmentNorm = new GaussianBlur().blur(inputImgCopy5b, maxSigma);
                segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
                result1 = ImageErosion.erode(segmentedImg);
            }
            BufferedImage result2 = null;
            // result2 is made only when blurMethodMin is not 0, and applyBlurMethod chooses its
            // blur from that method.
            if (blurMethodMin != 0) {
                BufferedImage inputImgCopy5a = new GaussianBlur().blur(inputImgCopy, 1.1);//sigma = 1.1
                inputImgCopy5a = new GaussianBlur().applyBlurMethod(inputImgCopy5a, blurMethodMin);
                BufferedImage imgSegment = null;
                if (useCenter) {
                    imgSegment = new GaussianBlur().blur(inputImgCopy5a, minSigma);
                }
                BufferedImage imgSegmentNorm = new GaussianBlur().blur(inputImgCopy5a, maxSigma);
                segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
                result2 = ImageErosion.erode(segmentedImg);
            }
            // The three runs made every time start from the base blurred again with 0.3 and lower
            // both sigmas step by step. With minSigma 3 and maxSigma 2, the centre sigmas are 3,
            // 2.5 and 2.1, and the edge sigmas are 2, 1.9 and 1.8.
            inputImgCopy = new GaussianBlur().blur(inputImgCopy, 0.3);


            BufferedImage imgSegment = null;
            if (useCenter) {
                imgSegment = new GaussianBlur().blur(inputImgCopy, minSigma);
            }
            BufferedImage imgSegmentNorm = new GaussianBlur().blur(inputImgCopy, maxSigma);
            segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
            BufferedImage result3 = ImageErosion.erode(segmentedImg);

            imgSegment = null;
            if (useCenter) {
                imgSegment = new GaussianBlur().blur(inputImgCopy, minSigma-0.5);
            }
            imgSegmentNorm = new GaussianBlur().blur(inputImgCopy, maxSigma-0.1);
            segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
            BufferedImage result4 = ImageErosion.erode(segmentedImg);

            imgSegment = null;
            if (useCenter) {
                imgSegment = new GaussianBlur().blur(inputImgCopy, minSigma-0.9);
            }
            imgSegmentNorm = new GaussianBlur().blur(inputImgCopy, maxSigma-0.2);
            segmentedImg = processImage(imgSegment, imgSegmentNorm, aperture, useCenter, addBackground, gradientSensitivity, applySmallComponentFilter, minComponentSize);
            BufferedImage result5 = ImageErosion.erode(segmentedImg);

            // combine the segmentations obtained at the different blur levels
            segmentedImg = BitwiseImageOps.and(new BufferedImage[]{result3, result4, result5, result2, result1});

            // applyGradientMask only acts in this multi-level branch, where removeSmallRegions
            // runs with 10 on the combined image.
            if (applyGradientMask) {
                segmentedImg = new BatchMaskProcessor().removeSmallRegions(segmentedImg, 10);
            }
            return segmentedImg;
        }
    }


    /**
     * Times one ROI-based processFile call on a fixed sample file, with one colour key in each
     * sigma map. The printed seconds include the 3.5 s sleep.
     */
    public static void main(String[] args) {

        ExportUtils.setMaxNbOfProcessorsToMaxPossible();
        String fileList = "/D/sample_images_PA/trash_test_mem/mini_vide/list.lst";
        new FileListReader().readFileList(fileList);
        long startTime = System.currentTimeMillis();
        HandCorrectionBatch test = new HandCorrectionBatch();
        HashMap sigmasForCenters = new HashMap();
        sigmasForCenters.put(0xffff00, 10d);
        HashMap sigmasForEdges = new HashMap();
        sigmasForEdges.put(0xffff00, 5d);
        test.processFile("/D/sample_images_PA/trash_test_mem/mini_vide/focused_Series016.png", 1, true, false, 0.16, false, 20, "ROIs_000.roi", sigmasForCenters, sigmasForEdges, 7d, 3d, false);

        try {
            Thread.sleep(3500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }


        System.out.println("ellapsed time --> "+ ((System.currentTimeMillis() - startTime)/1000d)+"s");

        System.exit(0);


    }

}
