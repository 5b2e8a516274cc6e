package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** <h1>Track cells through timelapsed images</h1> */
public class CellTracker extends GenericFunctionTools {
    
    // keys of map sorted by descending value
    public static ArrayList sortedKeys(Map map) {
        if ((map == null) || map.isEmpty()) 
            return null;
        
        // The copy is handed to sortByValue, which removes entries from the map it sorts, so the
        // caller's map stays intact.
        HashMap copyed = new HashMap (map);
        copyed = sortByValue(copyed , false);
        
        return new ArrayList(copyed.keySet());
    }
    
    // empties the given map while building the sorted one
    public static LinkedHashMap sortByValue(Map map, boolean ascending) {                            
        // Locks on the map before the null test, so a null map throws before the test can run.
        synchronized (map) {
            if ((map == null) || map.isEmpty()) 
                return null;
           
            List keys = new ArrayList(map.keySet());
            List values = new ArrayList(map.values());
            Collections.sort(values);
            if (!ascending)
                Collections.reverse(values);
            
            LinkedHashMap sortedMap = new LinkedHashMap();
            for (Iterator it = values.iterator(); it.hasNext();) {
                Object v = it.next();

                for (Iterator ik = keys.iterator(); ik.hasNext();) {
                    Object k = ik.next();                    
                    // Comparing string forms lets two Integer values with the same number match.
                    if (map.get(k).toString().equals(v.toString())) {
                        map.remove(k);
                        // Removing during iteration is safe only because of the break just after
                        // it.
                        keys.remove(k);
                        sortedMap.put(k, v);
                        break;
                    }
                }
            }
            return sortedMap;
        }
    }

    /** fill cells touching the picture's corners with 0xff, so that they
     are not taken for cells still to be filled
    @param img
    @param fillingFunction the filling method used for filling 
    */
     
    public void markCorners(BufferedImage img, FloodFill fillingFunction) {
        int width = img.getWidth();
        int height = img.getHeight();
        
        // corners
        if (img.getRGB(0,0) == 0)
            fillingFunction.fill(img, 0, 0, 0xff);
        if (img.getRGB(0,height-1) == 0)
            fillingFunction.fill(img, 0, height-1, 0xff);
        if (img.getRGB(width-1,0) == 0)
            fillingFunction.fill(img, width-1, 0, 0xff);
        if (img.getRGB(width-1,height-1) == 0)
            fillingFunction.fill(img, width-1, height-1, 0xff);
    }
    
    
    // Fill back with 0 every non-white region at the picture's corners (see markCorners)
    public void clearCorners(BufferedImage img, FloodFill fillingFunction) {
        int width = img.getWidth();
        int height = img.getHeight();
        
        // corners
        if (img.getRGB(0,0) != 0xFFFFFF)
            fillingFunction.fill(img, 0, 0, 0x000000);
        if (img.getRGB(0,height-1) != 0xFFFFFF)
            fillingFunction.fill(img, 0, height-1, 0x000000);
        if (img.getRGB(width-1,0) != 0xFFFFFF)
            fillingFunction.fill(img, width-1, 0, 0x000000);
        if (img.getRGB(width-1,height-1) != 0xFFFFFF)
            fillingFunction.fill(img, width-1, height-1, 0x000000);
    }
    
    
    public void recordCellPixels(
            ArrayList photoSet,
            int phase, 
            BufferedImage img, 
            HashMap correspondingColors, 
            HashMap correspondingArea, 
            FloodFill fillingFunction,
            int referenceSizeTileWidth, 
            int referenceSizeTileHeight,
            int maxTranslationX, 
            int maxTranslationY, 
            String RGB2nb_and_method_as_String,
            int max_translation_for_ScoringResolution,
            int scoring_method_index) {
        
        CellExportTask CET = new CellExportTask(); 
        ArrayList planesTranslations = CET.computeTranslations(photoSet);
        int borders[] = CET.getBoundingBox(planesTranslations);
        
        // copy untouched image (cells of img are filled with 0 in next lines)
        BufferedImage untouched_img = ImageUtils.copyImg(img); 

        Object[] params = computeAlignment(photoSet, planesTranslations, borders, phase, referenceSizeTileWidth, referenceSizeTileHeight, maxTranslationX, maxTranslationY, RGB2nb_and_method_as_String, max_translation_for_ScoringResolution, scoring_method_index);
        Rectangle[][] tilesLocations = null;
        Point2D.Double offsets[][] = null;
        if (params != null) {
            tilesLocations = (Rectangle[][])params[0];
            offsets = (Point2D.Double[][])params[1];
        }
        
        int W = img.getWidth();
        int H = img.getHeight();
        
        // Record every cell
        for (int x=0; x < W ; x++) {
            for (int y=0; y < H ; y++) {
                int val = img.getRGB(x, y);
                if (val == 0 || val == 0xffffff)
                    continue;

                // record color and area of each cell, keyed by its center
                fillingFunction.fill(img, x, y, 0);

                Point pt = fillingFunction.getCenter();
                // The center of a concave cell may fall outside it; then the first scanned pixel
                // of the cell is used as key instead.
                if (untouched_img.getRGB(pt.x, pt.y) != val)
                    pt = new Point(x,y); 
                
                // Keys are moved by the local tile offset toward where the cell should sit in the
                // next frame, which is where trackCells looks them up.
                if (params != null)
                    pt = applyOffset(pt, tilesLocations, offsets);
                
                // Two cells mapped to the same point overwrite each other, and only the last one
                // is kept.
                correspondingColors.put(pt, val);
                int value = fillingFunction.getArea();
                correspondingArea.put(pt, value);
            } // for y
        } // for x
    } // recordCellPixels()
    
    
    // Label every cell in each image of time-frames, so that each cell has the same color in all time frames
    public void trackCells(
            ArrayList photoSet,
            int referenceSizeTileWidth, int referenceSizeTileHeight,
            int maxTranslationX, int maxTranslationY, // max translation of tiles
            String RGB2nb_and_method_as_String, // here comes two properties => the RGB plane to use and the scoring method
            int max_translation_for_ScoringResolution,
            int scoring_method_index,
            boolean unlinkAdjacentCells,
            double minDropPeaksRate,
            double maxDropPeaksRate,
            int maxCellDisplacement) {
        
        try {
            CellExportTask CET = new CellExportTask();
            ArrayList planesTranslations = CET.computeTranslations(photoSet); // to know where image should be translated to pile up images
        
            int borders[] = CET.getBoundingBox(planesTranslations);
        
            // tracking cells:
            FloodFill fillingFunction = new FloodFill();
            HashMap correspondingColors = new HashMap(50000);
            HashMap correspondingArea = new HashMap(50000);

            // init random number generator
            ImageUtils.reinitRandom();
            ArrayList allColorsFound = new ArrayList(50000);
            // reserved colors, so they are never picked as new random colors
            allColorsFound.add(0);allColorsFound.add(0);
            allColorsFound.add(0xff000000);
            allColorsFound.add(0xffffff);
            allColorsFound.add(0xff0000); // marks cells waiting for a color
            allColorsFound.add(0xff);     // corner marker
            allColorsFound.add(0xff00);
            allColorsFound.add(0xefffff);
            
            
            // start tracking 
            for (int photoNum = 0 ; photoNum < photoSet.size(); photoNum++) {

                // Progress is integer percent: with 4 photos it reports 0, 25, 50, 75.
                fireProgress(100 * photoNum / photoSet.size()); 
                if (cancel) {
                    return;
                }

                // cells of last phase to be mapped on the closest new cell
                ArrayList newColorsNecessary = new ArrayList(50000);
                
                String imgPath = (String)photoSet.get(photoNum);
                
                String correctedImg = ImageUtils.getName(imgPath);
                
                Point pt =(Point)planesTranslations.get(photoNum);
                ImageLoader pr = new ImageLoader();
                BufferedImage img = pr.load(correctedImg + "/handCorrection.tif");
                int W = img.getWidth();
                int H = img.getHeight();


                // Every frame is placed on the common bounding canvas, so cell centers of
                // consecutive frames share coordinates.
                BufferedImage translatedImage = CellExportTask.translateImage(borders[0], borders[1], borders[2], borders[3], img, pt.x, pt.y);
                // cells touching a corner are marked, so they are not taken for cells to be filled
                markCorners(translatedImage, fillingFunction);


                int translated_W = translatedImage.getWidth();
                int translated_H = translatedImage.getHeight();
                

                if (photoNum == 0) { // no previous phase to refer to for color assignation
                    // so filling with random colors  
                    for (int x=0; x < translated_W ; x++) {
                        for (int y=0; y < translated_H ; y++) {
                            int val = translatedImage.getRGB(x, y);
                            if (val == 0) { // cells still to be filled wear such a color
                                // => it's a new cell to assign a random color to
                                int col5 = ImageUtils.new_unique_random_color(allColorsFound);
                                allColorsFound.add(col5);
                                fillingFunction.fill(translatedImage, x, y, col5);
                            } // if val == 0
                        } // for y
                    } // for x 
                } // if (photoNum == 0)
                else {
                    // get list of cells of last phase, biggest first
                    ArrayList keys = sortedKeys(correspondingArea);

                    // The largest region is dropped from linking, so it always gets a new color.
                    if (unlinkAdjacentCells)
                        keys.remove(0);

                    for (int i=0; i < keys.size(); i++) {
                        Point pt1 = (Point)keys.get(i);
                        
                        // Coordinates of exactly 0 are also treated as out of range.
                        if (!(pt1.x > 0 && pt1.x < translated_W 
                                && pt1.y > 0 && pt1.y < translated_H)) {
                            newColorsNecessary.add(pt1);
                            continue;
                        }
                        
                        // A nonzero pixel means the spot is border, already taken by a larger cell
                        // of the previous frame, or a corner region; that cell needs a nearest
                        // match instead.
                        if (translatedImage.getRGB(pt1.x, pt1.y) != 0) {
                            newColorsNecessary.add(pt1);
                            continue;
                        }

                        // give this cell its color of last phase
                        int color = (Integer)correspondingColors.get(pt1);
                        fillingFunction.fill(translatedImage, pt1.x, pt1.y, color);
                        int cellSize0 = fillingFunction.getArea();
                        int cellSize = (Integer)correspondingArea.get(pt1);
                        
                        if (minDropPeaksRate > 0 || maxDropPeaksRate > 0) {
                            // Ratio of previous to current area, e.g. 300 / 200 = 1.5. A zero
                            // bound is not applied.
                            double cellSizeRate = (double)cellSize / (double)cellSize0;
                            if ((minDropPeaksRate > 0 && cellSizeRate < minDropPeaksRate)
                                    || (maxDropPeaksRate > 0 && cellSizeRate > maxDropPeaksRate)) { // area changed too much
                                // => unlink 
                                fillingFunction.fillSelection(translatedImage, 0);

                                newColorsNecessary.add(pt1);
                            }
                        }
                        
                        // unlink too if the cell's centroid moved further than maxCellDisplacement
                        if (maxCellDisplacement > 0 && (fillingFunction.getCenter().distance(pt1) > maxCellDisplacement))
                        {
                                fillingFunction.fillSelection(translatedImage, 0);
                                newColorsNecessary.add(pt1);
                        }
                    } // for keys
                    
                    // mark every cell still unfilled and keep its center
                    ArrayList newPixels = new ArrayList();
                    for (int x=0; x < translated_W ; x++) {
                        for (int y=0; y < translated_H ; y++) {
                            int val = translatedImage.getRGB(x, y);
                            if (val != 0)
                                continue;                            
                            
                            // Pending regions get 0xff0000 so the nearest-match pass can tell them
                            // apart from linked cells.
                            fillingFunction.fill(translatedImage, x, y, 0xff0000);
                                                        
                            newPixels.add(fillingFunction.getCenter());
                        } // for y
                    } // for x

                    if (!newPixels.isEmpty()) {
                        for (int i=0; i < newColorsNecessary.size(); i++) {
                            Point pt1 = (Point)newColorsNecessary.get(i);
                            // find closest unfilled cell
                            double minDistance = Double.MAX_VALUE;
                            Point assocPoint = null; // map cell center to the closest marked cell
                            int color = 0;

                            for (int j=0; j < newPixels.size(); j++) {
                                Point oldpt1 = (Point)newPixels.get(j);
                                double distance = pt1.distance(oldpt1);
                                minDistance = Math.min(minDistance, distance);
                                // Ties keep the later candidate because equality is tested after
                                // the min update.
                                if (minDistance == distance) {
                                    color = (Integer)correspondingColors.get(pt1); 
                                    assocPoint = oldpt1;
                                }                                
                            } // for j

                            if (assocPoint != null) {

                                // The target may already have been recolored by an earlier entry
                                // of the list; then this cell is left unlinked.
                                if (translatedImage.getRGB(assocPoint.x, assocPoint.y) == 0xff0000) // Wasn't assigned to another closest cell !
                                    fillingFunction.fill(translatedImage, assocPoint.x, assocPoint.y, color); 
                            }
                        } // for i
                    } // if has new cells

                    // now color new regions with new colors !
                    for (int x=0; x < translated_W; x++) {
                        for (int y=0; y < translated_H; y++) {
                            int val = translatedImage.getRGB(x, y);
                            if (val == 0xff0000) {
                                int col5 = ImageUtils.new_unique_random_color(allColorsFound);
                                allColorsFound.add(col5);
                                fillingFunction.fill(translatedImage, x, y, col5);
                            } // if 
                        } // for y
                    } // for x // filling all unassociated cells !

                } // if (photoNum > 0)
                
                // remove corners markers 
                clearCorners(translatedImage, fillingFunction);

                // The frame's own area is cut back out of the common canvas before saving, so the
                // file lies on handCorrection.tif; buildOverlay reads this file.
                ImageSaver.save(10, new ImageResizer().resize(translatedImage.getSubimage(pt.x - borders[0], pt.y - borders[1], W, H), W, H), correctedImg + "/tracked_cells_resized.tif");

                // reinit
                correspondingColors.clear();
                correspondingArea.clear();

                // record cells of current image for next phase
                recordCellPixels(photoSet, photoNum, translatedImage, 
                        correspondingColors, correspondingArea, fillingFunction, 
                        referenceSizeTileWidth, referenceSizeTileHeight,
                        maxTranslationX, maxTranslationY, 
                        RGB2nb_and_method_as_String, 
                        max_translation_for_ScoringResolution,
                        scoring_method_index);
            } // for photoNum
        
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            fireError("\nError:\n" + exceptionAsString );
        }
    } // trackCells()
    

    public Object[] computeAlignment(
        ArrayList photoSet, 
        ArrayList planesTranslations, 
        int borders[], 
        int photoNum,
        int referenceSizeTileWidth,
        int referenceSizeTileHeight,
        int maxTranslationX, // respective max tiles translations 
        int maxTranslationY,
        String rgb_plane_to_score_with_and_method,
        int max_translation_for_ScoringResolution,
        int scoring_method_index
        ) {
        Rectangle[][] tilesLocations = null;
        Point2D.Double[][] offsets = null;
        
            // try to find best matching of next phase image into the current one
            if (referenceSizeTileWidth == 0 && referenceSizeTileHeight == 0)
                return null;
            if (maxTranslationX == 0 && maxTranslationY == 0)
                return null;

            //create tiles from potentially translated plane
            String path1 = (String)photoSet.get(photoNum);
            Point pt = (Point)planesTranslations.get(photoNum);
            ImageLoader pr1 = new ImageLoader();
            BufferedImage img1 = pr1.load(path1);

            BufferedImage correctedImg1 = CellExportTask.translateImage(borders[0],borders[1],borders[2],borders[3],img1,pt.x,pt.y);

            // no next phase to match
            if (photoNum + 1 >= photoSet.size())
                return null;
                        
            // apply correction on
            String path2 = (String)photoSet.get(photoNum+1);
            Point pt2 =(Point)planesTranslations.get(photoNum+1);
            ImageLoader pr2 = new ImageLoader();
            BufferedImage img2 = pr2.load(path2);
            BufferedImage correctedImg2 = CellExportTask.translateImage(borders[0],borders[1],borders[2],borders[3],img2,pt2.x,pt2.y);
            
            // get plane on which matching will be done !
            BufferedImage correctedImg1_to_use = null;
            BufferedImage correctedImg2_to_use = null; // to be matched against
            // The string is searched for "1", "2" or "3" in that order to pick the plane; any
            // other value matches on the full image.
            if (rgb_plane_to_score_with_and_method.contains("1")) { 
                correctedImg1_to_use = ImageColors.RGB2B(ImageColors.RGB2BGR(correctedImg1));
                correctedImg2_to_use = ImageColors.RGB2B(ImageColors.RGB2BGR(correctedImg2));
            } else if (rgb_plane_to_score_with_and_method.contains("2")) {
                correctedImg1_to_use = ImageColors.RGB2B(ImageColors.RGB2RBG(correctedImg1));
                correctedImg2_to_use = ImageColors.RGB2B(ImageColors.RGB2RBG(correctedImg2));
            } else if (rgb_plane_to_score_with_and_method.contains("3")) {
                correctedImg1_to_use = ImageColors.RGB2B(correctedImg1);
                correctedImg2_to_use = ImageColors.RGB2B(correctedImg2);
            } else {
                correctedImg1_to_use = correctedImg1;
                correctedImg2_to_use = correctedImg2;
            }
            
            ImageTiler imgTiler = new ImageTiler(correctedImg1_to_use, referenceSizeTileWidth, referenceSizeTileHeight, 2);
            // and try to best match 
            // get all pixels of img2
            int pixels2[] = correctedImg2_to_use.getRGB(0, 0, correctedImg2_to_use.getWidth(), correctedImg2_to_use.getHeight(), null, 0, correctedImg2_to_use.getWidth());
            // Only the first element of the matcher result is used as the per-tile offset grid.
            offsets = (Point2D.Double[][]) imgTiler.matchAllTiles(pixels2, maxTranslationX, maxTranslationY, max_translation_for_ScoringResolution, ImageUtils.getScoringMethod(scoring_method_index), ImageUtils.getScoringFlag(scoring_method_index))[0];
            tilesLocations = imgTiler.buildRectangleGrid();
        
        return new Object[]{tilesLocations, offsets};
    } // computeAlignment()
    
    public Point applyOffset(Point pt, Rectangle[][] tilesLocations, Point2D.Double[][] offsets) {
        if (tilesLocations == null || offsets == null)
            return pt;
            
        // find the tile containing this point, then translate it by the tile's offset
        for (int i=0; i < tilesLocations.length; i++) {
            // All rows are assumed to be as long as the first.
            for (int j=0; j < tilesLocations[0].length; j++) {
                if (tilesLocations[i][j].contains(pt)) {
                    Point2D.Double delta = offsets[i][j];

                    // Offsets are doubles added to int fields, so fractions are truncated toward
                    // zero.
                    pt.x += delta.x;
                    pt.y += delta.y;

                    // The given Point is changed in place and returned; the first tile containing
                    // it wins.
                    return pt;
                } // if

            } // for j
        } // for i
        
        return pt;
    } // applyOffset()
    
    public static void main(String args[]) {        
        ImageUtils.setMaxNbOfProcessorsToMaxPossible();

        ListReader LR = new ListReader();
        String list_path = "/D/sample_images_PA/test_tracking_based_on_manual_alignment/list.lst";

        LR.readList(list_path);

        new CellTracker().show_time = true;

        System.exit(0);
    }

}
