/*
 * Composites image layers for overlay views and batch output. composeCells does the main work. It
 * takes an enhanced base layer and a blob layer, cleans, recolors and reshapes the blob layer in a
 * fixed order, then either alpha-blends it over the base into a BufferedImage or renders it into a
 * Batik SVG document. overlayScaled, both blend overloads and processFile all lead into
 * composeCells. runBatch packs composeCells' settings into 25-element parameter arrays, and call()
 * unpacks them by position into processFile, so the two orders must stay in step.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.svg.SVGDocument;

/**
 * Runs as a GenericFunctionTools task: the parameters given to the constructor are what call()
 * later reads back as callableParameters.
 */
public class ImageBlender extends GenericFunctionTools {
    /**
     * Alignment codes. overlayAligned tests the raw values 0 to 3, so ALIGN_RIGHT (1) selects its
     * top-right placement and ALIGN_CENTER (4) matches none of its branches.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_TOP = 2;
    public static final int ALIGN_BOTTOM = 3;
    public static final int ALIGN_CENTER = 4;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    public ImageBlender(Object... parameters) {
        setCallableParameters(parameters);
    }

    @Override
    public Object call() {
        // Exactly 25 parameters means a per-file task built by runBatch. The index order here
        // matches that array: 9 and 10 are the color lists, 14 the boundaries, 22 the output path,
        // and 23 and 24 the first frame and shape mode. The superclass call() handles any other
        // count.
        if (callableParameters.length == 25) {
            processFile(callableParameters[0].toString(), callableParameters[1].toString(), callableParameters[2].toString(), ImageUtils.String2Boolean(callableParameters[3]), ImageUtils.String2Boolean(callableParameters[4]), ImageUtils.String2Float(callableParameters[5]).floatValue(), ImageUtils.String2Int(callableParameters[6]), ImageUtils.String2Boolean(callableParameters[7]), ImageUtils.String2Boolean(callableParameters[8]), (callableParameters[9] != null) ? (ArrayList) callableParameters[9] : null, (callableParameters[10] != null) ? (ArrayList) callableParameters[10] : null, ImageUtils.String2Boolean(callableParameters[11]), ImageUtils.String2Boolean(callableParameters[12]), ImageUtils.String2Boolean(callableParameters[13]), (callableParameters[14] != null) ? (int[]) callableParameters[14] : null, ImageUtils.String2Boolean(callableParameters[15]), ImageUtils.String2Int(callableParameters[16]), ImageUtils.String2Boolean(callableParameters[17]), ImageUtils.String2Boolean(callableParameters[18]), ImageUtils.String2Boolean(callableParameters[19]), ImageUtils.String2Int(callableParameters[20]), ImageUtils.String2Boolean(callableParameters[21]), callableParameters[22].toString(), ImageUtils.String2Int(callableParameters[23]), ImageUtils.String2Int(callableParameters[24]));
            return null;
        }
        if (callableParameters.length == 1) {
        }
        return super.call();
    }

    // alignment: 0 top left, 1 top right, 2 bottom left, 3 bottom right
    public BufferedImage overlayAligned(BufferedImage background1, BufferedImage overlay1, boolean keepTransparency, int alignment) {
        // Pixels are written into the result of ImageUtils.copyImg, not into background1. Each
        // branch reads the overlay in its own coordinates and shifts it by an offset that depends
        // on the alignment.
        BufferedImage background = ImageUtils.copyImg(background1);
        int w = background.getWidth();
        int h = background.getHeight();
        if (alignment == 0) {
            for (int x = 0; x < overlay1.getWidth(); x++) {
                for (int y = 0; y < overlay1.getHeight(); y++) {
                    // Overlay pixels past the background's right or bottom edge are dropped
                    // instead of throwing. With keepTransparency, only a pixel whose full ARGB int
                    // is 0 is skipped, so a transparent pixel with nonzero color bits is still
                    // copied.
                    if (x < w && y < h) {
                        if (!keepTransparency) {
                            background.setRGB(x, y, overlay1.getRGB(x, y));
                        } else if (overlay1.getRGB(x, y) != 0) {
                            background.setRGB(x, y, overlay1.getRGB(x, y));
                        }
                    }
                }
            }
        } else if (alignment == 1) {
            // Right alignment by offset: a 100-pixel-wide background and a 30-pixel overlay give
            // offsetX 70, so overlay column 0 lands at x 70. A wider overlay makes the offset
            // negative, and the >= 0 test clips its left columns.
            int offsetX = background.getWidth() - overlay1.getWidth();
            for (int x = 0; x < overlay1.getWidth(); x++) {
                for (int y = 0; y < overlay1.getHeight(); y++) {
                    if (offsetX + x >= 0 && offsetX + x < w && y < h) {
                        if (!keepTransparency) {
                            background.setRGB(offsetX + x, y, overlay1.getRGB(x, y));
                        } else if (overlay1.getRGB(x, y) != 0) {
                            background.setRGB(offsetX + x, y, overlay1.getRGB(x, y));
                        }
                    }
                }
            }
        } else if (alignment == 2) {
            // The same rule works vertically: offsetY is background height minus overlay height,
            // so the overlay's last row lands on the background's last row.
            int offsetY = background.getHeight() - overlay1.getHeight();
            for (int x = 0; x < overlay1.getWidth(); x++) {
                for (int y = 0; y < overlay1.getHeight(); y++) {
                    if (x < w && offsetY + y >= 0 && offsetY + y < h) {
                        if (!keepTransparency) {
                            background.setRGB(x, offsetY + y, overlay1.getRGB(x, y));
                        } else if (overlay1.getRGB(x, y) != 0) {
                            background.setRGB(x, offsetY + y, overlay1.getRGB(x, y));
                        }
                    }
                }
            }
        } else if (alignment == 3) {
            // Both offsets apply here, anchoring the overlay to the bottom-right corner with
            // clipping on every side.
            int offsetX = background.getWidth() - overlay1.getWidth();
            int offsetY = background.getHeight() - overlay1.getHeight();
            for (int x = 0; x < overlay1.getWidth(); x++) {
                for (int y = 0; y < overlay1.getHeight(); y++) {
                    if (offsetX + x >= 0 && offsetX + x < w && offsetY + y >= 0 && offsetY + y < h) {
                        if (!keepTransparency) {
                            background.setRGB(offsetX + x, offsetY + y, overlay1.getRGB(x, y));
                        } else if (overlay1.getRGB(x, y) != 0) {
                            background.setRGB(offsetX + x, offsetY + y, overlay1.getRGB(x, y));
                        }
                    }
                }
            }
        }
        // An alignment outside 0 to 3 falls through every branch, and the copy comes back
        // unchanged.
        return background;
    }

    public BufferedImage blendOverlay(BufferedImage background1, BufferedImage overlay, boolean makeblackTransparent, boolean makeWhiteTransparent, float alpha) {
        BufferedImage tmp = overlay;
        // Black (0) and then white (16777215) are made transparent in the overlay only; the
        // background is not filtered.
        if (makeblackTransparent)
            tmp = ImageAlphaFilter.makeColorsTransparent(tmp, new int[] { 0 });
        if (makeWhiteTransparent)
            tmp = ImageAlphaFilter.makeColorsTransparent(tmp, new int[] { 16777215 });
        // No copy is made here. The overlay is painted straight into background1, which is also
        // the returned image, so the caller's image is changed.
        BufferedImage background = background1;
        Graphics2D g2d = background.createGraphics();
        g2d.drawImage(background, 0, 0, null);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Rule 3 is AlphaComposite.SRC_OVER: each overlay pixel is weighted by alpha and by its
        // own transparency before it is laid over the background.
        g2d.setComposite(AlphaComposite.getInstance(3, alpha));
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();
        return background;
    }

    /**
     * Returns a BufferedImage when saveAsEPS is false and an SVGDocument otherwise, so callers
     * cast according to that flag. originalImageEnhanced1 is the base layer and
     * blobsImageEnhanced1 the layer drawn over it; redZoneCells1 and initialImage are read only
     * for red-zone cleaning and the custom mask.
     */
    public Object composeCells(BufferedImage initialImage, BufferedImage redZoneCells1, BufferedImage originalImageEnhanced1, BufferedImage blobsImageEnhanced1, boolean blackIsTransparent, boolean whiteIsTransparent, float alpha, int erosionFactor, boolean cleanBlobsInRedZone, boolean changeColors, ArrayList<Integer> colorsToReplace, ArrayList<Integer> colorsToReplaceBy, boolean useNegativeOfBlobEnhancedImage, boolean useNegativeOfOriginalImageEnhanced, boolean useAutomaticDistribution, int[] boundaries1, boolean drawCells, int cellRadius, boolean use4Connexity, boolean useCustomMask, boolean saveAsEPS, int linewidth, boolean solidCells, int shapes2Draw) {
        // Erosion is switched off when cells are drawn as discs or when polylines (shapes2Draw 1)
        // go to SVG. Positive erosion is also dropped for filled-polygon SVG output, so in SVG
        // with shape mode 0 only dilation (negative values) remains.
        if (drawCells || shapes2Draw == 1 && saveAsEPS)
            erosionFactor = 0;
        if (shapes2Draw == 0 && saveAsEPS && erosionFactor > 0)
            erosionFactor = 0;
        // The SVG document and its graphics are created on every call, but only the saveAsEPS
        // paths draw into them.
        SVGDocument document = (SVGDocument)SVGDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg", "svg", null);
        SVGGraphics2D g2svg = new SVGGraphics2D(document);
        g2svg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // All later edits go to these copyImg results rather than to the arguments.
        BufferedImage originalImageEnhanced = ImageUtils.copyImg(originalImageEnhanced1);
        BufferedImage blobsImageEnhanced = ImageUtils.copyImg(blobsImageEnhanced1);
        // The loops below run over the base layer's w by h; w2 and h2 guard writes into a blob
        // layer that may be smaller.
        int w = originalImageEnhanced.getWidth();
        int h = originalImageEnhanced.getHeight();
        int w2 = blobsImageEnhanced.getWidth();
        int h2 = blobsImageEnhanced.getHeight();
        int x, y;
        try {
            // Sets to 0 every blob pixel whose red-zone pixel equals 16711680 as a full int. Any
            // exception in this pass, such as reading past the red-zone image's edge, ends the
            // pass silently, and composition goes on with what was cleared so far.
            if (cleanBlobsInRedZone && redZoneCells1 != null) {
                for (x = 0; x < w; x++) {
                    for (y = 0; y < h; y++) {
                        if (redZoneCells1.getRGB(x, y) == 16711680 && x < w2 && y < h2)
                            blobsImageEnhanced.setRGB(x, y, 0);
                    }
                }
            }
        } catch (Exception exception) {}
        if (useCustomMask && initialImage != null) {
            // The mask is drawn from the initial frame. Wherever the mask is white (16777215) or
            // 0, the blob pixel is cleared. The mask is read over w by h, so it must be at least
            // as large as the base layer.
            ClonalInterfaceDrawer maskCreator = new ClonalInterfaceDrawer();
            BufferedImage mask = maskCreator.draw(initialImage);
            for (x = 0; x < w; x++) {
                for (y = 0; y < h; y++) {
                    if (x < w2 && y < h2) {
                        int color = mask.getRGB(x, y);
                        if (color == 16777215 || color == 0)
                            blobsImageEnhanced.setRGB(x, y, 0);
                    }
                }
            }
        }
        // Order matters here: negation runs after cleaning and masking and before automatic
        // distribution and color replacement. Replacement colors must therefore be given in the
        // palette those earlier steps produce.
        if (useNegativeOfBlobEnhancedImage)
            blobsImageEnhanced = ImageColors.negative(blobsImageEnhanced);
        if (useNegativeOfOriginalImageEnhanced)
            originalImageEnhanced = ImageColors.negative(originalImageEnhanced);
        // renderAutoRange with boundaries1 rebuilds the blob layer's colors, and its output is
        // what the replacement table below is matched against.
        if (useAutomaticDistribution)
            blobsImageEnhanced = (new PlotRenderer()).renderAutoRange(blobsImageEnhanced, boundaries1);
        // The two lists are parallel: a pixel equal to colorsToReplace[i] becomes
        // colorsToReplaceBy[i]. indexOf returns the first match, so a duplicated source color
        // always takes its first replacement. Pixels of 0 and 16777215 are never replaced. The
        // scan covers the base layer's w by h, so the blob layer must be at least that large.
        if (changeColors)
            for (x = 0; x < w; x++) {
                for (y = 0; y < h; y++) {
                    int color = blobsImageEnhanced.getRGB(x, y);
                    if (color == 0 || color == 16777215)
                        continue;
                    int index = colorsToReplace.indexOf(Integer.valueOf(color));
                    if (index != -1)
                        blobsImageEnhanced.setRGB(x, y, ((Integer)colorsToReplaceBy.get(index)).intValue());
                }
            }
        // The sign picks the operation and the magnitude the number of passes: 3 means three
        // erosions, -2 means two dilations, and 0 leaves the layer alone.
        if (erosionFactor > 0) {
            for (x = 0; x < erosionFactor; x++) {
                ImageErosion erosion = new ImageErosion();
                blobsImageEnhanced = ImageErosion.erode(blobsImageEnhanced);
            }
        } else if (erosionFactor < 0) {
            for (x = 0; x < -erosionFactor; x++) {
                ImageErosion dilation = new ImageErosion();
                blobsImageEnhanced = ImageErosion.dilate(blobsImageEnhanced);
            }
        }
        // Replaces each connected blob with a disc of its color. tmp is scanned and used up by the
        // fills; drawing goes to blobsImageEnhanced, or into the SVG when saveAsEPS is set.
        if (drawCells) {
            boolean firstone = true;
            BufferedImage tmp = ImageUtils.copyImg(blobsImageEnhanced);
            FillCell fillcell = new FillCell();
            int newcolor;
            Graphics2D g2d = blobsImageEnhanced.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (int myx = 0; myx < w; myx++) {
                for (int myy = 0; myy < h; myy++) {
                    // A pixel that is neither 0 nor white starts a new region. The fill is given
                    // 0, the value this test skips, so pixels it sets in tmp are not taken again
                    // as new starts.
                    if (tmp.getRGB(myx, myy) != 0 && tmp.getRGB(myx, myy) != 16777215) {
                        newcolor = tmp.getRGB(myx, myy);
                        // use4Connexity limits the fill to edge neighbors; otherwise diagonal
                        // neighbors join the region as well.
                        if (use4Connexity) {
                            fillcell.fillRegion4(tmp, myx, myy, 0);
                            fillcell.paintRegion(blobsImageEnhanced, 0);
                        } else {
                            fillcell.fillRegion8(tmp, myx, myy, 0);
                            fillcell.paintRegion(blobsImageEnhanced, 0);
                        }
                        // cellRadius is used as the disc's diameter. A value of 10 around center
                        // (50, 40) gives a 10-by-10 oval box at (45, 35). Because of integer
                        // halving, an odd value such as 11 centers the disc at 50.5.
                        Point p = fillcell.getCenter();
                        if (p != null) {
                            if (!saveAsEPS) {
                                g2d.setColor(new Color(newcolor));
                                g2d.fillOval(p.x - cellRadius/2, p.y - cellRadius/2, cellRadius, cellRadius);
                                continue;
                            }
                            // For SVG, the base layer and the alpha composite go into the document
                            // once, just before the first disc, so every disc is drawn over the
                            // base with alpha. If no region yields a center, the document gets no
                            // base layer.
                            if (firstone) {
                                g2svg.drawImage(originalImageEnhanced, 0, 0, null);
                                g2svg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                                g2svg.setComposite(AlphaComposite.getInstance(3, alpha));
                                firstone = false;
                            }
                            g2svg.setColor(new Color(newcolor));
                            g2svg.fillOval(p.x - cellRadius/2, p.y - cellRadius/2, cellRadius, cellRadius);
                        }
                    }
                }
            }
            g2d.dispose();
        }
        // White becomes fully transparent (0) only for bitmap output; SVG output keeps white
        // pixels. Black is then made transparent for both outputs.
        if (whiteIsTransparent && !saveAsEPS)
            for (x = 0; x < w; x++) {
                for (y = 0; y < h; y++) {
                    if (x < w2 && y < h2 &&
                            blobsImageEnhanced.getRGB(x, y) == 16777215)
                        blobsImageEnhanced.setRGB(x, y, 0);
                }
            }
        if (blackIsTransparent)
            blobsImageEnhanced = ImageAlphaFilter.makeColorsTransparent(blobsImageEnhanced, new int[] { 0 });
        // Bitmap output: the blob layer is drawn over the base layer with SRC_OVER at alpha, and
        // that base layer is returned.
        if (!saveAsEPS) {
            BufferedImage built = originalImageEnhanced;
            Graphics2D g2d = built.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setComposite(AlphaComposite.getInstance(3, alpha));
            g2d.drawImage(blobsImageEnhanced, 0, 0, null);
            g2d.dispose();
            return built;
        }
        // SVG without discs: the base layer goes in first, then drawShapes adds the blob layer as
        // filled polygons (mode 0) or polylines (mode 1). With discs, the base layer was already
        // added during the disc loop.
        if (!drawCells) {
            g2svg.drawImage(originalImageEnhanced, 0, 0, null);
            g2svg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2svg.setComposite(AlphaComposite.getInstance(3, alpha));
        }
        if (!drawCells)
            drawShapes(g2svg, blobsImageEnhanced, shapes2Draw);
        // getRoot fills the document's own root element with everything drawn so far; the canvas
        // size is then set to the base layer's w by h.
        g2svg.getRoot(document.getDocumentElement());
        g2svg.dispose();
        ImageSaver.setSize(document, w, h);
        return document;
    }

    /**
     * forceSolid is the shape mode. 0 traces the regions of each color into polygons and fills
     * them, 1 extracts polylines and strokes them, and any other value draws nothing. Tracing
     * reads a copyImg of the image, and a fresh builder performs the drawing step.
     */
    public void drawShapes(SVGGraphics2D g2svg, BufferedImage myimage, int forceSolid) {
        BufferedImage background = ImageUtils.copyImg(myimage);
        g2svg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        switch (forceSolid) {
            case 0:
                MyShapes.RoiShapeBuilder rbs = new MyShapes.RoiShapeBuilder();
                ArrayList rois = rbs.extractPolygonsByColor(background, null);
                rbs = new MyShapes.RoiShapeBuilder();
                rbs.fillAllRois(rois, g2svg);
                break;
            case 1:
                MyShapes.RoiShapeBuilder bsb = new MyShapes.RoiShapeBuilder();
                ArrayList lines = bsb.extractPolylinesFromImage(background);
                bsb = new MyShapes.RoiShapeBuilder();
                bsb.drawAllRois(lines, g2svg);
                break;
            default:
                break;
        }
    }

    /**
     * Averages by stacking layers. The output is TYPE_INT_RGB, so it starts black, and takes the
     * first image's size. Each image is drawn at alpha 1/n after colors2ignore are made
     * transparent. A null or empty list returns null.
     */
    public BufferedImage averageList(ArrayList<BufferedImage> aList1, int... colors2ignore) {
        float alpha;
        if (aList1 == null || aList1.isEmpty())
            return null;
        alpha = 1.0F / aList1.size();
        BufferedImage merged = aList1.get(0);
        BufferedImage outputimage = new BufferedImage(merged.getWidth(), merged.getHeight(), 1);
        Graphics2D g2d = outputimage.createGraphics();
        // Repeated SRC_OVER at one alpha gives later layers more weight. With two opaque images A
        // then B at alpha 0.5, a pixel ends as 0.25·A + 0.5·B over the black start.
        for (BufferedImage toClean : aList1) {
            BufferedImage overlay = ImageAlphaFilter.makeColorsTransparent(toClean, colors2ignore);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setComposite(AlphaComposite.getInstance(3, alpha));
            g2d.drawImage(overlay, 0, 0, null);
        }
        g2d.dispose();
        return outputimage;
    }

    /**
     * Same stacking as averageList but without color filtering: n images each drawn at alpha 1/n,
     * for example four at 0.25.
     */
    public BufferedImage averageImages(BufferedImage... aList1) {
        float alpha;
        if (aList1 == null || aList1.length == 0)
            return null;
        alpha = 1.0F / aList1.length;
        BufferedImage merged = aList1[0];
        BufferedImage outputimage = new BufferedImage(merged.getWidth(), merged.getHeight(), 1);
        Graphics2D g2d = outputimage.createGraphics();
        for (BufferedImage overlay : aList1) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setComposite(AlphaComposite.getInstance(3, alpha));
            g2d.drawImage(overlay, 0, 0, null);
        }
        g2d.dispose();
        return outputimage;
    }

    /**
     * Loads both images from DIR and passes them to overlayScaled: the first becomes the base
     * layer and the second the overlay.
     */
    public BufferedImage composeFromFiles(String DIR, String initialImagePath, String originalImageEnhancedPath, float alpha, int forceSolid) {
        ImageLoader myBufferedImageLoader = new ImageLoader();
        BufferedImage initialImage = myBufferedImageLoader.loadImage(DIR, initialImagePath);
        ImageLoader blobsImageLoader = new ImageLoader();
        BufferedImage originalImageEnhanced = blobsImageLoader.loadImage(DIR, originalImageEnhancedPath);
        return overlayScaled(initialImage, originalImageEnhanced, alpha, forceSolid);
    }

    /**
     * Fixed composeCells settings: both black and white in the overlay become transparent, with no
     * cleaning, recoloring, erosion or discs, and bitmap output, so this cast always holds.
     * forceSolid only matters for SVG and has no effect here.
     */
    public BufferedImage overlayScaled(BufferedImage initialImage, BufferedImage originalImageEnhanced, float alpha, int forceSolid) {
        return (BufferedImage)composeCells(null, null, initialImage, originalImageEnhanced, true, true, alpha, 0, false, false, null, null, false, false, false, null, false, 0, false, false, false, 0, false, forceSolid);
    }

    /** overlayScaled under the name ImageEditorPanel calls. */
    public BufferedImage blend(BufferedImage initialImage, BufferedImage originalImageEnhanced, float alpha, int forceSolid) {
        return overlayScaled(initialImage, originalImageEnhanced, alpha, forceSolid);
    }

    /** composeCells under the name OverlayOptionsPanel calls. */
    public Object blend(BufferedImage initialImage, BufferedImage redZoneCells1, BufferedImage originalImageEnhanced1, BufferedImage blobsImageEnhanced1, boolean blackIsTransparent, boolean whiteIsTransparent, float alpha, int erosionFactor, boolean cleanBlobsInRedZone, boolean changeColors, ArrayList<Integer> colorsToReplace, ArrayList<Integer> colorsToReplaceBy, boolean useNegativeOfBlobEnhancedImage, boolean useNegativeOfOriginalImageEnhanced, boolean useAutomaticDistribution, int[] boundaries1, boolean drawCells, int cellRadius, boolean use4Connexity, boolean useCustomMask, boolean saveAsEPS, int linewidth, boolean solidCells, int shapes2Draw) {
        return composeCells(initialImage, redZoneCells1, originalImageEnhanced1, blobsImageEnhanced1, blackIsTransparent, whiteIsTransparent, alpha, erosionFactor, cleanBlobsInRedZone, changeColors, colorsToReplace, colorsToReplaceBy, useNegativeOfBlobEnhancedImage, useNegativeOfOriginalImageEnhanced, useAutomaticDistribution, boundaries1, drawCells, cellRadius, use4Connexity, useCustomMask, saveAsEPS, linewidth, solidCells, shapes2Draw);
    }

    /**
     * Progress is reported as i*100/n before each file, so four files give 0, 25, 50 and 75. A set
     * cancel flag returns before more tasks are queued. Each file becomes an ImageBlender task
     * whose 25 parameters call() unpacks in exactly this order. The task array is sized by
     * ImageUtils.nb_of_processors_to_use and passed to finalize after the loop.
     */
    public void runBatch(ArrayList<String> imagePaths, String initialImagePath, String originalImageEnhancedPath, boolean blackIstransparent, boolean whiteIsTransparent, float alpha, int erosionFactor, boolean redCleaning, boolean changeColors, ArrayList<Integer> colorsToReplace, ArrayList<Integer> colorsToReplaceBy, boolean useNegativeOfBlobEnhancedImage, boolean useNegativeOfOriginalImageEnhanced, boolean useAutomaticDistribution, int[] boundaries1, boolean drawCells, int cellRadius, boolean use4Connexity, boolean useCustomMask, boolean saveAsEPS, int linewidth, boolean solidCells, String outputImagePath, int firstFrame, int forceSolid) {
        Callable[] callable = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i = 0; i < imagePaths.size(); i++) {
            fireProgress(i * 100 / imagePaths.size());
            if (cancel)
                return;
            callable = addCallableAndExecuteIfFull(callable, new ImageBlender(new Object[] { imagePaths.get(i), initialImagePath, originalImageEnhancedPath, Boolean.valueOf(blackIstransparent), Boolean.valueOf(whiteIsTransparent), Float.valueOf(alpha), Integer.valueOf(erosionFactor), Boolean.valueOf(redCleaning), Boolean.valueOf(changeColors), colorsToReplace, colorsToReplaceBy, Boolean.valueOf(useNegativeOfBlobEnhancedImage), Boolean.valueOf(useNegativeOfOriginalImageEnhanced), Boolean.valueOf(useAutomaticDistribution), boundaries1, Boolean.valueOf(drawCells), Integer.valueOf(cellRadius), Boolean.valueOf(use4Connexity), Boolean.valueOf(useCustomMask), Boolean.valueOf(saveAsEPS), Integer.valueOf(linewidth), Boolean.valueOf(solidCells), outputImagePath, Integer.valueOf(firstFrame), Integer.valueOf(forceSolid) }));
        }
        finalize(callable);
    }

    /**
     * The folder derived from aFile by ImageUtils.getName holds all inputs and the output. In
     * composeCells' terms, the frame chosen by firstFrame is the mask source, the border image is
     * the red zone, initialImagePath is the base layer and originalImageEnhancedPath is the blob
     * layer.
     */
    private void processFile(String aFile, String initialImagePath, String originalImageEnhancedPath, boolean blackIstransparent, boolean whiteIsTransparent, float alpha, int erosionFactor, boolean redCleaning, boolean changeColors, ArrayList<Integer> colorsToReplace, ArrayList<Integer> colorsToReplaceBy, boolean useNegativeOfBlobEnhancedImage, boolean useNegativeOfOriginalImageEnhanced, boolean useAutomaticDistribution, int[] boundaries1, boolean drawCells, int cellRadius, boolean use4Connexity, boolean useCustomMask, boolean saveAsEPS, int linewidth, boolean solidCells, String outputImagePath, int firstFrame, int forceSolid) {
        String imagefolder = ImageUtils.getName(aFile);
        // The cast must match saveAsEPS, because composeCells returns an SVGDocument only when
        // that flag is set.
        if (saveAsEPS) {
            ImageSaver.saveAsSVG((SVGDocument)composeCells(new ImageLoader().load(imagefolder + "/" + ImageUtils.frameFileName(firstFrame)), BorderImageFactory.createBorder(imagefolder, true, false), (new ImageLoader()).loadImage(aFile, imagefolder + "/" + initialImagePath), (new ImageLoader()).loadImage(aFile, imagefolder + "/" + originalImageEnhancedPath), blackIstransparent, whiteIsTransparent, alpha, erosionFactor, redCleaning, changeColors, colorsToReplace, colorsToReplaceBy, useNegativeOfBlobEnhancedImage, useNegativeOfOriginalImageEnhanced, useAutomaticDistribution, boundaries1, drawCells, cellRadius, use4Connexity, useCustomMask, saveAsEPS, linewidth, solidCells, forceSolid), imagefolder + "/" + outputImagePath);
        } else {
            ImageSaver.save((BufferedImage)composeCells(new ImageLoader().load(imagefolder + "/" + ImageUtils.frameFileName(firstFrame)), BorderImageFactory.createBorder(imagefolder, true, false), (new ImageLoader()).loadImage(aFile, imagefolder + "/" + initialImagePath), (new ImageLoader()).loadImage(aFile, imagefolder + "/" + originalImageEnhancedPath), blackIstransparent, whiteIsTransparent, alpha, erosionFactor, redCleaning, changeColors, colorsToReplace, colorsToReplaceBy, useNegativeOfBlobEnhancedImage, useNegativeOfOriginalImageEnhanced, useAutomaticDistribution, boundaries1, drawCells, cellRadius, use4Connexity, useCustomMask, saveAsEPS, linewidth, solidCells, forceSolid), imagefolder + "/" + outputImagePath);
        }
    }

    public static void main(String[] args) {}
}
