/*
 * Segments an image by flooding it from its darkest values upward. Pixel coordinates are bucketed
 * by channel value, and labels spread breadth-first into each new level. A pixel touching two
 * different labels becomes a WHITE_RGB dividing line. segment drives the core by calling
 * snapSeedsToDarkPixels, bucketPixelsByValue, shuffleBuckets, propagateLabels and labelRegion over
 * one shared int label array, and returns black regions separated by white lines inside a white
 * frame. The wrappers may hand work to TiledImageProcessor, while the extract*, refine* and
 * segmentProgressive* methods chain blurs, segmentations, erosions and mask votes, feeding region
 * centroids back in as seeds.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;
import Commons.Loader;
import Commons.MyBufferedImage;

import MyShapes.MyPoint2D;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Inherits callableParameters, the cancel flag, fireProgress and the Callable batching helpers
 * (addCallableAndExecuteIfFull, finalize) used below from GenericFunctionTools.
 */
public class HoughTransform extends GenericFunctionTools {
    public static final int CONNECTIVITY_4 = 4;
    public static final int CONNECTIVITY_8 = 8;
    public static final int NEIGHBORS_6 = 6;
    public static final int NEIGHBORS_26 = 26;
    public static final int MASK_16_BIT = 65535;
    public static final int MASK_8_BIT = 255;
    /**
     * Label-array marker for a pixel whose level has been reached but which holds no label yet. In
     * the same array, 0 means the level has not been flooded or the pixel lies on the one-pixel
     * frame, which is never bucketed. Positive values other than WHITE_RGB are region labels.
     */
    public static final int UNVISITED = -2;
    /**
     * White as a packed RGB int. In the label array it marks a dividing line. During
     * propagateLabels it also marks a pixel that is already queued, so the pixel is not queued
     * twice before it is processed.
     */
    public static final int WHITE_RGB = 16777215;

    public HoughTransform() {
    }

    /**
     * Stores the arguments through setCallableParameters for the inherited call path.
     */
    public HoughTransform(Object... callableParameters) {
        setCallableParameters(callableParameters);
    }

    /**
     * For any parameter count, the result is the one returned by the inherited call().
     */
    @Override
    public Object call() {
        if (this.callableParameters.length == 5) {
        }
        if (this.callableParameters.length == 1) {
        }
        return super.call();
    }

    /**
     * Picks the image that segment reads values from and later writes its result into. A 16-bit
     * MyBufferedImage contributes ImageUtils.copyImg of its 8-bit version, channel 3 goes through
     * RGB2Grey, and any other channel gets copyImg of the input as it is.
     */
    public static BufferedImage prepareGrayImage(BufferedImage im, int channel) {
        BufferedImage grayImg;
        if ((im instanceof MyBufferedImage) && ((MyBufferedImage) im).is16Bits()) {
            grayImg = ImageUtils.copyImg(((MyBufferedImage) im).get8BitsImage());
        } else if (channel == 3) {
            grayImg = ImageColors.RGB2Grey(im);
        } else {
            grayImg = ImageUtils.copyImg(im);
        }
        return grayImg;
    }

    /** prepareGrayImage under the name HandCorrectionFilter calls. */
    public static BufferedImage transform(BufferedImage im, int channel) {
        return prepareGrayImage(im, channel);
    }

    /** segment under the name TileTask calls. */
    public BufferedImage transform(BufferedImage im, int numberOfValues, int connectivity, boolean suffle, int channel, ArrayList seeds, int rayonToSnapThePoints, double thresholdAreaAcceptedBetweenBorderAndTotalSize) {
        return segment(im, numberOfValues, connectivity, suffle, channel, seeds, rayonToSnapThePoints, thresholdAreaAcceptedBetweenBorderAndTotalSize);
    }

    /**
     * Counting sort of the interior pixels by the value (rgb >> shiftSize) & mask. The one-pixel
     * frame is skipped so that every later neighbour lookup at x±1, y±1 stays inside the label
     * array. A first pass counts each value, then arrays of exactly that size are allocated per
     * bucket, and a second pass fills x into [v][0] and y into [v][1] in column-major order.
     * Values at or above numberOfPossibilities are dropped. Returns the smaller of the incoming
     * minIntensity and the lowest value counted, so with no interior pixel in range the caller's
     * value comes back unchanged.
     */
    private int bucketPixelsByValue(BufferedImage b, int w, int h, int minIntensity, int numberOfPossibilities, int shiftSize, int mask, int[][][] pixelCoordsFromIntensity) {
        int[] s = new int[numberOfPossibilities];
        for (int i = 1; i < w - 1; i++) {
            for (int j = 1; j < h - 1; j++) {
                int v = (b.getRGB(i, j) >> shiftSize) & mask;
                if (v < numberOfPossibilities) {
                    s[v]++;
                    minIntensity = minIntensity < v ? minIntensity : v;
                }
            }
        }
        // Next free slot per bucket; after the second pass index[v] equals s[v], so every
        // allocated slot is filled.
        int[] index = new int[numberOfPossibilities];
        int idx = 0;
        for (int e : s) {
            pixelCoordsFromIntensity[idx][0] = new int[e];
            pixelCoordsFromIntensity[idx][1] = new int[e];
            idx++;
        }
        for (int i3 = 1; i3 < w - 1; i3++) {
            for (int j2 = 1; j2 < h - 1; j2++) {
                int v = (b.getRGB(i3, j2) >> shiftSize) & mask;
                if (v < numberOfPossibilities) {
                    int iV = index[v]++;
                    pixelCoordsFromIntensity[v][0][iV] = i3;
                    pixelCoordsFromIntensity[v][1][iV] = j2;
                }
            }
        }
        return minIntensity;
    }

    /**
     * Reads the neighbours of posImg in a fixed order: 0 above, 1 left, 2 right, 3 below, then for
     * 8-connectivity 4 up-left, 5 down-left, 6 down-right and 7 up-right. offset4 and offset8
     * return the same displacements by index, so the three must change together. posImg must be an
     * interior pixel, or posImg - w - 1 and posImg + w + 1 wrap to another row or leave the array.
     * With connectivity 4, slots from 4 upward are left untouched.
     */
    private void loadNeighborhood(int[] neighbors, int[] pixels, int posImg, int w, int connectivity) {
        neighbors[0] = pixels[posImg - w];
        neighbors[1] = pixels[posImg - 1];
        neighbors[2] = pixels[posImg + 1];
        neighbors[3] = pixels[posImg + w];
        if (connectivity == 8) {
            neighbors[4] = pixels[(posImg - 1) - w];
            neighbors[5] = pixels[(posImg - 1) + w];
            neighbors[6] = pixels[(posImg + 1) + w];
            neighbors[7] = pixels[(posImg + 1) - w];
        }
    }

    /**
     * Returns true if any entry is a region label (positive and not WHITE_RGB), or, with the flag
     * set, any entry is UNVISITED. Zeros never count, including the spare last slot that segment
     * allocates. Example: {0, -2, 0, 16777215, 0} gives false without the flag and true with it.
     */
    public boolean hasForegroundNeighbor(int[] neighbors, boolean considerUnvisitedAsForegroundNeighbour) {
        boolean forgroundNeighbour = false;
        for (int e : neighbors) {
            if (considerUnvisitedAsForegroundNeighbour && e == UNVISITED) {
                forgroundNeighbour = true;
            }
            if (e > 0 && e != WHITE_RGB) {
                forgroundNeighbour = true;
            }
        }
        return forgroundNeighbour;
    }

    /**
     * Creates regions for pixels of the current level that propagation left UNVISITED. Each such
     * pixel of the bucket gets labelNumber + 1 and is grown breadth-first through UNVISITED
     * neighbours only, so a new region never spreads into another level. Returns the last label
     * used; segment starts labelNumber at 1, so the first region made here is labelled 2. With
     * mergeCriterion, sizes and first-contact pairs are recorded the same way propagateLabels
     * records them.
     */
    public int labelRegion(int[] pointNatureX, int[] pointNatureY, int[] rgbs, int w, int labelNumber, ArrayDeque fillingQueue, int[] neighbors, int connectivity, boolean mergeCriterion, HashMap labelsSizes, HashMap previousLabelsWithSameSize) {
        for (int k = 0; k < pointNatureX.length; k++) {
            int i = pointNatureX[k];
            int j = pointNatureY[k];
            int posImg = (j * w) + i;
            if (rgbs[posImg] == UNVISITED) {
                labelNumber++;
                rgbs[posImg] = labelNumber;
                if (mergeCriterion) {
                    // A new label has no size entry yet; it is created at 0 and incremented on the
                    // next line, so the region starts at size 1.
                    if (!labelsSizes.containsKey(labelNumber)) {
                        labelsSizes.put(labelNumber, 0);
                    }
                    labelsSizes.put(labelNumber, Integer.valueOf(((Integer) labelsSizes.get(labelNumber)).intValue() + 1));
                }
                fillingQueue.add(new Point(i, j));
                while (!fillingQueue.isEmpty()) {
                    Point p = (Point) fillingQueue.removeFirst();
                    int currentPixelI = p.x;
                    int currentPixelJ = p.y;
                    int posCurrentPixel = (currentPixelJ * w) + currentPixelI;
                    loadNeighborhood(neighbors, rgbs, posCurrentPixel, w, connectivity);
                    int currentLabel = rgbs[posCurrentPixel];
                    for (int ii = 0; ii < connectivity; ii++) {
                        int pixelValue = neighbors[ii];
                        // Only an UNVISITED neighbour is claimed, and only while the current pixel
                        // still carries a label. The neighbour is labelled before it is queued, so
                        // it cannot be queued twice.
                        if (pixelValue == UNVISITED && currentLabel != WHITE_RGB) {
                            Point pNeig = null;
                            // Only 4 and 8 have offset tables here; any other connectivity leaves
                            // pNeig null.
                            switch (connectivity) {
                                case 4:
                                    pNeig = offset4(ii);
                                    break;
                                case 8:
                                    pNeig = offset8(ii);
                                    break;
                                default:
                                    break;
                            }
                            // Row-major index of the neighbour: (y + dy) * w + (x + dx), the same
                            // layout loadNeighborhood reads.
                            int posCurrentNeighbour = currentPixelI + pNeig.x + ((currentPixelJ + pNeig.y) * w);
                            rgbs[posCurrentNeighbour] = currentLabel;
                            if (mergeCriterion) {
                                labelsSizes.put(currentLabel, Integer.valueOf(((Integer) labelsSizes.get(currentLabel)).intValue() + 1));
                            }
                            fillingQueue.add(new Point(currentPixelI + pNeig.x, currentPixelJ + pNeig.y));
                        } else if (pixelValue > 0 && pixelValue != WHITE_RGB) {
                            int otherLabel = pixelValue;
                            if (otherLabel != currentLabel) {
                                // two different labels meet here: this pixel becomes a border
                                rgbs[posCurrentPixel] = WHITE_RGB;
                                if (mergeCriterion) {
                                    // Pairs are keyed smaller label first, so meeting (7, 3) and
                                    // (3, 7) hit one entry. Only the first contact is kept: both
                                    // region sizes at that moment plus the contact pixel's
                                    // coordinates, which the end of segment uses to decide on
                                    // clearing.
                                    Point pair = otherLabel < currentLabel ? new Point(otherLabel, currentLabel) : new Point(currentLabel, otherLabel);
                                    if (!previousLabelsWithSameSize.containsKey(pair)) {
                                        Point[] sizeAndCoordinates = {new Point(((Integer) labelsSizes.get(Integer.valueOf(pair.x))).intValue(), ((Integer) labelsSizes.get(Integer.valueOf(pair.y))).intValue()), new Point(currentPixelI, currentPixelJ)};
                                        previousLabelsWithSameSize.put(pair, sizeAndCoordinates);
                                    }
                                }
                                // With currentLabel set to WHITE_RGB, the UNVISITED branch's
                                // condition stops this line pixel from claiming any more
                                // neighbours.
                                currentLabel = WHITE_RGB;
                            }
                        }
                    }
                }
            }
        }
        return labelNumber;
    }

    /**
     * Grows existing labels into the current level breadth-first until the queue is empty. A
     * dequeued pixel takes the label of the first labelled neighbour it reads, and turns WHITE_RGB
     * if a second, different label is also adjacent. Every UNVISITED neighbour is set to WHITE_RGB
     * at once and queued. When that neighbour is dequeued it is overwritten by the first label it
     * finds, or stays a line if none reaches it.
     */
    private void propagateLabels(ArrayDeque propagationPointsPoints, int w, int connectivity, int[] neighbors, int[] rgbs, boolean mergeCriterion, HashMap labelsSizes, HashMap previousLabelsWithSameSize, boolean keep0_16BitsImage) {
        while (!propagationPointsPoints.isEmpty()) {
            Point p = (Point) propagationPointsPoints.removeFirst();
            int currentPixelI = p.x;
            int currentPixelJ = p.y;
            int posCurrentPixel = (currentPixelJ * w) + currentPixelI;
            loadNeighborhood(neighbors, rgbs, posCurrentPixel, w, connectivity);
            // 0 means no label adopted yet. The loop runs over neighbors.length, but the spare
            // slot at index connectivity always holds 0, and neither branch acts on 0.
            int currentLabel = 0;
            for (int ii = 0; ii < neighbors.length; ii++) {
                int pixelValue = neighbors[ii];
                if (pixelValue > 0 && pixelValue != WHITE_RGB) {
                    if (currentLabel == 0) {
                        currentLabel = pixelValue;
                        rgbs[posCurrentPixel] = pixelValue;
                        if (mergeCriterion) {
                            labelsSizes.put(Integer.valueOf(pixelValue), Integer.valueOf(((Integer) labelsSizes.get(Integer.valueOf(pixelValue))).intValue() + 1));
                        }
                    } else if (currentLabel != pixelValue) {
                        rgbs[posCurrentPixel] = WHITE_RGB;
                        if (mergeCriterion) {
                            Point pair = pixelValue < currentLabel ? new Point(pixelValue, currentLabel) : new Point(currentLabel, pixelValue);
                            if (!previousLabelsWithSameSize.containsKey(pair)) {
                                Point[] sizeAndCoordinates = {new Point(((Integer) labelsSizes.get(Integer.valueOf(pair.x))).intValue(), ((Integer) labelsSizes.get(Integer.valueOf(pair.y))).intValue()), new Point(currentPixelI, currentPixelJ)};
                                previousLabelsWithSameSize.put(pair, sizeAndCoordinates);
                            }
                        }
                    }
                } else if (pixelValue == UNVISITED) {
                    Point pNeig = null;
                    switch (connectivity) {
                        // Unlike labelRegion, any connectivity other than 8 falls back to the
                        // 4-neighbour offsets here.
                        case 8:
                            pNeig = offset8(ii);
                            break;
                        default:
                            pNeig = offset4(ii);
                            break;
                    }
                    int posCurrentNeighbour = currentPixelI + pNeig.x + ((currentPixelJ + pNeig.y) * w);
                    // Marking before queueing keeps a second neighbour from queueing the same
                    // pixel again within this drain.
                    rgbs[posCurrentNeighbour] = WHITE_RGB;
                    propagationPointsPoints.add(new Point(currentPixelI + pNeig.x, currentPixelJ + pNeig.y));
                }
            }
        }
    }

    /**
     * Returns false only for a null or empty list, which makes segment run unseeded. Otherwise the
     * list is rewritten in place to keep only seeds at least one pixel inside the frame, and the
     * method returns true even if none remain. With rayon > 0, each seed moves to the darkest
     * pixel in the window from x - rayon/2 to x + rayon/2 - 1, and the same for y. Example: rayon
     * 6 at (20, 30) scans x 17..22 and y 27..32. With rayon 1 the window is empty because 1/2 is
     * 0.
     */
    public boolean snapSeedsToDarkPixels(ArrayList seeds, int w, int h, BufferedImage im, int rayon, int shiftSize, int mask) {
        if (seeds == null || seeds.isEmpty()) {
            return false;
        }
        ArrayList seeds2 = new ArrayList();
        for (Point p : (ArrayList<Point>) seeds) {
            if (p.x >= 1 && p.y >= 1 && p.x <= w - 2 && p.y <= h - 2) {
                seeds2.add(p);
            }
        }
        seeds.clear();
        seeds.addAll(seeds2);
        if (rayon == 0) {
            return true;
        }
        for (int k = 0; k < seeds.size(); k++) {
            Point seedInt = (Point) seeds.get(k);
            int valueMinInALocalWindow = (im.getRGB(seedInt.x, seedInt.y) >> shiftSize) & mask;
            for (int i = seedInt.x - (rayon / 2); i < seedInt.x + (rayon / 2); i++) {
                for (int j = seedInt.y - (rayon / 2); j < seedInt.y + (rayon / 2); j++) {
                    // The window is clipped to x in 1..w-3 and y in 1..h-3. The strict comparison
                    // keeps the first pixel in scan order among equal minima, and a seed moves
                    // only to a pixel darker than its own value.
                    if (i >= 1 && j >= 1 && i < w - 2 && j < h - 2) {
                        int value = (im.getRGB(i, j) >> shiftSize) & mask;
                        if (value < valueMinInALocalWindow) {
                            valueMinInALocalWindow = value;
                            seeds.set(k, new Point(i, j));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Randomises the visiting order inside each bucket from minIntensity to maxIntensity by
     * swapping every position with a random index of the same bucket. x and y are swapped together
     * so coordinate pairs stay matched. The order decides which basin reaches contested pixels
     * first and which pixel starts a new region in labelRegion, so two shuffled runs can produce
     * different lines. A new Random is made on every call.
     */
    private void shuffleBuckets(int minIntensity, int maxIntensity, int[][][] pixelCoordsFromIntensity) {
        Random rand = new Random();
        for (int value = minIntensity; value <= maxIntensity; value++) {
            int[] fe = pixelCoordsFromIntensity[value][0];
            int[] se = pixelCoordsFromIntensity[value][1];
            for (int i = 0; i < fe.length; i++) {
                int tmp1 = fe[i];
                int tmp2 = se[i];
                int newIndex = rand.nextInt(fe.length);
                fe[i] = fe[newIndex];
                se[i] = se[newIndex];
                fe[newIndex] = tmp1;
                se[newIndex] = tmp2;
            }
        }
    }

    /**
     * Core flooding pipeline, run in this order: choose the working image, filter and snap seeds,
     * bucket pixels, optionally shuffle, and place the seed labels. Then, for each level, its
     * pixels are marked UNVISITED, those touching a label are queued, labels are propagated, and
     * in unseeded runs new regions are created for the rest. Afterwards only lines stay WHITE_RGB,
     * everything else becomes 0, and the frame is painted white. The array is then written into
     * the working image, which is returned.
     */
    public BufferedImage segment(BufferedImage im, int numberOfValues, int connectivity, boolean suffle, int channel, ArrayList seeds, int rayonToSnapThePoints, double thresholdAreaAcceptedBetweenBorderAndTotalSize) {
        HashMap labelsSizes = null;
        HashMap previousLabelsWithSameSize = null;
        // Merging runs only for a threshold strictly between 0 and 1; the -1 the wrappers pass, or
        // 0, turns it off, and the two maps stay null.
        boolean mergeCriterion = thresholdAreaAcceptedBetweenBorderAndTotalSize > 0.0d && thresholdAreaAcceptedBetweenBorderAndTotalSize < 1.0d;
        if (mergeCriterion) {
            labelsSizes = new HashMap();
            previousLabelsWithSameSize = new HashMap();
        }
        BufferedImage grayImg = prepareGrayImage(im, channel);
        // For a 16-bit input the working image is already its 8-bit version, so the channel used
        // for shift and mask is forced to 3 whatever the caller passed.
        if ((im instanceof MyBufferedImage) && ((MyBufferedImage) im).is16Bits()) {
            channel = 3;
        }
        // Shift and mask come from ImageUtils for the chosen channel, and every value read uses
        // them, in seed snapping and bucketing alike.
        int shiftSize = ImageUtils.getChannelShift(channel);
        int mask = ImageUtils.getChannelMask(channel);
        int w = grayImg.getWidth();
        int h = grayImg.getHeight();
        try {
            boolean seedsUsed = snapSeedsToDarkPixels(seeds, w, h, grayImg, rayonToSnapThePoints, shiftSize, mask);
            int labelNumber = 1;
            // Buckets cover values 0..numberOfValues inclusive, for example 256 buckets for 255.
            // Pixels above that value are never flooded, so they stay 0 and end up as region
            // pixels with no line through them.
            int numberOfValues2 = numberOfValues + 1;
            int minIntensity = Integer.MAX_VALUE;
            // One slot beyond the connectivity; loadNeighborhood never writes it, so it stays 0.
            int[] neighbors = new int[connectivity + 1];
            // The capacity is only an initial size; the deque grows as needed.
            ArrayDeque fillingQueue = new ArrayDeque(25000);
            int[] imageLabeled = new int[w * h];
            int[][][] pixelCoordsFromIntensity = new int[numberOfValues2][2][];
            minIntensity = bucketPixelsByValue(grayImg, w, h, minIntensity, numberOfValues2, shiftSize, mask, pixelCoordsFromIntensity);
            if (suffle) {
                shuffleBuckets(minIntensity, numberOfValues, pixelCoordsFromIntensity);
            }
            if (seedsUsed) {
                // Seeds get labels 1, 2, 3… in list order. Two seeds on the same pixel leave only
                // the later label in the image, although with merging both get a size entry.
                for (Point seedInt : (ArrayList<Point>) seeds) {
                    int posImg = (seedInt.y * w) + seedInt.x;
                    if (mergeCriterion) {
                        labelsSizes.put(Integer.valueOf(labelNumber), 1);
                    }
                    int i = labelNumber;
                    labelNumber++;
                    imageLabeled[posImg] = i;
                }
            }
            // flood the image level by level, from the darkest intensity upwards
            for (int value = minIntensity; value <= numberOfValues; value++) {
                int[] xes = pixelCoordsFromIntensity[value][0];
                int[] yes = pixelCoordsFromIntensity[value][1];
                for (int k = 0; k < xes.length; k++) {
                    int i2 = xes[k];
                    int j = yes[k];
                    int posImg2 = (j * w) + i2;
                    // With seeds, a pixel that already carries a seed label keeps it; every other
                    // pixel of this level becomes UNVISITED.
                    if (seedsUsed) {
                        if (imageLabeled[posImg2] <= 0) {
                            imageLabeled[posImg2] = UNVISITED;
                        }
                    } else {
                        imageLabeled[posImg2] = UNVISITED;
                    }
                    loadNeighborhood(neighbors, imageLabeled, posImg2, w, connectivity);
                    boolean neighboursAreForeground = false;
                    // A seed's neighbours are not labelled yet, so its UNVISITED neighbours are
                    // counted as foreground. That puts the seed itself in the queue, and its label
                    // can then spread.
                    if (seedsUsed && imageLabeled[posImg2] > 0 && imageLabeled[posImg2] != WHITE_RGB) {
                        neighboursAreForeground = true;
                    }
                    if (hasForegroundNeighbor(neighbors, neighboursAreForeground)) {
                        fillingQueue.add(new Point(i2, j));
                    }
                }
                // Propagation starts only after the whole level is marked, so labels spread only
                // into pixels whose value is at most the current level, plus any earlier pixel
                // still UNVISITED.
                propagateLabels(fillingQueue, w, connectivity, neighbors, imageLabeled, mergeCriterion, labelsSizes, previousLabelsWithSameSize, seedsUsed);
                if (!seedsUsed) {
                    // Only unseeded runs create new regions. With seeds, pixels no seed reaches
                    // stay UNVISITED and can still be claimed from a later level through
                    // propagation; any that are never claimed become 0 at the end.
                    labelNumber = labelRegion(xes, yes, imageLabeled, w, labelNumber, fillingQueue, neighbors, connectivity, mergeCriterion, labelsSizes, previousLabelsWithSameSize);
                }
            }
            // For each touching pair, the combined size at first contact is divided by the
            // combined final size, and a ratio below the threshold clears the contact pixel.
            // Example: sizes 10 and 20 at contact, 200 and 100 at the end, give 30/300 = 0.1. With
            // threshold 0.25 that pixel is set to 0, opening a gap in the line between the two
            // regions.
            if (mergeCriterion) {
                for (Map.Entry e : (Set<Map.Entry>) previousLabelsWithSameSize.entrySet()) {
                    Point indicesLabelNumbers = (Point) e.getKey();
                    Point[] sizeAndCoordinates = (Point[]) e.getValue();
                    Point sizesOfBorders = sizeAndCoordinates[0];
                    if ((double) (sizesOfBorders.x + sizesOfBorders.y) / (((Integer) labelsSizes.get(indicesLabelNumbers.x)).intValue() + ((Integer) labelsSizes.get(indicesLabelNumbers.y)).intValue()) < thresholdAreaAcceptedBetweenBorderAndTotalSize) {
                        Point coordinates = sizeAndCoordinates[1];
                        imageLabeled[(coordinates.y * w) + coordinates.x] = 0;
                    }
                }
            }
            // From here on the array holds only WHITE_RGB for lines and 0 for every other pixel,
            // including cleared contact pixels and pixels never reached.
            clearNonMarked(imageLabeled);
            // Frame pixels were never bucketed; painting them white closes every region against
            // the image edge.
            markBorder(imageLabeled, w, h);
            grayImg.setRGB(0, 0, w, h, imageLabeled, 0, w);
            // Turns cleared contact pixels into merges. Each region reading 0 is passed to
            // fillRegion with a colour from new_unique_random_color, which is then added to
            // forbiddenColors so it is not reused. Two regions joined through a cleared pixel
            // therefore share one colour, and the white line between them touches a single colour
            // on both sides.
            if (mergeCriterion) {
                ArrayList forbiddenColors = ImageUtils.createArrayListWithForbiddenColors();
                PixelTracer pt = new PixelTracer();
                for (int i3 = 1; i3 < w - 2; i3++) {
                    for (int j2 = 1; j2 < h - 2; j2++) {
                        if (grayImg.getRGB(i3, j2) == 0) {
                            int newRgb = ImageUtils.new_unique_random_color(forbiddenColors);
                            forbiddenColors.add(Integer.valueOf(newRgb));
                            pt.fillRegion(grayImg, i3, j2, newRgb);
                        }
                    }
                }
                for (int i4 = 1; i4 < w - 2; i4++) {
                    for (int j3 = 1; j3 < h - 2; j3++) {
                        if (grayImg.getRGB(i4, j3) == WHITE_RGB) {
                            boolean use2borders = true;
                            int colorOfTheNeighbours = 0;
                            // A white pixel whose non-white neighbours from getNeighbourColors all
                            // have one colour takes that colour. A white pixel with no coloured
                            // neighbour keeps colorOfTheNeighbours at 0 and is written as 0.
                            for (Integer num : pt.getNeighbourColors(grayImg, i4, j3, true)) {
                                if (num.intValue() != WHITE_RGB) {
                                    if (colorOfTheNeighbours == 0) {
                                        colorOfTheNeighbours = num.intValue();
                                    } else if (colorOfTheNeighbours != num.intValue()) {
                                        use2borders = false;
                                    }
                                }
                            }
                            if (use2borders) {
                                grayImg.setRGB(i4, j3, colorOfTheNeighbours);
                            }
                        }
                    }
                }
                // Every region coloured above is filled back to 0, restoring black regions
                // separated by the white lines that remain.
                for (int i5 = 1; i5 < w - 2; i5++) {
                    for (int j4 = 1; j4 < h - 2; j4++) {
                        int rgb = grayImg.getRGB(i5, j4);
                        if (rgb != 0 && rgb != WHITE_RGB) {
                            pt.fillRegion(grayImg, i5, j4, 0);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            StringWriter sw = new StringWriter();
            e2.printStackTrace(new PrintWriter(sw));
            String sStackTrace = sw.toString();
            System.err.println(sStackTrace);
        }
        return grayImg;
    }

    /**
     * Flattens the labels: anything that is not a line, including UNVISITED and label values,
     * becomes 0.
     */
    private void clearNonMarked(int[] imageLabeled) {
        for (int k = 0; k < imageLabeled.length; k++) {
            if (imageLabeled[k] != WHITE_RGB) {
                imageLabeled[k] = 0;
            }
        }
    }

    /**
     * Paints the first and last rows and columns WHITE_RGB; w and h must match the size of the
     * array.
     */
    private void markBorder(int[] imageLabeled, int w, int h) {
        for (int i = 0; i < w; i++) {
            imageLabeled[i] = WHITE_RGB;
            imageLabeled[((h - 1) * w) + i] = WHITE_RGB;
        }
        for (int j = 0; j < h; j++) {
            imageLabeled[j * w] = WHITE_RGB;
            imageLabeled[(j * w) + (w - 1)] = WHITE_RGB;
        }
    }

    /**
     * Runs unseeded 4-connected flooding over values 0..255 with no shuffle or merging. When
     * ImageUtils allows multithreading and more than one processor is configured, the image goes
     * to TiledImageProcessor instead.
     */
    public BufferedImage segment4(BufferedImage im, int channel) {
        if (ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use > 1) {
            return new TiledImageProcessor().processWithParams(im, channel, 4);
        }
        return segment(im, 255, 4, false, channel, null, 0, -1.0d);
    }

    /**
     * Same as segment4 with 8-connected neighbours, passing 8 to the tiled path.
     */
    public BufferedImage segment8(BufferedImage im, int channel) {
        if (ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use > 1) {
            return new TiledImageProcessor().processWithParams(im, channel, 8);
        }
        return segment(im, 255, 8, false, channel, null, 0, -1.0d);
    }

    /**
     * Only MyPoint2D.Double items become seeds, through getPoint1D; other items are skipped, and a
     * null or empty list yields an empty seed list.
     */
    public BufferedImage segmentFromPoints(BufferedImage im, ArrayList l, int rayonToSnapThePoints, int channel) {
        ArrayList seeds = new ArrayList();
        if (l != null && !l.isEmpty()) {
            for (Object o : l) {
                if (o instanceof MyPoint2D.Double) {
                    seeds.add(((MyPoint2D.Double) o).getPoint1D());
                }
            }
        }
        return segmentFromSeedList(im, seeds, rayonToSnapThePoints, channel);
    }

    /**
     * Seeded 4-connected flooding with seeds snapped within rayonToSnapThePoints and no merging.
     * The tiled path receives connectivity 4 and no shuffle, matching the single-threaded call. An
     * empty seed list makes segment run unseeded.
     */
    public BufferedImage segmentFromSeedList(BufferedImage im, ArrayList seeds, int rayonToSnapThePoints, int channel) {
        if (ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use > 1) {
            return new TiledImageProcessor().processWithOptions(im, seeds, rayonToSnapThePoints, channel, 4, false);
        }
        return segment(im, 255, 4, false, channel, seeds, rayonToSnapThePoints, -1.0d);
    }

    /**
     * Same as segmentFromSeedList but with the caller's connectivity and shuffle flag, on both the
     * tiled and the single-threaded path.
     */
    public BufferedImage segmentFromSeedListConnectivity(BufferedImage im, ArrayList seeds, int rayonToSnapThePoints, int channel, int connectivity, boolean shuffle) {
        if (ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use > 1) {
            return new TiledImageProcessor().processWithOptions(im, seeds, rayonToSnapThePoints, channel, connectivity, shuffle);
        }
        return segment(im, 255, connectivity, shuffle, channel, seeds, rayonToSnapThePoints, -1.0d);
    }

    /**
     * Returns the (dx, dy) for neighbour index ii in loadNeighborhood's order; any other index
     * gives (0, 0).
     */
    private Point offset4(int ii) {
        int ioffset = 0;
        int joffset = 0;
        switch (ii) {
            case 0:
                joffset = -1;
                break;
            case 1:
                ioffset = -1;
                break;
            case 2:
                ioffset = 1;
                break;
            case 3:
                joffset = 1;
                break;
            default:
                break;
        }
        return new Point(ioffset, joffset);
    }

    /**
     * Indices 0..3 match offset4; 4 to 7 are the diagonals (-1,-1), (-1,1), (1,1) and (1,-1), as
     * loadNeighborhood reads them.
     */
    private Point offset8(int ii) {
        int ioffset = 0;
        int joffset = 0;
        switch (ii) {
            case 0:
                joffset = -1;
                break;
            case 1:
                ioffset = -1;
                break;
            case 2:
                ioffset = 1;
                break;
            case 3:
                joffset = 1;
                break;
            case 4:
                joffset = -1;
                ioffset = -1;
                break;
            case 5:
                ioffset = -1;
                joffset = 1;
                break;
            case 6:
                ioffset = 1;
                joffset = 1;
                break;
            case 7:
                ioffset = 1;
                joffset = -1;
                break;
            default:
                break;
        }
        return new Point(ioffset, joffset);
    }

    /**
     * Builds a mask by repeated seeded refinement on a 1.7 blur of the input. It starts with an
     * unseeded segment4 of a further init_sigma blur and removeSmallRegions at 12. Then come
     * seeded re-segmentations, whose seeds are centroids of the cleaned results or of pixels that
     * two eroded masks agree on through accumulateMasks with threshold 2. Later rounds run on a
     * sigma_blur blur. The last result is segmented once more with segment4 on channel 2 and
     * returned.
     */
    public BufferedImage extractMask(BufferedImage im, int channel, double init_sigma, double sigma_blur, int rayonMax) {
        BufferedImage im2 = new GaussianBlur().blur(im, 1.7d);
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im2, init_sigma);
        HoughTransform tth = new HoughTransform();
        BufferedImage seg4 = tth.segment4(gaussBlurSubTile, channel);
        BufferedImage afterSmallSizeRemoval = new BatchMaskProcessor().removeSmallRegions(seg4, 12);
        // copy is true, so collectSeeds floods the result of ImageUtils.copyImg rather than the
        // mask passed in; regions must exceed 10 pixels to count.
        BufferedImage segmentedFromPoints = tth.segmentFromSeedList(gaussBlurSubTile, collectSeeds(afterSmallSizeRemoval, 10, true), rayonMax, channel);
        BufferedImage segmentedFromPoints2 = new BatchMaskProcessor().removeSmallRegions(segmentedFromPoints, 12);
        // Consensus seeds: with two masks and threshold 2, only pixels white in both eroded masks
        // become WHITE_RGB in the vote image the centroids are taken from.
        ArrayList afterSmallSizeRemovalabc = collectSeeds(accumulateMasks(2, new BufferedImage[]{afterSmallSizeRemoval, segmentedFromPoints2}), 10, true);
        BufferedImage smallBlur2 = new GaussianBlur().blur(im2, sigma_blur);
        BufferedImage segmentedFromPoints3 = tth.segmentFromSeedList(smallBlur2, afterSmallSizeRemovalabc, rayonMax, channel);
        BufferedImage segmentedFromPoints4 = new BatchMaskProcessor().removeSmallRegions(segmentedFromPoints3, 12);
        BufferedImage segmentedFromPoints5 = tth.segmentFromSeedList(smallBlur2, collectSeeds(segmentedFromPoints4, 10, true), rayonMax, channel);
        BufferedImage segmentedFromPoints6 = new BatchMaskProcessor().removeSmallRegions(segmentedFromPoints5, 12);
        // The final seeded round votes between the two latest cleaned results and raises the size
        // limit for seeds to 20 pixels.
        BufferedImage segmentedFromPoints7 = tth.segmentFromSeedList(smallBlur2, collectSeeds(accumulateMasks(2, new BufferedImage[]{segmentedFromPoints6, segmentedFromPoints4}), 20, true), rayonMax, channel);
        BufferedImage segmentedFromPoints8 = tth.segment4(segmentedFromPoints7, 2);
        return segmentedFromPoints8;
    }

    /**
     * Uses centroids of an unseeded segment4 on a sigmaA blur as seeds. A seeded segmentation of a
     * sigmaB blur is made with snapping radius rayonMax, small fills are repainted, and the result
     * is segmented again with segment4 on channel 2.
     */
    public BufferedImage extractSeedMask(BufferedImage im, int channel, double sigmaA, double sigmaB, int rayonMax) {
        BufferedImage im2 = new GaussianBlur().blur(im, sigmaA);
        HoughTransform tth = new HoughTransform();
        BufferedImage seg4 = tth.segment4(im2, channel);
        int w = seg4.getWidth();
        int h = seg4.getHeight();
        ArrayList seeds1 = new ArrayList();
        FloodFill ff = new FloodFill();
        // y runs over columns and x over rows, matching the getRGB(y, x) argument order.
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                if (seg4.getRGB(y, x) == 0) {
                    ff.floodFill4IncludingWhite(seg4, y, x, 16711680);
                }
                // Flood-fill centroids become seeds when the fill's size is above 2 pixels.
                if (ff.getSize() > 2) {
                    seeds1.add(ff.getCentroid());
                }
            }
        }
        BufferedImage gaussianSegBlur = new GaussianBlur().blur(im, sigmaB);
        BufferedImage segmentedFromPoints = tth.segmentFromSeedList(gaussianSegBlur, seeds1, rayonMax, channel);
        for (int y2 = 0; y2 < w; y2++) {
            for (int x2 = 0; x2 < h; x2++) {
                if (segmentedFromPoints.getRGB(y2, x2) == 0) {
                    ff.floodFill4IncludingWhite(segmentedFromPoints, y2, x2, 16711680);
                }
                // Fills of at most 6 pixels are repainted with 255 through paintRegion before the
                // final segment4.
                if (ff.getSize() <= 6) {
                    ff.paintRegion(segmentedFromPoints, 255);
                }
            }
        }
        BufferedImage segmentWhiteBorder = tth.segment4(segmentedFromPoints, 2);
        return segmentWhiteBorder;
    }

    /**
     * Identical to extractSeedMask except that the first, seed-producing segmentation is
     * 8-connected.
     */
    public BufferedImage extractSeedMaskAlt(BufferedImage im, int channel, double sigmaA, double sigmaB, int rayonMax) {
        BufferedImage im2 = new GaussianBlur().blur(im, sigmaA);
        HoughTransform tth = new HoughTransform();
        BufferedImage seg8 = tth.segment8(im2, channel);
        int w = seg8.getWidth();
        int h = seg8.getHeight();
        ArrayList seeds1 = new ArrayList();
        FloodFill ff = new FloodFill();
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                if (seg8.getRGB(y, x) == 0) {
                    ff.floodFill4IncludingWhite(seg8, y, x, 16711680);
                }
                if (ff.getSize() > 2) {
                    seeds1.add(ff.getCentroid());
                }
            }
        }
        BufferedImage gaussianSegBlur = new GaussianBlur().blur(im, sigmaB);
        BufferedImage segmentedFromPoints = tth.segmentFromSeedList(gaussianSegBlur, seeds1, rayonMax, channel);
        for (int y2 = 0; y2 < w; y2++) {
            for (int x2 = 0; x2 < h; x2++) {
                if (segmentedFromPoints.getRGB(y2, x2) == 0) {
                    ff.floodFill4IncludingWhite(segmentedFromPoints, y2, x2, 16711680);
                }
                if (ff.getSize() <= 6) {
                    ff.paintRegion(segmentedFromPoints, 255);
                }
            }
        }
        BufferedImage segmentWhiteBorder = tth.segment4(segmentedFromPoints, 2);
        return segmentWhiteBorder;
    }

    /**
     * Combines three eroded seed masks by a vote, takes centroids of the agreeing areas as seeds,
     * and segments a further sigmaMicroscopic blur of the already blurred input. Small fills are
     * then repainted, and the result goes through segment4 on channel 2.
     */
    public BufferedImage extractCombinedMask(BufferedImage im, int channel, double initSigma, double sigmaMicroscopic, int rayonMax) {
        HoughTransform tth = new HoughTransform();
        BufferedImage im2 = new GaussianBlur().blur(im, sigmaMicroscopic);
        // The three masks vary the first blur: extractSeedMask with initSigma, and
        // extractSeedMaskAlt with initSigma + 0.4 and with initSigma - 0.4. All three re-segment
        // at sigmaMicroscopic + 0.4. Example: initSigma 6.6 gives 6.6, 7.0 and 6.2.
        double sigma1 = sigmaMicroscopic + 0.4d;
        BufferedImage seed1 = ImageErosion.erode(extractSeedMask(im2, channel, initSigma, sigma1, rayonMax));
        double sigma2 = initSigma + 0.4d;
        BufferedImage seed2 = ImageErosion.erode(extractSeedMaskAlt(im2, channel, sigma2, sigma1, rayonMax));
        BufferedImage seed3 = ImageErosion.erode(extractSeedMaskAlt(im2, channel, initSigma - 0.4d, sigma1, rayonMax));
        int w = im2.getWidth();
        int h = im2.getHeight();
        FloodFill ff = new FloodFill();
        ImageSaver.popJ(new BufferedImage[]{seed1, seed2, seed3});
        BufferedImage summedSeeds = new MyBufferedImage(w, h, 1);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int acc1 = seed1.getRGB(i, j);
                // Vote anchored on seed1: a pixel is kept only if seed1 is white there and seed2
                // or seed3 is white as well. A pixel white in seed2 and seed3 but not seed1 is
                // dropped.
                if (acc1 == WHITE_RGB && (acc1 == seed3.getRGB(i, j) || acc1 == seed2.getRGB(i, j))) {
                    summedSeeds.setRGB(i, j, WHITE_RGB);
                }
            }
        }
        // summedSeeds is not read after this call, so it is flooded directly with copy false;
        // regions must exceed 6 pixels.
        ArrayList seedsInt = collectSeeds(summedSeeds, 6, false);
        BufferedImage gaussianSegBlur = new GaussianBlur().blur(im2, sigmaMicroscopic);
        BufferedImage segmentedFromPoints = tth.segmentFromSeedList(gaussianSegBlur, seedsInt, rayonMax, channel);
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < h; x++) {
                if (segmentedFromPoints.getRGB(y, x) == 0) {
                    ff.floodFill4IncludingWhite(segmentedFromPoints, y, x, 16711680);
                }
                if (ff.getSize() <= 6) {
                    ff.paintRegion(segmentedFromPoints, 255);
                }
            }
        }
        BufferedImage segmentWhiteBorder = tth.segment4(segmentedFromPoints, 2);
        return segmentWhiteBorder;
    }

    /**
     * Scans in column-major order. Each pixel reading 0 starts floodFill4IncludingWhite with
     * colour 16711680, and the centroid the fill reports is added whenever its size exceeds seuil.
     * With copy false, the caller's own image is the one the fills run on.
     */
    private ArrayList collectSeeds(BufferedImage seg4, int seuil, boolean copy) {
        if (copy) {
            seg4 = ImageUtils.copyImg(seg4);
        }
        ArrayList seeds1 = new ArrayList();
        int w = seg4.getWidth();
        int h = seg4.getHeight();
        FloodFill ff = new FloodFill();
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (seg4.getRGB(i, j) == 0) {
                    ff.floodFill4IncludingWhite(seg4, i, j, 16711680);
                }
                if (ff.getSize() > seuil) {
                    seeds1.add(ff.getCentroid());
                }
            }
        }
        return seeds1;
    }

    /**
     * Pixel-wise AND of the eroded versions of both masks, sized by seg4: WHITE_RGB where both are
     * white, 0 everywhere else. im must be at least as large as seg4.
     */
    public BufferedImage intersectMasks(BufferedImage im, BufferedImage seg4) {
        int w = seg4.getWidth();
        int h = seg4.getHeight();
        BufferedImage interseciton = new BufferedImage(w, h, 1);
        BufferedImage presSegSurFondBlanc = ImageErosion.erode(im);
        BufferedImage gaussBlurSubTile2 = ImageErosion.erode(seg4);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (gaussBlurSubTile2.getRGB(i, j) == WHITE_RGB && presSegSurFondBlanc.getRGB(i, j) == WHITE_RGB) {
                    interseciton.setRGB(i, j, WHITE_RGB);
                } else {
                    interseciton.setRGB(i, j, 0);
                }
            }
        }
        return interseciton;
    }

    /**
     * Votes across masks. Each mask is eroded and adds 1 to a counter pixel wherever it is white,
     * and counters reaching seuil become WHITE_RGB. Counts live in the RGB value and are read with
     * & 16777215, which drops the alpha byte getRGB reports. Example: three masks with seuil 2; a
     * pixel white in two of them reaches 2 and turns white, while a pixel white in only one keeps
     * the value 1. Returns null for no masks, and every mask is read over the first one's size.
     */
    public BufferedImage accumulateMasks(int seuil, BufferedImage... imgs) {
        if (imgs == null || imgs.length == 0) {
            return null;
        }
        BufferedImage mask0 = imgs[0];
        int w = mask0.getWidth();
        int h = mask0.getHeight();
        BufferedImage accumulator = new BufferedImage(w, h, 1);
        for (BufferedImage im : imgs) {
            BufferedImage presSegSurFondBlanc = ImageErosion.erode(im);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    if (presSegSurFondBlanc.getRGB(i, j) == WHITE_RGB) {
                        accumulator.setRGB(i, j, accumulator.getRGB(i, j) + 1);
                    }
                }
            }
        }
        for (int i2 = 0; i2 < w; i2++) {
            for (int j2 = 0; j2 < h; j2++) {
                if ((accumulator.getRGB(i2, j2) & 16777215) >= seuil) {
                    accumulator.setRGB(i2, j2, WHITE_RGB);
                }
            }
        }
        return accumulator;
    }

    /**
     * Votes like accumulateMasks, but the first mask adds its white pixels without erosion.
     * Example: seuil 2 with two masks keeps pixels white in the raw first mask and in the eroded
     * second.
     */
    public BufferedImage accumulateMasksSkipFirst(int seuil, BufferedImage... imgs) {
        if (imgs == null || imgs.length == 0) {
            return null;
        }
        BufferedImage mask0 = imgs[0];
        int w = mask0.getWidth();
        int h = mask0.getHeight();
        BufferedImage accumulator = new BufferedImage(w, h, 1);
        int nb = 0;
        for (BufferedImage im : imgs) {
            // the first mask is used as is, the others are eroded first
            BufferedImage presSegSurFondBlanc = nb >= 1 ? ImageErosion.erode(im) : im;
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    if (presSegSurFondBlanc.getRGB(i, j) == WHITE_RGB) {
                        accumulator.setRGB(i, j, accumulator.getRGB(i, j) + 1);
                    }
                }
            }
            nb++;
        }
        for (int i2 = 0; i2 < w; i2++) {
            for (int j2 = 0; j2 < h; j2++) {
                if ((accumulator.getRGB(i2, j2) & 16777215) >= seuil) {
                    accumulator.setRGB(i2, j2, WHITE_RGB);
                }
            }
        }
        return accumulator;
    }

    /**
     * Seeds are centroids of reference regions above 5 pixels, filled in reference itself since
     * copy is false. The input is blurred by init_sigma and segmented 4-connected with snapping
     * radius rayonMax and no merging.
     */
    public BufferedImage segmentWithReference(BufferedImage im, BufferedImage reference, int channel, double init_sigma, int rayonMax) {
        ArrayList seeds2 = collectSeeds(reference, 5, false);
        BufferedImage gaussBlur = new GaussianBlur().blur(im, init_sigma);
        return segment(gaussBlur, 255, 4, false, channel, seeds2, rayonMax, -1.0d);
    }

    /**
     * Starts from an unseeded 8-connected segmentation of an i1 blur. Then, nbIter times, it
     * re-segments that same blur from centroids of the previous mask's regions above 10 pixels
     * (snap radius 6), passes the result through removeSmallRegions with 30, and saves it through
     * ImageSaver. With nbIter 0 the 8-connected segmentation itself is returned.
     */
    public BufferedImage extractIterative(BufferedImage im, int channel, double i1, double i2, int nbIter) {
        ImageSaver.save(im, "/home/jdoe/Bureau/trash/test_recurse/a");
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im, i1);
        new GaussianBlur().blur(im, i1 + 2.0d);
        HoughTransform tth = new HoughTransform();
        BufferedImage seg8 = tth.segment8(gaussBlurSubTile, channel);
        BufferedImage gaussBlurSubTile3 = seg8;
        int i = 0;
        while (i < nbIter) {
            BufferedImage seg82 = tth.segmentFromSeedList(gaussBlurSubTile, collectSeeds(gaussBlurSubTile3, 10, true), 6, channel);
            BufferedImage afterSmallSizeRemoval = new BatchMaskProcessor().removeSmallRegions(seg82, 30);
            gaussBlurSubTile3 = afterSmallSizeRemoval;
            ImageSaver.save(gaussBlurSubTile3, "/home/jdoe/Bureau/trash/test_recurse/test_" + ImageUtils.create_number_of_the_appropriate_size(i, 3));
            i++;
        }
        return gaussBlurSubTile3;
    }

    /**
     * Same loop as extractIterative, but it starts from the caller's subTile mask and saves
     * nothing; with nbIter 0 subTile itself is returned.
     */
    public BufferedImage refineIteratively(BufferedImage im, BufferedImage subTile, int channel, double i1, int nbIter) {
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im, i1);
        HoughTransform tth = new HoughTransform();
        BufferedImage gaussBlurSubTile2 = subTile;
        int i = 0;
        while (i < nbIter) {
            BufferedImage seg8 = tth.segmentFromSeedList(gaussBlurSubTile, collectSeeds(gaussBlurSubTile2, 10, true), 6, channel);
            BufferedImage afterSmallSizeRemoval = new BatchMaskProcessor().removeSmallRegions(seg8, 30);
            gaussBlurSubTile2 = afterSmallSizeRemoval;
            i++;
        }
        return gaussBlurSubTile2;
    }

    /**
     * Intersects extractCombinedMask and extractMask through accumulateMasks with threshold 2. It
     * takes centroids of the agreed regions above 10 pixels and returns a seeded segmentation of a
     * sigmaMicroscopic blur with snapping radius 6.
     */
    public BufferedImage extractCombined(BufferedImage im, int channel, double initSigma, double sigmaMicroscopic, int rayonMax) {
        BufferedImage combinedMask = extractCombinedMask(im, channel, initSigma, sigmaMicroscopic, rayonMax);
        BufferedImage mask = extractMask(im, channel, initSigma, sigmaMicroscopic, rayonMax);
        BufferedImage accumulated = new HoughTransform().accumulateMasks(2, new BufferedImage[]{combinedMask, mask});
        ArrayList seeds = collectSeeds(accumulated, 10, false);
        HoughTransform tth = new HoughTransform();
        System.out.println("bob" + accumulated);
        ImageSaver.popJ(new BufferedImage[]{accumulated});
        return tth.segmentFromSeedList(new GaussianBlur().blur(im, sigmaMicroscopic), seeds, 6, channel);
    }

    /**
     * Alternates seed sources over nbIter rounds. Every third round (i = 0, 3, 6…) segments
     * image3, a sigmaSpatialMedian blur of preFilter(im, 3), with no seed snapping. The other
     * rounds run segmentFromSeedList on a plain sigmaSpatialMedian blur with radius 0. Each
     * round's cleaned result supplies the next seeds. Its erosion is ANDed with the running mask,
     * re-segmented on channel 2 and eroded to form the new mask, which is saved each round and
     * returned at the end.
     */
    public BufferedImage extractTemporal(BufferedImage im, int channel, double sigmaSpatialMedian, int rayon, int nbIter) {
        BufferedImage image3 = new GaussianBlur().blur(new GaussianBlur().preFilter(im, 3), sigmaSpatialMedian);
        ImageSaver.save(im, "/home/jdoe/Bureau/trash/test_recurse/source");
        BufferedImage im2 = new GaussianBlur().blur(im, sigmaSpatialMedian);
        new GaussianBlur().blur(new GaussianBlur().blur(new GaussianBlur().preFilter(im, 3), GaussianBlur.DEFAULT_SIGMA), sigmaSpatialMedian);
        HoughTransform tth = new HoughTransform();
        BufferedImage segmentedFromPoints = tth.segment4(im2, channel);
        ArrayList seeds1 = collectSeeds(segmentedFromPoints, 10, true);
        BufferedImage ultimateMask = ImageErosion.erode(segmentedFromPoints);
        for (int i = 0; i < nbIter; i++) {
            if (i % 3 == 0) {
                segmentedFromPoints = segment(image3, 255, 4, false, channel, seeds1, 0, -1.0d);
            } else {
                segmentedFromPoints = tth.segmentFromSeedList(im2, seeds1, 0, channel);
            }
            BufferedImage afterSmallSizeRemoval = new BatchMaskProcessor().removeSmallRegions(segmentedFromPoints, 10);
            new BitwiseImageOps();
            BufferedImage mask = BitwiseImageOps.and(new BufferedImage[]{ultimateMask, ImageErosion.erode(afterSmallSizeRemoval)});
            ImageSaver.popJ(new BufferedImage[]{afterSmallSizeRemoval});
            seeds1 = collectSeeds(afterSmallSizeRemoval, 10, true);
            BufferedImage segmentFromPoints = segment4(mask, 2);
            ultimateMask = ImageErosion.erode(segmentFromPoints);
            ImageSaver.save(ultimateMask, "/home/jdoe/Bureau/trash/test_recurse/test_" + ImageUtils.create_number_of_the_appropriate_size(i, 3));
        }
        return ultimateMask;
    }

    /**
     * Segments three blur levels: i1, the midpoint (i1 + i2) / 2, and i2. The first two are
     * unseeded and use the caller's merge threshold. The i2 level is then segmented twice with
     * seeds: first from the AND of the first two eroded results, then from the AND of all three.
     * The second seeded result is returned.
     */
    public BufferedImage extractTripleBlur(BufferedImage im, int channel, double i1, double i2, double thresholdAreaAcceptedBetweenBorderAndTotalSize) {
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im, i1);
        BufferedImage gaussBlurSubTile2 = new GaussianBlur().blur(im, (i1 + i2) / 2.0d);
        BufferedImage gaussBlurSubTile3 = new GaussianBlur().blur(im, i2);
        BufferedImage seg4 = segment(gaussBlurSubTile, 255, 4, false, channel, null, 0, thresholdAreaAcceptedBetweenBorderAndTotalSize);
        BufferedImage seg42 = segment(gaussBlurSubTile2, 255, 4, true, channel, null, 0, thresholdAreaAcceptedBetweenBorderAndTotalSize);
        BufferedImage seg8 = segment(gaussBlurSubTile3, 255, 4, true, channel, collectSeeds(BitwiseImageOps.and(new BufferedImage[]{ImageErosion.erode(seg4), ImageErosion.erode(seg42)}), 10, true), 0, -1.0d);
        BufferedImage afterSmallSizeRemoval = segment(gaussBlurSubTile3, 255, 4, true, channel, collectSeeds(BitwiseImageOps.and(new BufferedImage[]{ImageErosion.erode(seg4), ImageErosion.erode(seg42), ImageErosion.erode(seg8)}), 10, true), 0, -1.0d);
        return afterSmallSizeRemoval;
    }

    /**
     * Runs segmentProgressive on each file path and queues a SaveTask writing name +
     * "/handCorrection.tif". A cancel request stops before the next file is loaded.
     */
    public void segmentFiles(ArrayList files, int channel, double sigma, double minSigma, int rayonMax, int nbIter, int sigmaShift, boolean shuffle) {
        Callable[] cs = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int k = 0; k < files.size(); k++) {
            // Progress is the share of files started, for example index 3 of 10 reports 30.
            fireProgress((k * 100) / files.size());
            if (this.cancel) {
                return;
            }
            String f = (String) files.get(k);
            String name = ImageUtils.getName(f);
            BufferedImage im = new Loader().load(f);
            // segmentProgressive runs here on the calling thread before the SaveTask is built, so
            // only the save is handed to addCallableAndExecuteIfFull. The array it fills is sized
            // by nb_of_processors_to_use, and finalize receives what is left at the end.
            cs = addCallableAndExecuteIfFull(cs, new SaveTask(segmentProgressive(im, channel, sigma, minSigma, rayonMax, nbIter, sigmaShift, shuffle, false, false), name + "/handCorrection.tif"));
        }
        finalize(cs);
    }

    /**
     * Same per-file loop as segmentFiles, using segmentProgressiveAlt with the caller's merge
     * threshold and without intermediate display or progress from inside each image.
     */
    public void segmentFilesSimple(ArrayList files, int channel, double sigma, double minSigma, int nbIter, boolean verbose, double thresholdAreaAcceptedBetweenBorderAndTotalSize) {
        Callable[] cs = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int k = 0; k < files.size(); k++) {
            fireProgress((k * 100) / files.size());
            if (this.cancel) {
                return;
            }
            String f = (String) files.get(k);
            String name = ImageUtils.getName(f);
            BufferedImage im = new Loader().load(f);
            cs = addCallableAndExecuteIfFull(cs, new SaveTask(segmentProgressiveAlt(im, channel, sigma, minSigma, nbIter, false, false, thresholdAreaAcceptedBetweenBorderAndTotalSize), name + "/handCorrection.tif"));
        }
        finalize(cs);
    }

    /**
     * Refines a mask while the blur shrinks from sigma towards minSigma. Each round blurs either
     * the input or ImageUtils.transform of it, segments that blur from the current seeds, and
     * takes new seeds from the result. The result is folded into the running mask.
     */
    public BufferedImage segmentProgressive(BufferedImage im, int channel, double sigma, double minSigma, int rayonMax, int nbIter, int sigmaShift, boolean suffle, boolean showIntermediaryImages, boolean verbose) {
        BufferedImage im2 = new ImageUtils().transform(im, (double) sigmaShift);
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im, sigma);
        // Sigma drops by the same step every round; for example sigma 2.5, minSigma 1.0 and nbIter
        // 30 give steps of 0.05. With nbIter 0 the division yields a non-finite double, but the
        // loop never runs.
        double diffBetweenIterations = (sigma - minSigma) / nbIter;
        BufferedImage[] ims = null;
        if (showIntermediaryImages) {
            ims = new BufferedImage[nbIter];
        }
        // The initial mask is an eroded unseeded segment4 of the sigma blur; its regions above 6
        // pixels give the first seeds.
        BufferedImage gaussBlurSubTile2 = ImageErosion.erode(new HoughTransform().segment4(gaussBlurSubTile, channel));
        ArrayList seeds1 = collectSeeds(gaussBlurSubTile2, 6, true);
        int nb = 0;
        while (nb < nbIter) {
            if (verbose) {
                fireProgress((nb * 100) / nbIter);
            }
            // A cancel request returns null instead of a partial mask.
            if (this.cancel) {
                return null;
            }
            // alternate between the original image and its transformed version
            BufferedImage blurred;
            if (nb % 2 == 0) {
                blurred = new GaussianBlur().blur(im, sigma);
            } else {
                blurred = new GaussianBlur().blur(im2, sigma);
            }
            BufferedImage segmentedFromPoints = segment(blurred, 255, 4, suffle, channel, seeds1, rayonMax, -1.0d);
            seeds1 = collectSeeds(segmentedFromPoints, 6, true);
            // The running mask is ANDed with the eroded new segmentation, re-segmented unseeded on
            // channel 2 and eroded again, so only areas both agree on are kept.
            gaussBlurSubTile2 = ImageErosion.erode(segment(BitwiseImageOps.and(new BufferedImage[]{gaussBlurSubTile2, ImageErosion.erode(segmentedFromPoints)}), 255, 4, false, 2, null, 0, -1.0d));
            sigma -= diffBetweenIterations;
            if (showIntermediaryImages) {
                ims[nb] = gaussBlurSubTile2;
            }
            nb++;
        }
        if (showIntermediaryImages) {
            ImageSaver.popJ(ims);
        }
        return gaussBlurSubTile2;
    }

    /**
     * Same progressive loop as segmentProgressive, but each round segments without seeds and uses
     * the caller's merge threshold. The second image alternated with the input is a
     * GaussianBlur.DEFAULT_SIGMA blur of it.
     */
    public BufferedImage segmentProgressiveAlt(BufferedImage im, int channel, double sigma, double minSigma, int nbIter, boolean showIntermediaryImages, boolean verbose, double thresholdAreaAcceptedBetweenBorderAndTotalSize) {
        BufferedImage im2 = new GaussianBlur().blur(im, GaussianBlur.DEFAULT_SIGMA);
        BufferedImage gaussBlurSubTile = new GaussianBlur().blur(im, sigma);
        double diffBetweenIterations = (sigma - minSigma) / nbIter;
        BufferedImage[] ims = null;
        if (showIntermediaryImages) {
            ims = new BufferedImage[nbIter];
        }
        BufferedImage gaussBlurSubTile2 = ImageErosion.erode(segment(gaussBlurSubTile, 255, 4, false, channel, null, 0, thresholdAreaAcceptedBetweenBorderAndTotalSize));
        int nb = 0;
        while (nb < nbIter) {
            if (verbose) {
                fireProgress((nb * 100) / nbIter);
            }
            if (this.cancel) {
                return null;
            }
            BufferedImage blurred;
            if (nb % 2 == 0) {
                blurred = new GaussianBlur().blur(im, sigma);
            } else {
                blurred = new GaussianBlur().blur(im2, sigma);
            }
            BufferedImage seg4 = segment(blurred, 255, 4, false, channel, null, 0, thresholdAreaAcceptedBetweenBorderAndTotalSize);
            gaussBlurSubTile2 = ImageErosion.erode(segment(BitwiseImageOps.and(new BufferedImage[]{gaussBlurSubTile2, ImageErosion.erode(seg4)}), 255, 4, false, 2, null, 0, -1.0d));
            sigma -= diffBetweenIterations;
            if (showIntermediaryImages) {
                ims[nb] = gaussBlurSubTile2;
            }
            nb++;
        }
        if (showIntermediaryImages) {
            ImageSaver.popJ(ims);
        }
        return gaussBlurSubTile2;
    }

    /**
     * Manual run: loads a test image, blurs it with sigma 3, and runs segment on channel 2 with a
     * merge threshold of 0.25. It then waits 16 seconds and exits the JVM.
     */
    public static void main(String[] args) {
        verbose_mode = true;
        BufferedImage im = ImageUtils.loadTestImage(HoughTransform.class);
        HoughTransform tth = new HoughTransform();
        System.out.println("here");
        BufferedImage preProcIm = new GaussianBlur().blur(im, 3.0d);
        System.out.println("blurred");
        tth.segment(preProcIm, 255, 4, false, 2, null, 0, 0.25d);
        System.out.println("here2");
        try {
            Thread.sleep(16000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(0);
        ImageUtils.openImageJ();
        ImageSaver.save(tth.segmentProgressiveAlt(preProcIm, 1, 1.2d, 0.6d, 20, true, true, 0.3d), "D:/ultimate_mask.png");
        try {
            Thread.sleep(6000L);
        } catch (Exception e2) {
        }
        System.exit(0);
        BufferedImage im2 = new GaussianBlur().blur(preProcIm, 2.2d);
        BufferedImage seg1 = tth.segment(im2, 255, 4, false, 1, null, 0, -1.0d);
        BufferedImage segB = tth.segment(im2, 255, 4, false, 1, null, 0, 0.4d);
        ImageSaver.popJ(new BufferedImage[]{seg1, segB});
        try {
            Thread.sleep(6000L);
        } catch (Exception e3) {
        }
        System.exit(0);
        BufferedImage maskImFour = new HoughTransform().segmentProgressive(im2, 1, 2.5d, 1.0d, 0, 30, 12, true, true, true);
        ImageSaver.popJ(new BufferedImage[]{maskImFour});
        try {
            Thread.sleep(12000L);
        } catch (Exception e4) {
        }
        System.exit(0);
        new HoughTransform().extractTemporal(im2, 1, 1.7d, 6, 20);
        System.exit(0);
        ImageSaver.popJ(new HoughTransform().segment4(im2, 1) + " " + new HoughTransform().segment4(im2, 1));
        BufferedImage im22 = new GaussianBlur().blur(im2, 6.6d);
        BufferedImage seg42 = new HoughTransform().segment(im22, 256, 4, false, ImageUtils.channelFromName("ch2"), null, 0, -1.0d);
        new HoughTransform().segment(im22, 256, 4, true, ImageUtils.channelFromName("ch2"), null, 0, -1.0d);
        new HoughTransform().segment(im22, 256, 4, true, ImageUtils.channelFromName("ch2"), null, 0, -1.0d);
        new HoughTransform().extractCombinedMask(im2, 1, 6.6d, 1.7d, 6);
        BufferedImage im3 = new GaussianBlur().blur(im2, 1.7d);
        BufferedImage ima = new HoughTransform().extractSeedMask(im3, 1, 6.6d, 1.7d, 6);
        BufferedImage imb = new HoughTransform().extractSeedMask(im3, 1, 6.6d, 1.3d, 6);
        BufferedImage imc = new HoughTransform().extractSeedMask(im3, 1, 6.6d, 2.1d, 6);
        BufferedImage imc2 = new HoughTransform().extractSeedMaskAlt(im3, 1, 6.6d, 1.7d, 6);
        new HoughTransform().extractSeedMaskAlt(im3, 1, 6.6d, 2.1d, 6);
        BufferedImage pipo = new HoughTransform().extractMask(im3, 1, 6.6d, 1.7d, 6);
        int w = ima.getWidth();
        int h = imb.getHeight();
        BufferedImage erodedImA = ImageErosion.erode(ima);
        BufferedImage erodedImB = ImageErosion.erode(imc2);
        BufferedImage erodedImC = ImageErosion.erode(imc);
        BufferedImage summedSeeds = new MyBufferedImage(w, h, 1);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int acc1 = erodedImA.getRGB(i, j);
                if (acc1 == WHITE_RGB && (acc1 == erodedImB.getRGB(i, j) || acc1 == erodedImC.getRGB(i, j))) {
                    summedSeeds.setRGB(i, j, WHITE_RGB);
                }
            }
        }
        new HoughTransform().accumulateMasks(2, new BufferedImage[]{summedSeeds, pipo});
        new HoughTransform().extractCombined(im3, 1, 6.6d, 1.7d, 6);
        ArrayList seeds1 = new ArrayList();
        for (int k = 0; k < 100; k++) {
            seeds1.add(new Point((int) (Math.random() * w), (int) (Math.random() * h)));
        }
        BufferedImage segmentedFromPoints = new HoughTransform().segmentFromSeedList(im3, seeds1, 10, ImageUtils.channelFromName("green"));
        ImageSaver.popJ(new BufferedImage[]{segmentedFromPoints, seg42, im3});
        try {
            Thread.sleep(8000L);
        } catch (Exception e5) {
        }
        System.exit(0);
    }
}
