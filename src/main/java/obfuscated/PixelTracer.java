/*
 * Region analysis on raster images, built on an inherited breadth-first fill queue. Each flood
 * fill here calls reset(), recolours the region that matches its seed, and leaves the region's
 * coordinates in xs and ys, with size as the count and cursor as the read index. Many other
 * methods then read that queue: channel sums and means, dominant colour, thresholded centroid,
 * orientation axis, oriented box and strip image. So they describe whichever fill ran last on this
 * instance, and a fill must come before them. Contour methods pass collected border points to
 * traceContour, which walks neighbouring pixels into an ordered list for polygons and statistics
 * lines.
 */
package obfuscated;

import Commons.MyBufferedImage;

import MyShapes.MyPolygon2D;
import MyShapes.MyPolyline2D;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Instance state is the inherited queue plus the expansion position and the last outline declared
 * below. Each query that reads xs, ys and size depends on the most recent fill, so the order of
 * calls is fill first, then query; a second fill replaces the first one's pixels.
 */
public class PixelTracer extends FloodFill {

   /**
    * Maps each of the eight unit offsets (dx, dy) to its step length: 1 for axis steps and
    * ImageUtils.SQRT2 for diagonals. It is filled in the static block and looked up with new Point
    * keys, which works because Point compares by coordinates. It is shared by every instance.
    */
   public static final HashMap neighborDistances = new HashMap();

   /**
    * Holds the eight unit offsets in ring order, starting at (0, 1) and walking once around the
    * pixel. This is the same order used by neighborsOrDefault, directionIndex and
    * neighborOffsetReversed.
    */
   public static final ArrayList neighborOffsets;

   // position being expanded by the fills below
   int currentX, currentY;

   // last outline collected by collectRegion
   ArrayList regionPixels;

   public PixelTracer() {
      super();
   }

   /**
    * Averages coordinates held as parallel lists of int arrays: xs.get(i) pairs with ys.get(i),
    * and the inner loop runs over the y array's length, so each x array must be at least that
    * long. Example: xs = [{0, 2}] and ys = [{4, 6}] give (1, 5). With no points the division is
    * skipped and the result is (0, 0).
    */
   public Point2D.Double meanPosition(ArrayList xs, ArrayList ys) {
      double size = 0.0;
      double sumX = 0.0;
      double sumY = 0.0;

      int i;
      int[] xCoords;
      int[] yCoords;
      for (i = 0; i < xs.size(); ++i) {
         xCoords = (int[]) xs.get(i);
         yCoords = (int[]) ys.get(i);
         for (int j = 0; j < yCoords.length; ++j) {
            sumX += xCoords[j];
            sumY += yCoords[j];
            ++size;
         }
      }

      if (size > 0.0) {
         sumX /= size;
         sumY /= size;
      }

      Point2D.Double mass;
      mass = new Point2D.Double(sumX, sumY);

      return mass;
   }

   /**
    * Reads p's neighbourhood with the edge check of checkedNeighborhood, so a point on the image
    * border gives null.
    */
   public int[] neighborhoodAt(BufferedImage tmp, Point p,
                               boolean eightNeighborhood) {
      return this.checkedNeighborhood(tmp, p.x, p.y, eightNeighborhood);
   }

   /**
    * Returns null unless all eight neighbours lie inside the image, that is 1 <= i <= width-2 and
    * 1 <= j <= height-2. An edge pixel gives null even in 4-neighbour mode. traceBoundary and the
    * statistics methods rely on that null to skip edge pixels.
    */
   public int[] checkedNeighborhood(BufferedImage img, int i, int j,
                                    boolean eightNeighborhood) {
      if ((i - 1 >= 0) && ((i + 1) < img.getWidth()) && ((j - 1) >= 0)
              && ((j + 1) < img.getHeight())) {
         return this.neighborhood(img, i, j, eightNeighborhood);
      } else {
         return null;
      }
   }

   /**
    * In 8-neighbour mode each neighbour is read only when it lies inside the image; otherwise its
    * slot keeps 0. The centre goes to slot 8 and the slot order matches neighborhood. Example: at
    * (0, 0) of a 3x3 image, slots 0, 1, 4, 5 and 7 stay 0. If the centre itself is outside, the
    * result is null.
    */
   public int[] boundedNeighborhood(BufferedImage img, int i, int j,
                                    boolean eight_neighborhood) {
      if (eight_neighborhood) {
         int w = img.getWidth();
         int h = img.getHeight();
         int[] n = new int[9];
         if ((i >= 0) && (j >= 0) && i < w && j < h) {
            n[8] = img.getRGB(i, j);
            if (((j - 1) >= 0) && ((j - 1) < h)) {
               n[0] = img.getRGB(i, j - 1);
            }
            if (((i - 1) >= 0) && ((i - 1) < w)) {
               n[1] = img.getRGB(i - 1, j);
            }
            if (((i + 1) >= 0) && ((i + 1) < w)) {
               n[2] = img.getRGB(i + 1, j);
            }
            if (((j + 1) >= 0) && ((j + 1) < h)) {
               n[3] = img.getRGB(i, j + 1);
            }
            if (((j - 1) >= 0) && ((j - 1) < h) && ((i - 1) >= 0)
                    && ((i - 1) < w)) {
               n[4] = img.getRGB(i - 1, j - 1);
            }
            if (((j + 1) >= 0) && ((j + 1) < h) && ((i - 1) >= 0)
                    && ((i - 1) < w)) {
               n[5] = img.getRGB(i - 1, j + 1);
            }
            if (((j + 1) >= 0) && ((j + 1) < h) && ((i + 1) >= 0)
                    && ((i + 1) < w)) {
               n[6] = img.getRGB(i + 1, j + 1);
            }
            if (((j - 1) >= 0) && ((j - 1) < h) && ((i + 1) >= 0)
                    && ((i + 1) < w)) {
               n[7] = img.getRGB(i + 1, j - 1);
            }
         } else {
            return null;
         }

         return n;
      } else {
         // This 4-neighbour branch reads without bounds checks, so the caller must keep (i, j) at
         // least one pixel away from every edge.
         int[] n = new int[5];
         n[0] = img.getRGB(i, j - 1);
         n[1] = img.getRGB(i - 1, j);
         n[2] = img.getRGB(i + 1, j);
         n[3] = img.getRGB(i, j + 1);
         n[4] = img.getRGB(i, j);
         return n;
      }
   }

   /**
    * Reads without bounds checks, so (i, j) must sit at least one pixel inside every edge. Slot
    * layout: 0 is (0,-1), 1 is (-1,0), 2 is (1,0), 3 is (0,1); in 8 mode 4 is (-1,-1), 5 is
    * (-1,1), 6 is (1,1) and 7 is (1,-1). The centre comes last, at index 8 or 4. neighborOffset(k)
    * gives the offset of slot k, which edgeStatistics relies on.
    */
   public int[] neighborhood(BufferedImage img, int i, int j,
                             boolean eight_neighborhood) {
      if (eight_neighborhood) {

         int[] n = new int[9];
         n[0] = img.getRGB(i, j - 1);
         n[1] = img.getRGB(i - 1, j);
         n[2] = img.getRGB(i + 1, j);
         n[3] = img.getRGB(i, j + 1);
         n[4] = img.getRGB(i - 1, j - 1);
         n[5] = img.getRGB(i - 1, j + 1);
         n[6] = img.getRGB(i + 1, j + 1);
         n[7] = img.getRGB(i + 1, j - 1);
         // center
         n[8] = img.getRGB(i, j);
         return n;
      } else {
         int[] n = new int[5];
         n[0] = img.getRGB(i, j - 1);
         n[1] = img.getRGB(i - 1, j);
         n[2] = img.getRGB(i + 1, j);
         n[3] = img.getRGB(i, j + 1);
         n[4] = img.getRGB(i, j);
         return n;
      }
   }

   /**
    * Maps the four axis slots of neighborhood to offsets: 0 gives (0,-1), 1 gives (-1,0), 2 gives
    * (1,0) and 3 gives (0,1). Any other value gives (0,0).
    */
   public Point allocate(int dir) {
      int i = 0;
      int j = 0;
      switch (dir) {
         case 0:
            j = -1;
            break;
         case 1:
            i = -1;
            break;
         case 2:
            i = 1;
            break;
         case 3:
            j = 1;
            break;
      }
      return new Point(i, j);
   }

   /**
    * Extends the axis mapping with the diagonal slots 4 to 7, in the order used by neighborhood.
    * For example, 5 gives (-1, 1). Index 8 (the centre slot) or any other value falls through to
    * (0, 0).
    */
   public Point neighborOffset(int dir) {
      int i = 0;
      int j = 0;
      switch (dir) {
         case 0:
            j = -1;
            break;
         case 1:
            i = -1;
            break;
         case 2:
            i = 1;
            break;
         case 3:
            j = 1;
            break;
         case 4:
            i = -1;
            j = -1;
            break;
         case 5:
            i = -1;
            j = 1;
            break;
         case 6:
            i = 1;
            j = 1;
            break;
         case 7:
            i = 1;
            j = -1;
            break;

      }
      return new Point(i, j);
   }

   // neighbours in tracing order; pixels outside the image read as 0xff0000
   private int[] neighborsOrDefault(BufferedImage img, int i, int j) {
      // Ring order: 0 (0,1), 1 (-1,1), 2 (-1,0), 3 (-1,-1), 4 (0,-1), 5 (1,-1), 6 (1,0), 7 (1,1).
      // Neighbouring indices are neighbouring pixels, so traceContour can scan by counting up and
      // wrapping. The 0xff0000 filler is neither 0 nor 0xffffff, so an off-image slot can be
      // neither a start direction nor a border pixel for the tracer.
      int[] neigh;
      neigh = new int[8];
      if (j + 1 < img.getHeight()) {
         neigh[0] = img.getRGB(i, j + 1);

      } else {
         neigh[0] = 0xff0000;
      }
      if (i - 1 >= 0 && j + 1 < img.getHeight()) {
         neigh[1] = img.getRGB(i - 1, j + 1);
      } else {
         neigh[1] = 0xff0000;
      }
      if (i - 1 >= 0) {
         neigh[2] = img.getRGB(i - 1, j);
      } else {
         neigh[2] = 0xff0000;
      }
      if (i - 1 >= 0 && j - 1 >= 0) {
         neigh[3] = img.getRGB(i - 1, j - 1);
      } else {
         neigh[3] = 0xff0000;
      }
      if (j - 1 >= 0) {
         neigh[4] = img.getRGB(i, j - 1);
      } else {
         neigh[4] = 0xff0000;
      }
      if (i + 1 < img.getWidth() && j - 1 >= 0) {
         neigh[5] = img.getRGB(i + 1, j - 1);
      } else {
         neigh[5] = 0xff0000;
      }
      if (i + 1 < img.getWidth()) {
         neigh[6] = img.getRGB(i + 1, j);
      } else {
         neigh[6] = 0xff0000;
      }
      if (i + 1 < img.getWidth() && j + 1 < img.getHeight()) {
         neigh[7] = img.getRGB(i + 1, j + 1);
      } else {
         neigh[7] = 0xff0000;
      }
      return neigh;
   }

   /**
    * Inverse of neighborOffsetReversed: maps a unit offset to its ring index. Any other offset,
    * including (0, 0) or a jump of two pixels, falls back to 0. Example: (-1, -1) gives 3.
    */
   private int directionIndex(Point p) {
      if (p.x == 0 && p.y == 1) {
         return 0;
      } else if (p.x == -1 && p.y == 1) {
         return 1;
      }
      else if (p.x == -1 && p.y == 0) {
         return 2;
      }
      else if (p.x == -1 && p.y == -1) {
         return 3;
      } else if (p.x == 0 && p.y == -1) {
         return 4;
      } else if (p.x == 1 && p.y == -1) {
         return 5;
      } else if (p.x == 1 && p.y == 0) {
         return 6;
      } else if (p.x == 1 && p.y == 1) {
         return 7;
      }
      return 0;
   }

   /**
    * Maps a ring index to its offset in the same order as neighborsOrDefault. For example, 3 gives
    * (-1, -1) and 6 gives (1, 0). Indices outside 0 to 7 give (0, 0).
    */
   private Point neighborOffsetReversed(int dir) {
      int i = 0;
      int j = 0;
      switch (dir) {
         case 0:
            j = 1;
            break;
         case 1:
            i = -1;
            j = 1;
            break;
         case 2:
            i = -1;
            break;
         case 3:
            i = -1;
            j = -1;
            break;
         case 4:
            j = -1;
            break;

         case 5:
            i = 1;
            j = -1;
            break;
         case 6:
            i = 1;
            break;
         case 7:
            i = 1;
            j = 1;
            break;
      }
      return new Point(i, j);
   }

   /**
    * dColor is the seed's colour before the fill. The border test compares each queued pixel's 3x3
    * block, centre included, against dColor. paintRegion(img, dColor) runs just before that test
    * and paintRegion(img, color) just after it. The kept pixels are then ordered by
    * ImageUtils.orderPoints.
    */
   public ArrayList traceBoundary(BufferedImage img, int i, int j, int color) {
      int dColor = img.getRGB(i, j);
      floodFill8IncludingWhite(img, i, j, color);
      paintRegion(img, dColor);
      ArrayList p = new ArrayList();
      // A queued pixel one step from the image edge gets a null neighbourhood and is never kept,
      // even if it lies on the region's border.
      for (int z = 0; z < size; z++) {
         int x = xs[z];
         int y = ys[z];
         int[] neigh = checkedNeighborhood(img, x, y, true);
         if (neigh != null) {
            if (hasColorOtherThan(neigh, dColor)) {
               p.add(new Point(x, y));
            }
         }
      }

      paintRegion(img, color);
      ArrayList out = ImageUtils.orderPoints(p);
      return out;
   }

   /**
    * Returns the distinct colours under the queued pixels, skipping 0 and 0xffffff. The order
    * follows HashSet iteration, so it is unspecified. img must be at least as large as the image
    * that was filled, because it is read at the queued coordinates.
    */
   public ArrayList reserveImage(BufferedImage img) {
      HashSet colors = new HashSet();
      for (int z = 0; z < this.size; z++) {
         int color = img.getRGB(this.xs[z], this.ys[z]);
         if (color == 0 || color == 0xffffff) {
            continue;
         }
         colors.add(color);
      }
      return new ArrayList(colors);
   }

   /**
    * Counts how often each colour occurs under the queued pixels. With the flag set, both 0 and
    * 0xffffff are skipped; otherwise only 0 is skipped. Example: colours [5, 5, 7] give {5: 2, 7:
    * 1}. Collections.frequency scans the whole list once per distinct colour.
    */
   private HashMap colorCounts(BufferedImage img, boolean delete0xffffmask) {
      ArrayList vars = new ArrayList();
      if (delete0xffffmask) {
         for (int z = 0; z < this.size; z++) {
            int color = img.getRGB(this.xs[z], this.ys[z]);
            if (color == 0 || color == 0xffffff) {
               continue;
            }
            vars.add(color);
         }
      } else {
         for (int z = 0; z < this.size; z++) {
            int color = img.getRGB(this.xs[z], this.ys[z]);
            if (color == 0) {
               continue;
            }
            vars.add(color);
         }
      }
      HashSet vars2 = new HashSet(vars);

      HashMap colorsFrequency = new HashMap();

      ArrayList single = new ArrayList(vars2);
      for (int i = 0; i < single.size(); i++) {
         int color = (int) single.get(i);
         colorsFrequency.put(color, Collections.frequency(vars, color));

      }
      return colorsFrequency;
   }

   /**
    * Picks the colour with the highest count. Because the comparison is strict, a tie goes to
    * whichever key the HashMap yields first. An empty region, or one made only of skipped colours,
    * returns 0.
    */
   public int dominantColor(BufferedImage img, boolean delete0xffffmask) {
      int color = 0;
      int count = -1;
      HashMap colorCount = colorCounts(img, delete0xffffmask);
      Set<Integer> keys = colorCount.keySet();
      for (int key : keys) {
         int count_temp = (int) colorCount.get(key);
         if (count_temp > count) {
            color = key;
            count = count_temp;
         }
      }
      return color;
   }

   /**
    * Returns {sum, size, average} of one 8-bit channel over the queued pixels. The red flag
    * selects shift 16 and overrides green's shift 8; with neither set the shift is 0, which
    * selects the lowest byte. Example: pixel 0x00123456 with green set contributes 0x34 = 52. For
    * a 16-bit MyBufferedImage the whole getRGB value is summed unmasked. The average is 0 for an
    * empty queue.
    */
   public double[] channelSums(BufferedImage img, boolean red, boolean green,
                               boolean blue) {
      double sum = 0.0;
      boolean use48Bits = false;
      if (img instanceof MyBufferedImage) {
         MyBufferedImage tmp = (MyBufferedImage) img;
         use48Bits = tmp.is16Bits();
      }
      if (use48Bits) {
         for (int z = 0; z < this.size; z++) {
            int c = img.getRGB(this.xs[z], this.ys[z]);
            sum += c;
         }
      } else {
         int component = 0;
         if (green) {
            component = 8;
         }
         if (red) {
            component = 16;
         }
         for (int z = 0; z < this.size; z++) {
            int c = img.getRGB(this.xs[z], this.ys[z]);
            c = (c >> component) & 0xff;
            sum += c;
         }
      }
      double avg = 0.0;
      if (this.size > 0) {
         avg = sum / this.size;
      }

      return new double[]{sum, this.size, avg};
   }

   /**
    * Picks the channel the same way as channelSums. Each queued pixel whose value exceeds
    * threshold is set to 0xff0000 in thresholdedImg and adds to the coordinate mean. Example: only
    * (2,3) and (4,5) pass, giving centroid (3,4). Returns {thresholdedImg, centroid}; the centroid
    * is null when no pixel passes.
    */
   public Object[] thresholdCentroid(BufferedImage img,
                                     BufferedImage thresholdedImg, boolean red,
                                     boolean green, boolean blue,
                                     int threshold) {
      Object[] dataPair = new Object[2];
      Point2D.Double centroid = new Point2D.Double();

      double total = 0;
      boolean use48Bits = false;
      if (img instanceof MyBufferedImage) {
         MyBufferedImage tmp = (MyBufferedImage) img;
         use48Bits = tmp.is16Bits();
      }
      if (use48Bits) {
         for (int z = 0; z < this.size; z++) {
            int c = img.getRGB(this.xs[z], this.ys[z]);
            if (c > threshold) {
               thresholdedImg.setRGB(this.xs[z], this.ys[z], 0xff0000);
               centroid.x += this.xs[z];
               centroid.y += this.ys[z];
               total++;
            }
         }
      } else {
         int component = 0;
         if (green) {
            component = 8;
         }
         if (red) {
            component = 16;
         }
         for (int z = 0; z < this.size; z++) {
            int c = img.getRGB(this.xs[z], this.ys[z]);
            c = (c >> component) & 0xff;
            if (c > threshold) {
               thresholdedImg.setRGB(this.xs[z], this.ys[z], 0xff0000);
               centroid.x += this.xs[z];
               centroid.y += this.ys[z];
               total++;
            }
         }
      }

      if (total != 0) {
         centroid.x /= total;
         centroid.y /= total;
      } else {
         centroid = null;
      }
      Point2D.Double deepcopy = null;
      if (centroid != null) {
         deepcopy = new Point2D.Double(centroid.x, centroid.y);
      }
      dataPair[0] = thresholdedImg;
      dataPair[1] = deepcopy;
      return dataPair;
   }

   // floods the region of the seed colour and collects the colours of img1
   // that touch it (black and white excluded)
   public ArrayList floodFillNeighborColors(BufferedImage img,
                                            BufferedImage img1, int i, int j,
                                            int color) {
      // Works as a breadth-first queue: cursor reads entries and size appends them, and each pixel
      // is recoloured when queued, so it cannot be queued twice. A seed already equal to color, or
      // equal to 0xffffff or 0, returns an empty list and leaves img unchanged. The region grows
      // 4-connected over pixels equal to c0. img1 is read at the same coordinates, so it must be
      // at least as large as img.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();

      ArrayList colors = new ArrayList();
      int c0 = img.getRGB(i, j);

      if (c0 == color) {
         return colors;
      }
      if (c0 == 0xffffff) {
         return colors;
      }
      if (c0 == 0) {
         return colors;
      }

      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;
         // When the queue reaches w*h - 9 entries, the method returns at once with the colours
         // gathered so far and part of the region left unfilled. Example: a 10x10 image stops at
         // 91 queued pixels.
         if (size >= w * h - 9) {
            return colors;
         }
         // On each axis side, only a neighbour that is not taken into the region is checked in
         // img1. A non-zero, non-white img1 value is added once; ArrayList.contains keeps the list
         // free of duplicates.
         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0 && img1.getRGB(x - 1, y) != 0) {
            if (!colors.contains(img1.getRGB(x - 1, y))
                    && img1.getRGB(x - 1, y) != 0xffffff) {
               colors.add(img1.getRGB(x - 1, y));
            }

         }
         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w && img1.getRGB(x + 1, y) != 0) {
            if (!colors.contains(img1.getRGB(x + 1, y))
                    && img1.getRGB(x + 1, y) != 0xffffff) {
               colors.add(img1.getRGB(x + 1, y));
            }
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0 && img1.getRGB(x, y - 1) != 0) {
            if (!colors.contains(img1.getRGB(x, y - 1))
                    && img1.getRGB(x, y - 1) != 0xffffff) {
               colors.add(img1.getRGB(x, y - 1));
            }
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h && img1.getRGB(x, y + 1) != 0) {
            if (!colors.contains(img1.getRGB(x, y + 1))
                    && img1.getRGB(x, y + 1) != 0xffffff) {
               colors.add(img1.getRGB(x, y + 1));
            }
         }
         // The four diagonals never extend the region. Their img1 colours are collected whether or
         // not that pixel belongs to the region.
         if (x - 1 >= 0 && y - 1 >= 0 && img1.getRGB(x - 1, y - 1) != 0) {
            if (!colors.contains(img1.getRGB(x - 1, y - 1))
                    && img1.getRGB(x - 1, y - 1) != 0xffffff) {
               colors.add(img1.getRGB(x - 1, y - 1));
            }

         }
         if (x + 1 < w && y + 1 < h && img1.getRGB(x + 1, y + 1) != 0) {
            if (!colors.contains(img1.getRGB(x + 1, y + 1))
                    && img1.getRGB(x + 1, y + 1) != 0xffffff) {
               colors.add(img1.getRGB(x + 1, y + 1));

            }

         }
         if (y - 1 >= 0 && x + 1 < w && img1.getRGB(x + 1, y - 1) != 0) {
            if (!colors.contains(img1.getRGB(x + 1, y - 1))
                    && img1.getRGB(x + 1, y - 1) != 0xffffff) {
               colors.add(img1.getRGB(x + 1, y - 1));
            }

         }
         if (y + 1 < h && x - 1 >= 0 && img1.getRGB(x - 1, y + 1) != 0) {
            if (!colors.contains(img1.getRGB(x - 1, y + 1))
                    && img1.getRGB(x - 1, y + 1) != 0xffffff) {
               colors.add(img1.getRGB(x - 1, y + 1));
            }
         }

      }
      return colors;
   }

   // flood fill that accepts neighbours whose masked channel lies within
   // tolerance / 2 of the seed's
   public void floodFillTolerant(BufferedImage img, int i, int j, int color,
                                 int max_neighbors, boolean clearExistingPoints,
                                 int tolerance, int shift, int maskComponent) {
      // Only the masked channel value (pixel >> shift & maskComponent) is compared. A neighbour is
      // accepted when that value lies in [c1 - w2, c1 + w2], where c1 is the seed's value. Integer
      // halving: tolerance 10 gives w2 = 5, so c1 = 100 accepts 95 to 105; tolerance 5 gives w2 =
      // 2. Pixels already equal to color are excluded, which stops requeueing.
      this.reset();
      int w = img.getWidth();
      int h = img.getHeight();
      int w2 = tolerance / 2;
      int c0 = img.getRGB(i, j);

      if (c0 == color) {
         return;
      }
      int c1 = c0 >> shift & maskComponent;
      // clearExistingPoints refuses a seed whose masked value equals 0xffffff. This can only match
      // when maskComponent keeps all 24 low bits after the shift.
      if (c1 == 0xffffff && clearExistingPoints) {
         return;
      }

      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;

         // The fill stops once size reaches w*h minus (max_neighbors + 1): w*h - 5 for
         // 4-connectivity and w*h - 9 for 8-connectivity. The region may then be only partly
         // recoloured.
         if (size >= w * h - (max_neighbors + 1)) {
            return;
         }
         if (x - 1 >= 0 && img.getRGB(x - 1, y) != color
                 && (img.getRGB(x - 1, y) >> shift & maskComponent) <= (c1 + w2)
                 && (img.getRGB(x - 1, y) >> shift & maskComponent) >= (c1 - w2)) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         }

         if (x + 1 < w && img.getRGB(x + 1, y) != color
                 && (img.getRGB(x + 1, y) >> shift & maskComponent) <= (c1 + w2)
                 && (img.getRGB(x + 1, y) >> shift & maskComponent) >= (c1 - w2)) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) != color
                 && (img.getRGB(x, y - 1) >> shift & maskComponent) <= (c1 + w2)
                 && (img.getRGB(x, y - 1) >> shift & maskComponent) >= (c1 - w2)) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         }

         if (y + 1 < h && img.getRGB(x, y + 1) != color
                 && (img.getRGB(x, y + 1) >> shift & maskComponent) <= (c1 + w2)
                 && (img.getRGB(x, y + 1) >> shift & maskComponent) >= (c1 - w2)) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         }

         // Only a value of exactly 8 adds the diagonal neighbours; any other max_neighbors value
         // keeps the fill 4-connected.
         if (max_neighbors == 8) {
            if (x - 1 >= 0 && y - 1 >= 0 && img.getRGB(x - 1, y - 1) != color
                    && (img.getRGB(x - 1, y - 1) >> shift & maskComponent) <= (c1
                    + w2)
                    && (img.getRGB(x - 1, y - 1) >> shift & maskComponent) >= (c1
                    - w2)) {
               img.setRGB(x - 1, y - 1, color);
               xs[size] = x - 1;
               ys[size] = y - 1;
               size++;
            }
            if (x + 1 < w && y + 1 < h && img.getRGB(x + 1, y + 1) != color
                    && (img.getRGB(x + 1, y + 1) >> shift & maskComponent) <= (c1
                    + w2)
                    && (img.getRGB(x + 1, y + 1) >> shift & maskComponent) >= (c1
                    - w2)) {
               img.setRGB(x + 1, y + 1, color);
               xs[size] = x + 1;
               ys[size] = y + 1;
               size++;
            }
            if (y - 1 >= 0 && x + 1 < w && img.getRGB(x + 1, y - 1) != color
                    && (img.getRGB(x + 1, y - 1) >> shift & maskComponent) <= (c1
                    + w2)
                    && (img.getRGB(x + 1, y - 1) >> shift & maskComponent) >= (c1
                    - w2)) {
               img.setRGB(x + 1, y - 1, color);
               xs[size] = x + 1;
               ys[size] = y - 1;
               size++;
            }
            if (y + 1 < h && x - 1 >= 0 && img.getRGB(x - 1, y + 1) != color
                    && (img.getRGB(x - 1, y + 1) >> shift & maskComponent) <= (c1
                    + w2)
                    && (img.getRGB(x - 1, y + 1) >> shift & maskComponent) >= (c1
                    - w2)) {
               img.setRGB(x - 1, y + 1, color);
               xs[size] = x - 1;
               ys[size] = y + 1;
               size++;
            }
         }

      }
   }

   // flood fill that accepts neighbours whose masked channel does not exceed
   // the mask value at the current pixel
   public void floodFillTolerantMasked(BufferedImage img, int i, int j,
                                       int color, int max_neighbors,
                                       boolean clearExistingPoints,
                                       BufferedImage mask, int shift,
                                       int maskComponent) {
      // The bound varies per pixel and has no lower limit. A neighbour of (x, y) is accepted when
      // its masked channel is at most mask.getRGB(x, y), the full int of the mask image at the
      // pixel being expanded, not at the neighbour. mask must cover every pixel of img that the
      // fill can reach.
      this.reset();
      int w = img.getWidth();
      int h = img.getHeight();

      int c0 = img.getRGB(i, j);

      if (c0 == color) {
         return;
      }
      int c1 = c0 >> shift & maskComponent;
      if (c1 == 0xffffff && clearExistingPoints) {
         return;
      }
      // The seed's masked value must not exceed the mask value at the seed; otherwise nothing is
      // filled and the queue stays reset.
      if (c1 > mask.getRGB(i, j)) {
         return;
      }

      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;

         if (size >= w * h - (max_neighbors + 1)) {
            return;
         }
         // The bound is read once per dequeued pixel and applies to all of that pixel's
         // neighbours.
         int maxLocalTollerance = mask.getRGB(x, y);
         if (x - 1 >= 0 && img.getRGB(x - 1, y) != color
                 && (img.getRGB(x - 1, y) >> shift & maskComponent) <= (maxLocalTollerance)) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;

         }

         if (x + 1 < w && img.getRGB(x + 1, y) != color
                 && (img.getRGB(x + 1, y) >> shift & maskComponent) <= (maxLocalTollerance)) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;

         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) != color
                 && (img.getRGB(x, y - 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;

         }

         if (y + 1 < h && img.getRGB(x, y + 1) != color
                 && (img.getRGB(x, y + 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         }

         if (max_neighbors == 8) {
            if (x - 1 >= 0 && y - 1 >= 0 && img.getRGB(x - 1, y - 1) != color
                    && (img.getRGB(x - 1, y - 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
               img.setRGB(x - 1, y - 1, color);
               xs[size] = x - 1;
               ys[size] = y - 1;
               size++;
            }

            if (x + 1 < w && y + 1 < h && img.getRGB(x + 1, y + 1) != color
                    && (img.getRGB(x + 1, y + 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
               img.setRGB(x + 1, y + 1, color);
               xs[size] = x + 1;
               ys[size] = y + 1;
               size++;
            }

            if (y - 1 >= 0 && x + 1 < w && img.getRGB(x + 1, y - 1) != color
                    && (img.getRGB(x + 1, y - 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
               img.setRGB(x + 1, y - 1, color);
               xs[size] = x + 1;
               ys[size] = y - 1;
               size++;
            }

            if (y + 1 < h && x - 1 >= 0 && img.getRGB(x - 1, y + 1) != color
                    && (img.getRGB(x - 1, y + 1) >> shift & maskComponent) <= (maxLocalTollerance)) {
               img.setRGB(x - 1, y + 1, color);
               xs[size] = x - 1;
               ys[size] = y + 1;
               size++;
            }

         }

      }
   }

   /**
    * Runs a 4-connected tolerant fill that never refuses a seed for being 0xffffff, because
    * clearExistingPoints is false.
    */
   public void floodFill(BufferedImage image, int startX, int startY, int color,
                         int tollerance, int shift, int maskComponent) {
      floodFillTolerant(image, startX, startY, color, 4, false, tollerance, shift,
              maskComponent);
   }

   /**
    * Runs a 4-connected fill bounded by the mask image, again with clearExistingPoints false.
    */
   public void floodFillMasked(BufferedImage image, int startX, int startY,
                               int color, BufferedImage tolerance, int shift,
                               int maskComponent) {
      floodFillTolerantMasked(image, startX, startY, color, 4, false, tolerance,
              shift, maskComponent);
   }

   // floods the region of the seed colour and returns the other colours that
   // touch it
   public HashSet floodFillBorderColors(BufferedImage img, int i, int j,
                                        int color) {
      // The region grows 4-connected over pixels equal to c0 and stays painted with color
      // afterwards. A seed already equal to color, or equal to 0xffffff, returns an empty set.
      // currentX and currentY track the pixel being expanded and keep the last one after the loop.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();
      HashSet border = new HashSet();
      int c0 = img.getRGB(i, j);

      if (c0 == color) {
         return border;
      }
      if (c0 == 0xffffff) {
         return border;
      }
      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         currentX = xs[cursor];
         currentY = ys[cursor];
         int x = currentX;
         int y = currentY;
         cursor++;
         // This uses break rather than return, so the two removals below still run on the partial
         // set.
         if (size >= w * h - 9) {
            break;
         }
         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0 && img.getRGB(x - 1, y) != color) {
            if (!border.contains(img.getRGB(x - 1, y))) {
               border.add(img.getRGB(x - 1, y));

            }

         }
         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w && img.getRGB(x + 1, y) != color) {
            if (!border.contains(img.getRGB(x + 1, y))) {
               border.add(img.getRGB(x + 1, y));
            }
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0 && img.getRGB(x, y - 1) != color) {
            if (!border.contains(img.getRGB(x, y - 1))) {
               border.add(img.getRGB(x, y - 1));
            }
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h && img.getRGB(x, y + 1) != color) {
            if (!border.contains(img.getRGB(x, y + 1))) {
               border.add(img.getRGB(x, y + 1));
            }
         }
         // Diagonal neighbours are only excluded when they equal color. So an unvisited diagonal
         // pixel of colour c0 can enter the set, which the c0 removal at the end undoes.
         if (x - 1 >= 0 && y - 1 >= 0 && img.getRGB(x - 1, y - 1) != color) {
            if (!border.contains(img.getRGB(x - 1, y - 1))) {
               border.add(img.getRGB(x - 1, y - 1));
            }

         }
         if (x + 1 < w && y + 1 < h && img.getRGB(x + 1, y + 1) != color) {
            if (!border.contains(img.getRGB(x + 1, y + 1))) {
               border.add(img.getRGB(x + 1, y + 1));

            }

         }
         if (y - 1 >= 0 && x + 1 < w && img.getRGB(x + 1, y - 1) != color) {
            if (!border.contains(img.getRGB(x + 1, y - 1))) {
               border.add(img.getRGB(x + 1, y - 1));
            }

         }
         if (y + 1 < h && x - 1 >= 0 && img.getRGB(x - 1, y + 1) != color) {
            if (!border.contains(img.getRGB(x - 1, y + 1))) {
               border.add(img.getRGB(x - 1, y + 1));
            }
         }

      }
      // color is never added, because every add requires a value different from color. c0 can
      // enter through the diagonal checks, so removing it leaves only the colours of other
      // regions.
      border.remove(color);
      border.remove(c0);
      return border;
   }

   // floods the region of the seed colour and returns the points of the outer
   // structure colour that touch it
   public ArrayList floodFillBoundaryPoints(BufferedImage img, int i, int j,
                                            int color, int color_of_outter_structure) {
      // The region grows 4-connected over c0. The method returns the coordinates of axis and
      // diagonal neighbours whose colour is exactly color_of_outter_structure, in discovery order.
      // ArrayList.contains deduplicates them, at a linear cost per check. A call is refused, with
      // a message on standard error, when color equals the outer colour; it also returns empty for
      // a seed already equal to color or equal to 0xffffff. The region stays painted with color.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();
      ArrayList border = new ArrayList();
      int c0 = img.getRGB(i, j);
      if (color == color_of_outter_structure) {
         System.err
                 .println("color_of_outter_structure is the same as flooding color please fix this");
         return border;
      }
      if (c0 == color) {
         return border;
      }
      if (c0 == 0xffffff) {
         return border;
      }
      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         currentX = xs[cursor];
         currentY = ys[cursor];
         int x = currentX;
         int y = currentY;
         cursor++;
         // Once the queue reaches w*h - 9, the border collected so far is returned, and the region
         // is only partly painted.
         if (size >= w * h - 9) {
            return border;
         }
         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0
                 && img.getRGB(x - 1, y) == color_of_outter_structure) {
            if (!border.contains(new Point(x - 1, y))) {
               border.add(new Point(x - 1, y));
            }

         }
         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w
                 && img.getRGB(x + 1, y) == color_of_outter_structure) {

            if (!border.contains(new Point(x + 1, y))) {

               border.add(new Point(x + 1, y));

            }

         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0
                 && img.getRGB(x, y - 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x, y - 1))) {
               border.add(new Point(x, y - 1));
            }
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h
                 && img.getRGB(x, y + 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x, y + 1))) {
               border.add(new Point(x, y + 1));
            }
         }
         if (x - 1 >= 0 && y - 1 >= 0
                 && img.getRGB(x - 1, y - 1) == color_of_outter_structure
                 && !border.contains(new Point(x - 1, y - 1))) {
            border.add(new Point(x - 1, y - 1));
         }
         if (x + 1 < w && y + 1 < h
                 && img.getRGB(x + 1, y + 1) == color_of_outter_structure
                 && !border.contains(new Point(x + 1, y + 1))) {
            border.add(new Point(x + 1, y + 1));
         }
         if (y - 1 >= 0 && x + 1 < w
                 && img.getRGB(x + 1, y - 1) == color_of_outter_structure
                 && !border.contains(new Point(x + 1, y - 1))) {
            border.add(new Point(x + 1, y - 1));
         }
         if (y + 1 < h && x - 1 >= 0
                 && img.getRGB(x - 1, y + 1) == color_of_outter_structure
                 && !border.contains(new Point(x - 1, y + 1))) {
            border.add(new Point(x - 1, y + 1));
         }

      }
      return border;
   }

   public ArrayList floodFillAdjacentColors(BufferedImage img, int i, int j,
                                            int color, int color_of_outter_structure) {
      // Runs in two phases. The first is the same fill as floodFillBoundaryPoints, but it gathers
      // outer-colour neighbour points in a HashSet and then restores the region to c0. The second
      // reads the 8 neighbours of each gathered point and returns their distinct colours other
      // than 0, 0xffffff and c0, so the outer colour itself can appear. Refusals return a new
      // empty list; the colour clash prints to standard output.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();
      HashSet border = new HashSet();
      int c0 = img.getRGB(i, j);
      if (color == color_of_outter_structure) {
         System.out
                 .println("color_of_outter_structure is the same as flooding color please fix this");
         return new ArrayList();
      }
      if (c0 == color) {
         return new ArrayList();
      }
      if (c0 == 0xffffff) {
         return new ArrayList();
      }
      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;
         // This uses break, so the restore loop below still runs after an early stop.
         if (size >= w * h - 9) {
            break;
         }
         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0
                 && img.getRGB(x - 1, y) == color_of_outter_structure) {

            border.add(new Point(x - 1, y));

         }

         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w
                 && img.getRGB(x + 1, y) == color_of_outter_structure) {

            border.add(new Point(x + 1, y));

         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0
                 && img.getRGB(x, y - 1) == color_of_outter_structure) {

            border.add(new Point(x, y - 1));

         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h
                 && img.getRGB(x, y + 1) == color_of_outter_structure) {

            border.add(new Point(x, y + 1));

         }

         if (x - 1 >= 0 && y - 1 >= 0
                 && img.getRGB(x - 1, y - 1) == color_of_outter_structure) {

            border.add(new Point(x - 1, y - 1));

         }
         if (x + 1 < w && y + 1 < h
                 && img.getRGB(x + 1, y + 1) == color_of_outter_structure) {

            border.add(new Point(x + 1, y + 1));
         }
         if (y - 1 >= 0 && x + 1 < w
                 && img.getRGB(x + 1, y - 1) == color_of_outter_structure) {

            border.add(new Point(x + 1, y - 1));
         }
         if (y + 1 < h && x - 1 >= 0
                 && img.getRGB(x - 1, y + 1) == color_of_outter_structure) {

            border.add(new Point(x - 1, y + 1));

         }

      }

      // restore the original colour of the region
      for (int z = 0; z < size; z++) {
         img.setRGB(xs[z], ys[z], c0);
      }

      ArrayList border_sequential = new ArrayList(border);

      HashSet border_neighbors = new HashSet();
      for (int z = 0; z < border_sequential.size(); z++) {
         Point p = (Point) border_sequential.get(z);

         // Points on the outermost row or column are skipped, so their neighbours are never read
         // out of bounds.
         if (p.x > 0 && p.y > 0 && p.x < w - 1 && p.y < h - 1) {
            int[] n;
            n = new int[8];
            n[0] = img.getRGB(p.x, p.y - 1);
            n[1] = img.getRGB(p.x - 1, p.y);
            n[2] = img.getRGB(p.x + 1, p.y);
            n[3] = img.getRGB(p.x, p.y + 1);
            n[5] = img.getRGB(p.x + 1, p.y - 1);
            n[6] = img.getRGB(p.x - 1, p.y + 1);
            n[7] = img.getRGB(p.x + 1, p.y + 1);
            n[4] = img.getRGB(p.x - 1, p.y - 1);
            for (int w1 = 0; w1 < n.length; w1++) {
               if (n[w1] != 0 && n[w1] != 0xffffff && n[w1] != c0) {
                  border_neighbors.add(n[w1]);
               }
            }

         }

      }
      border_sequential = new ArrayList(border_neighbors);

      return border_sequential;
   }

   // like floodFillBoundaryPoints, but the region is flooded 8-connected
   public ArrayList floodFillEdgePoints(BufferedImage img, int i, int j,
                                        int color, int color_of_outter_structure) {
      // Same collection rule as floodFillBoundaryPoints, but the region grows 8-connected. Each of
      // the eight neighbours is either queued, when it equals c0, or recorded, when it has the
      // outer colour. A seed of 0 is also refused, and the colour clash prints to standard output.
      // The region stays painted with color.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();
      ArrayList border = new ArrayList();
      int c0 = img.getRGB(i, j);
      if (color == color_of_outter_structure) {
         System.out
                 .println("color_of_outter_structure is the same as flooding color please fix this");
         return border;
      }
      if (c0 == color) {
         return border;
      }
      if (c0 == 0xffffff) {
         return border;
      }
      if (c0 == 0) {
         return border;

      }
      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;
         if (size >= w * h - 9) {
            return border;
         }
         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0
                 && img.getRGB(x - 1, y) == color_of_outter_structure) {
            if (!border.contains(new Point(x - 1, y))) {
               border.add(new Point(x - 1, y));
            }
         }
         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w
                 && img.getRGB(x + 1, y) == color_of_outter_structure) {
            if (!border.contains(new Point(x + 1, y))) {
               border.add(new Point(x + 1, y));
            }

         }
         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0
                 && img.getRGB(x, y - 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x, y - 1))) {
               border.add(new Point(x, y - 1));

            }

         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h
                 && img.getRGB(x, y + 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x, y + 1))) {
               border.add(new Point(x, y + 1));

            }

         }
         if (x - 1 >= 0 && y - 1 >= 0 && img.getRGB(x - 1, y - 1) == c0) {
            img.setRGB(x - 1, y - 1, color);
            xs[size] = x - 1;
            ys[size] = y - 1;
            size++;
         } else if (x - 1 >= 0 && y - 1 >= 0
                 && img.getRGB(x - 1, y - 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x - 1, y - 1))) {
               border.add(new Point(x - 1, y - 1));

            }

         }
         if (x + 1 < w && y + 1 < h && img.getRGB(x + 1, y + 1) == c0) {
            img.setRGB(x + 1, y + 1, color);
            xs[size] = x + 1;
            ys[size] = y + 1;
            size++;
         } else if (x + 1 < w && y + 1 < h
                 && img.getRGB(x + 1, y + 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x + 1, y + 1))) {
               border.add(new Point(x + 1, y + 1));

            }

         }
         if (y - 1 >= 0 && x + 1 < w && img.getRGB(x + 1, y - 1) == c0) {
            img.setRGB(x + 1, y - 1, color);
            xs[size] = x + 1;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0 && x + 1 < w
                 && img.getRGB(x + 1, y - 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x + 1, y - 1))) {
               border.add(new Point(x + 1, y - 1));

            }

         }
         if (y + 1 < h && x - 1 >= 0 && img.getRGB(x - 1, y + 1) == c0) {
            img.setRGB(x - 1, y + 1, color);
            xs[size] = x - 1;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h && x - 1 >= 0
                 && img.getRGB(x - 1, y + 1) == color_of_outter_structure) {
            if (!border.contains(new Point(x - 1, y + 1))) {
               border.add(new Point(x - 1, y + 1));

            }
         }

      }
      return border;
   }

   // most frequent colour of img_colors under the region of the seed pixel,
   // ignoring white and the given outer structure colour
   public int dominantNeighborColor(BufferedImage img,
                                    BufferedImage img_colors, int i, int j,
                                    int color_of_outter_structure) {
      // Fills the 4-connected region of c0 with the marker 0x0000ff, then a second fill turns the
      // marker back into c0. The first fill tallies img_colors under each newly queued pixel,
      // skipping 0xffffff. The seed is never tallied, because counting happens only when a
      // neighbour is queued. Returns 0 for an out-of-range seed, a 0xffffff seed or no tallies,
      // and returns the marker itself when the seed already has the marker colour.
      reset();
      int centroid_color = 0;
      ArrayList neighbor_color = new ArrayList();
      int w = img.getWidth();
      int h = img.getHeight();
      int virtual_color = 0x0000ff;
      if (i < 0 || i >= w || j < 0 || j >= h) {
         return centroid_color;
      }

      int c0 = img.getRGB(i, j);

      if (c0 == 0xffffff) {
         return centroid_color;
      }
      if (c0 == virtual_color) {
         return virtual_color;
      }
      img.setRGB(i, j, virtual_color);

      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;

         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, virtual_color);
            xs[size] = x - 1;
            ys[size] = y;
            // Tallies are Points used as (colour, count) pairs. The list is searched linearly for
            // the colour, and a new pair starting at 1 is added when none matches.
            if (img_colors.getRGB(xs[size], ys[size]) != 0xffffff) {
               if (neighbor_color.isEmpty()) {
                  neighbor_color.add(new Point(
                          img_colors.getRGB(xs[size], ys[size]), 1));
               } else {
                  boolean updated = false;
                  for (int b = 0; b < neighbor_color.size(); b++) {
                     Point p = (Point) neighbor_color.get(b);
                     if (p.x == img_colors.getRGB(xs[size], ys[size])) {
                        // The stored Point is changed in place, so incrementing y updates the
                        // count held in the list.
                        p.y++;
                        neighbor_color.set(b, p);
                        updated = true;
                     }
                  }
                  if (!updated) {
                     neighbor_color.add(new Point(
                             img_colors.getRGB(xs[size], ys[size]), 1));
                  }
               }

            }
            size++;
         }

         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, virtual_color);
            xs[size] = x + 1;
            ys[size] = y;
            if (img_colors.getRGB(xs[size], ys[size]) != 0xffffff) {
               if (neighbor_color.isEmpty()) {
                  neighbor_color.add(new Point(
                          img_colors.getRGB(xs[size], ys[size]), 1));
               } else {
                  boolean updated = false;
                  for (int b = 0; b < neighbor_color.size(); b++) {
                     Point p = (Point) neighbor_color.get(b);
                     if (p.x == img_colors.getRGB(xs[size], ys[size])) {
                        p.y++;
                        neighbor_color.set(b, p);
                        updated = true;
                     }
                  }
                  if (!updated) {
                     neighbor_color.add(new Point(
                             img_colors.getRGB(xs[size], ys[size]), 1));
                  }
               }

            }
            size++;
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, virtual_color);
            xs[size] = x;
            ys[size] = y - 1;
            if (img_colors.getRGB(xs[size], ys[size]) != 0xffffff) {
               if (neighbor_color.isEmpty()) {
                  neighbor_color.add(new Point(
                          img_colors.getRGB(xs[size], ys[size]), 1));
               } else {
                  boolean updated = false;
                  for (int b = 0; b < neighbor_color.size(); b++) {
                     Point p = (Point) neighbor_color.get(b);
                     if (p.x == img_colors.getRGB(xs[size], ys[size])) {
                        p.y++;
                        neighbor_color.set(b, p);
                        updated = true;
                     }
                  }
                  if (!updated) {
                     neighbor_color.add(new Point(
                             img_colors.getRGB(xs[size], ys[size]), 1));
                  }
               }

            }
            size++;
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, virtual_color);
            xs[size] = x;
            ys[size] = y + 1;
            if (img_colors.getRGB(xs[size], ys[size]) != 0xffffff) {
               if (neighbor_color.isEmpty()) {
                  neighbor_color.add(new Point(
                          img_colors.getRGB(xs[size], ys[size]), 1));
               } else {
                  boolean updated = false;
                  for (int b = 0; b < neighbor_color.size(); b++) {
                     Point p = (Point) neighbor_color.get(b);
                     if (p.x == img_colors.getRGB(xs[size], ys[size])) {
                        p.y++;
                        neighbor_color.set(b, p);
                        updated = true;
                     }
                  }
                  if (!updated) {
                     neighbor_color.add(new Point(
                             img_colors.getRGB(xs[size], ys[size]), 1));
                  }
               }

            }
            size++;
         }

      }

      // second pass: paint the region back to its original colour
      reset();
      img.setRGB(i, j, c0);

      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;

         if (x - 1 >= 0 && img.getRGB(x - 1, y) == virtual_color) {
            img.setRGB(x - 1, y, c0);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         }

         if (x + 1 < w && img.getRGB(x + 1, y) == virtual_color) {
            img.setRGB(x + 1, y, c0);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == virtual_color) {
            img.setRGB(x, y - 1, c0);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == virtual_color) {
            img.setRGB(x, y + 1, c0);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         }
      }
      // Pairs for color_of_outter_structure are removed before the maximum is taken. maxVal starts
      // at 0, so an empty list falls through and leaves 0 as the result.
      int maxVal = 0;
      if (!neighbor_color.isEmpty()) {
         ArrayList toRemove = new ArrayList();
         for (int b = 0; b < neighbor_color.size(); b++) {
            if (((Point) neighbor_color.get(b)).x == color_of_outter_structure) {
               toRemove.add(neighbor_color.get(b));
            }
         }
         neighbor_color.removeAll(toRemove);
         for (int b = 0; b < neighbor_color.size(); b++) {
            Point p = (Point) neighbor_color.get(b);
            maxVal = Math.max(maxVal, p.y);
         }
      }

      // Every pair equal to the maximum overwrites the result, so on a tie the last one in the
      // list wins. Example: (A,3), (B,5), (outer,7) drops the outer pair and returns B.
      for (int b = 0; b < neighbor_color.size(); b++) {
         Point p = (Point) neighbor_color.get(b);
         if (p.y == maxVal) {
            centroid_color = p.x;
         }
      }

      return centroid_color;
   }

   // collects the white pixels of backImg around the region and orders them
   // by their angle to the region centroid
   public ArrayList orderedContour(BufferedImage img, BufferedImage backImg,
                                   int i, int j, int color) {
      // Fills the 4-connected region of c0 with color. Along the way it records each position
      // whose backImg value is exactly 0xffffff, taken from axis neighbours outside the region and
      // from all four diagonals. A seed already equal to color returns an empty list. The recorded
      // points are then sorted by angle around the region's centroid.
      reset();
      int w = img.getWidth();
      int h = img.getHeight();
      ArrayList points = new ArrayList();
      int c0 = img.getRGB(i, j);

      if (c0 == color) {
         return points;
      }

      img.setRGB(i, j, color);

      ensureCapacityFor(img);
      xs[0] = i;
      ys[0] = j;
      size = 1;

      while (cursor < size) {
         int x = xs[cursor];
         int y = ys[cursor];
         cursor++;

         if (x - 1 >= 0 && img.getRGB(x - 1, y) == c0) {
            img.setRGB(x - 1, y, color);
            xs[size] = x - 1;
            ys[size] = y;
            size++;
         } else if (x - 1 >= 0 && backImg.getRGB(x - 1, y) == 0xffffff) {
            Point temp = new Point(x - 1, y);
            if (!points.contains(temp)) {
               points.add(temp);
            }
         }

         if (x + 1 < w && img.getRGB(x + 1, y) == c0) {
            img.setRGB(x + 1, y, color);
            xs[size] = x + 1;
            ys[size] = y;
            size++;
         } else if (x + 1 < w && backImg.getRGB(x + 1, y) == 0xffffff) {
            Point temp = new Point(x + 1, y);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }

         if (y - 1 >= 0 && img.getRGB(x, y - 1) == c0) {
            img.setRGB(x, y - 1, color);
            xs[size] = x;
            ys[size] = y - 1;
            size++;
         } else if (y - 1 >= 0 && backImg.getRGB(x, y - 1) == 0xffffff) {
            Point temp = new Point(x, y - 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }
         if (y + 1 < h && img.getRGB(x, y + 1) == c0) {
            img.setRGB(x, y + 1, color);
            xs[size] = x;
            ys[size] = y + 1;
            size++;
         } else if (y + 1 < h && backImg.getRGB(x, y + 1) == 0xffffff) {
            Point temp = new Point(x, y + 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }
         if (x - 1 >= 0 && y - 1 >= 0 && backImg.getRGB(x - 1, y - 1) == 0xffffff) {
            Point temp = new Point(x - 1, y - 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }
         if (x + 1 < w && y + 1 < h && backImg.getRGB(x + 1, y + 1) == 0xffffff) {
            Point temp = new Point(x + 1, y + 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }
         if (x + 1 < w && y - 1 >= 0 && backImg.getRGB(x + 1, y - 1) == 0xffffff) {
            Point temp = new Point(x + 1, y - 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }
         if (x - 1 >= 0 && y + 1 < h && backImg.getRGB(x - 1, y + 1) == 0xffffff) {
            Point temp = new Point(x - 1, y + 1);

            if (!points.contains(temp)) {
               points.add(temp);
            }
         }

      }

      // The centroid is appended as the last element and stays last in the result, because only
      // the first points.size() - 1 slots are reordered.
      points.add(getCentroid());
      ArrayList ordered_points = new ArrayList();
      ArrayList point_angles = new ArrayList(points.size() - 1);
      ArrayList point_angles_copy = new ArrayList(points.size() - 1);
      for (int z = 0; z < points.size() - 1; z++) {
         // Each angle is atan2 of (centroid minus point), scaled by 1000 and truncated to int, so
         // it ranges from about -3141 to 3141. Example: point (0, 0) with centroid (1, 0) gives 0.
         // Points within a thousandth of a radian of each other can share a key.
         point_angles.add((int) (Math.atan2(((Point) points.get(points.size() - 1)).y
                 - ((Point) points.get(z)).y,
                 ((Point) points.get(points.size() - 1)).x - ((Point) points.get(z)).x) * 1000));
      }

      for (int k = 0; k < point_angles.size(); k++) {
         point_angles_copy.add(point_angles.get(k));
      }
      Collections.sort(point_angles_copy);
      for (int k = 0; k < points.size(); k++) {
         ordered_points.add(points.get(k));
      }

      // For each sorted angle, indexOf finds the first unused point with that key, and nulling the
      // slot makes equal keys map to distinct points. Example: angles [300, -100, 300] sort to
      // [-100, 300, 300] and take points 1, 0, 2.
      for (int k = 0; k < point_angles_copy.size(); k++) {
         int idx = point_angles.indexOf(point_angles_copy.get(k));
         ordered_points.set(k, points.get(idx));
         point_angles.set(idx, null);
      }
      return ordered_points;
   }

   // main axis of the region from the mean doubled-angle vector of its pixels
   // around the centroid; returns both axis end points and that mean vector
   public Point2D.Double[] orientedEllipse(double radius) {
      // A pixel at offset (dx, dy) from getCentroidExact() at angle t adds (2dx²/r² - 1,
      // 2dx·dy/r²), which is (cos 2t, sin 2t). Doubling the angle makes opposite pixels add the
      // same vector, so a line-shaped region produces a long mean. Example: pixels only along the
      // x axis give meanCos 1 and meanSin 0.
      double numPoints = 0;
      double writeInProgress = 0;
      double writeInProgress2 = 0;
      double a;
      double diffX;
      double diffY;
      Point2D.Double centroid = getCentroidExact();
      for (int z = 0; z < this.size; z++) {
         diffX = (xs[z] - centroid.x);
         diffY = (ys[z] - centroid.y);
         a = (diffX * diffX) + (diffY * diffY);
         // A pixel on the centroid has no angle: it is left out.
         if (a == 0) {
            continue;
         }
         writeInProgress += (2 * (diffX * diffX) / a) - 1;
         writeInProgress2 += ((2 * diffX) * diffY) / a;
         numPoints++;
      }
      // The magnitude lies between 0 and 1. It is near 1 when pixels lie along one line through
      // the centroid and near 0 for a round region, so the axis length radius * magnitude shrinks
      // for round shapes.
      double meanCos = writeInProgress / numPoints;
      double meanSin = writeInProgress2 / numPoints;
      double magnitude = Math.sqrt((meanCos * meanCos)
              + (meanSin * meanSin));
      double cos = meanCos / magnitude;
      double sin = meanSin / magnitude;
      // Halves the angle again: y_final = sqrt((1 - cos 2t) / 2) is |sin t|, and x_final = sin 2t
      // / (2|sin t|), giving a unit direction with y >= 0. Example: along the 45° diagonal, cos 2t
      // = 0 and sin 2t = 1 give about (0.707, 0.707). When y_final is 0, the direction falls back
      // to (1, 0).
      double y_final = Math.sqrt(0.5 * (1 - cos));
      double x_final = y_final == 0 ? 1 : 0.5 * sin / y_final;
      double length = radius * magnitude;
      // The axis end points are centroid ± length * direction. Slot 2 returns the unnormalised
      // mean doubled-angle vector, not a point.
      double x1 = centroid.x - length * x_final;
      double x2 = centroid.x + length * x_final;
      double y1 = centroid.y - length * y_final;
      double y2 = centroid.y + length * y_final;
      Point2D.Double[] ellipse = new Point2D.Double[3];
      ellipse[0] = new Point2D.Double(x1, y1);
      ellipse[1] = new Point2D.Double(x2, y2);
      ellipse[2] = new Point2D.Double(meanCos, meanSin);
      return ellipse;
   }

   // orders the border points into a sequence by walking from neighbour to
   // neighbour; the border points are marked white in backImg while tracing
   public ArrayList traceContour(BufferedImage backImg, ArrayList border_points) {

      // An empty input returns the same list. Input points must lie inside backImg. Each visited
      // pixel is turned from 0xffffff to 0xff00, so it no longer matches as a next step. At the
      // end every input point is set to 0, whatever its earlier value, so backImg comes back
      // changed.
      if (border_points.isEmpty()) {
         return border_points;
      }
      Point pointBorder;
      for (int z = 0; z < border_points.size(); z++) {
         pointBorder = (Point) border_points.get(z);
         backImg.setRGB(pointBorder.x, pointBorder.y, 0xffffff);
      }
      ArrayList border_points_sequential = new ArrayList();
      Point ID = (Point) border_points.get(0);
      border_points_sequential.add(ID);
      backImg.setRGB(ID.x, ID.y, 0xff00);
      // start scanning at the first neighbour whose colour is 0
      int[] neighbs = neighborsOrDefault(backImg, ID.x, ID.y);
      // The scan starts at the first ring slot whose low 24 bits are 0. Off-image slots hold
      // 0xff0000 and never qualify. If no slot is 0, the scan starts at 0.
      int startdir = 0;
      for (int w = 0; w < neighbs.length; w++) {
         if (((neighbs[w]) & 0xffffff) == 0) {
            startdir = w;
            break;
         }
      }

      Point next_point = null;
      // The loop makes exactly border_points.size() steps, so the result holds at most that many
      // points plus the start. A step that finds no white neighbour adds nothing and stays on the
      // same pixel.
      for (int i = 0; i < border_points.size(); i++) {
         boolean nextPointFound = false;
         int z;
         // next_point is the previous pixel plus the offset one ring slot before the direction
         // just taken, seen from the new position. Example: moving from (5,5) by slot 2 to (4,5)
         // sets slot 1, so next_point is (4,6), which is (0,1) from (4,5) and gives index 0. An
         // offset that is not a unit step yields 0.
         if (next_point != null) {
            Point dir = new Point(next_point.x - ID.x, next_point.y - ID.y);
            startdir = directionIndex(dir);
         }
         Point previous_point = ID;

         // search the neighbours from startdir on, wrapping around, for the
         // next unvisited (white) border pixel
         for (z = startdir; z < neighbs.length; z++) {
            int cc = neighbs[z];

            Point nd = neighborOffsetReversed(z);
            nd = new Point(ID.x + nd.x, ID.y + nd.y);
            if (cc == 0xffffff) {

               backImg.setRGB(nd.x, nd.y, 0xff00);
               border_points_sequential.add(nd);
               ID = new Point(nd);
               nextPointFound = true;
               break;

            }

         }

         if (!nextPointFound) {
            for (z = 0; z < startdir; z++) {

               int cc = neighbs[z];
               Point nd = neighborOffsetReversed(z);
               nd = new Point(ID.x + nd.x, ID.y + nd.y);
               if (cc == 0xffffff) {

                  backImg.setRGB(nd.x, nd.y, 0xff00);
                  border_points_sequential.add(nd);
                  ID = new Point(nd);
                  break;

               }

            }

         }
         // Steps back one slot from the slot where the search ended, wrapping 0 to 7, to aim the
         // next search beside the direction just used.
         if ((z - 1) < 0) {
            startdir = 7;
         } else {
            startdir = (z - 1);
         }

         Point zp = neighborOffsetReversed(startdir);
         next_point = new Point(previous_point.x + zp.x, previous_point.y + zp.y);
         neighbs = neighborsOrDefault(backImg, ID.x, ID.y);
      }
      for (int z = 0; z < border_points.size(); z++) {
         pointBorder = (Point) border_points.get(z);
         backImg.setRGB(pointBorder.x, pointBorder.y, 0);
      }
      return border_points_sequential;
   }

   /**
    * img ends painted with color, and texImg has its border pixels set to 0 by traceContour.
    */
   public ArrayList contourOfRegion(BufferedImage img, BufferedImage texImg,
                                    int i, int j, int color) {
      ArrayList transformedBorders;
      transformedBorders = traceBoundary(img, i, j, color);
      transformedBorders = traceContour(texImg, transformedBorders);
      return transformedBorders;
   }

   /**
    * After the 8-connected fill, the points from getPoints() are passed straight to traceContour,
    * which orders them before they become the polygon's vertices.
    */
   public MyPolygon2D.Double regionPolygon(BufferedImage img,
                                           BufferedImage texImg, int i, int j, int color) {
      ArrayList transformedBorders;
      floodFill8IncludingWhite(img, i, j, color);
      transformedBorders = this.getPoints();
      transformedBorders = traceContour(texImg, transformedBorders);
      MyPolygon2D.Double outter_polygon = new MyPolygon2D.Double(
              transformedBorders);
      return outter_polygon;
   }

   /**
    * Runs the border extraction and tracing in contourOfRegion and wraps the ordered points in a
    * polygon.
    */
   public MyPolygon2D.Double contourPolygon(BufferedImage img, BufferedImage texImg, int i, int j, int color) {

      ArrayList transformedBorders = contourOfRegion(img, texImg, i, j, color);
      MyPolygon2D.Double outter_polygon = new MyPolygon2D.Double(
              transformedBorders);
      return outter_polygon;
   }

   /**
    * Builds a polyline from getPoints() in the order the fill produced, without passing them
    * through traceContour.
    */
   public MyPolyline2D.Double regionPolyline(BufferedImage img,
                                             BufferedImage texImg, int i, int j, int color) {
      ArrayList transformedBorders;
      floodFill8IncludingWhite(img, i, j, color);
      transformedBorders = this.getPoints();
      MyPolyline2D.Double outter_polygon = new MyPolyline2D.Double(
              transformedBorders);
      return outter_polygon;
   }

   /**
    * precomputePoints selects 8-connected growth through floodFillEdgePoints; otherwise growth is
    * 4-connected through floodFillBoundaryPoints. Both collect neighbours equal to 0xffffff. The
    * traced polygon is filled fully opaque, with its outline at zero opacity.
    */
   public MyPolygon2D.Double filledRegionPolygon(BufferedImage img,
                                                 BufferedImage texImg, int i, int j, int color,
                                                 boolean precomputePoints) {
      ArrayList transformedBorders = null;

      if (precomputePoints) {
         transformedBorders = floodFillEdgePoints(img, i, j, color, 0xffffff);
      } else {
         transformedBorders = floodFillBoundaryPoints(img, i, j, color, 0xffffff);
      }
      transformedBorders = traceContour(texImg, transformedBorders);
      MyPolygon2D.Double outter_polygon = new MyPolygon2D.Double(
              transformedBorders);
      outter_polygon.setFillOpacity(1f);
      outter_polygon.setDrawOpacity(0f);
      return outter_polygon;
   }

   // splits the border into fragments between points of regionSubset, marks
   // each fragment with its ID in fregmentedImg and returns one tab separated
   // statistics line per fragment, the subset count and the next free ID
   public ArrayList segmentStatistics(BufferedImage img, BufferedImage texImg,
                                      BufferedImage fregmentedImg, ArrayList border_points,
                                      ArrayList regionSubset, double minPixelsInLine, int ID) {
      // border_points is rotated in place so that its first subset point comes first, which
      // reorders the caller's list; with no subset point the order is kept. Non-subset points
      // collect in frigment, and a subset point or the last index closes the fragment from
      // segmentLine[0] to that point. An empty border_points makes get(0) throw.
      int rID = ID;
      ArrayList q = new ArrayList();
      ArrayList segmentLines = new ArrayList();
      ArrayList frigment = new ArrayList();
      Point[] segmentLine = new Point[2];
      ArrayList tmpFrequency = new ArrayList(border_points);
      tmpFrequency.retainAll(regionSubset);
      if (tmpFrequency.isEmpty()) {
         segmentLine[0] = (Point) border_points.get(0);
      } else {
         segmentLine[0] = (Point) tmpFrequency.get(0);
         Collections.rotate(border_points,
                 -border_points.indexOf(segmentLine[0]));
      }
      Point secondpoint;
      Point sartPoint = segmentLine[0];

      nextPoint:
      for (int z = 1; z < border_points.size(); z++) {
         secondpoint = (Point) border_points.get(z);
         // The last index always closes a fragment, even when it is not a subset point.
         if (!regionSubset.contains(secondpoint) && z != (border_points.size() - 1)) {
            frigment.add(secondpoint);
         } else {
            segmentLine[1] = secondpoint;
            // the last fragment closes the contour at the start point
            if (z == (border_points.size() - 1) && !regionSubset.contains(secondpoint)) {
               frigment.add(secondpoint);
               segmentLine[1] = sartPoint;
            }
            if (!frigment.isEmpty()) {
               for (int fr = 0; fr < frigment.size(); fr++) {
                  Point fg = (Point) frigment.get(fr);
                  if (fregmentedImg.getRGB(fg.x, fg.y) != 0) {
                     // fragment overlaps one already marked: skip it
                     segmentLine[0] = new Point(segmentLine[1].x,
                             segmentLine[1].y);
                     frigment.clear();
                     continue nextPoint;
                  }
               }
               // Fragment pixels take the fragment's ID as their value in fregmentedImg, once no
               // pixel of it was found marked.
               for (int fr = 0; fr < frigment.size(); fr++) {
                  Point fg = (Point) frigment.get(fr);
                  fregmentedImg.setRGB(fg.x, fg.y, rID);
               }

               // This is the chord angle between the fragment's end points, in rounded degrees
               // from ImageUtils.angleOf, brought below 180 by steps of 180. Example: 270 becomes
               // 90. Negative values pass unchanged.
               int angle = (int) Math.rint(Math.toDegrees(ImageUtils.angleOf(
                       segmentLine[0].y - segmentLine[1].y,
                       segmentLine[0].x - segmentLine[1].x)));
               while (angle >= 180) {
                  angle -= 180;
               }

               // The centroid values are channel means over the interior fragment points only; the
               // average values below also include both end points. The final call passes no
               // channel flag.
               double centroidR = meanChannelOf(img, frigment, true, false, false);
               double centroidG = meanChannelOf(img, frigment, false, true, false);
               double centroidB = meanChannelOf(img, frigment, false, false, true);
               double centroidA = meanChannelOf(img, frigment, false, false, false);

               // e is the first interior point, and its coordinates fill the last two statistics
               // columns.
               Point e = (Point) frigment.get(0);
               frigment.add(segmentLine[1]);
               frigment.add(segmentLine[0]);
               double averageR = meanChannelOf(img, frigment, true, false, false);
               double averageG = meanChannelOf(img, frigment, false, true, false);
               double averageB = meanChannelOf(img, frigment, false, false, true);
               double averageA = meanChannelOf(img, frigment, false, false, false);
               // Before the rotation the list is [interior..., end, start]; rotating by one gives
               // [start, interior..., end]. The length adds neighborDistances steps along that
               // path. Example: (0,0), (1,1), (2,1) gives ImageUtils.SQRT2 + 1. A pair that is not
               // adjacent is printed and adds nothing.
               Collections.rotate(frigment, 1);
               double pixelSegmentLength = 0;
               for (int fr = 1; fr < frigment.size(); fr++) {
                  Point tmp1 = (Point) frigment.get(fr - 1);
                  Point tmp2 = (Point) frigment.get(fr);
                  Point offSet = new Point(tmp1.x - tmp2.x, tmp1.y - tmp2.y);
                  if (neighborDistances.containsKey(offSet)) {
                     pixelSegmentLength += (double) neighborDistances
                             .get(offSet);
                  } else {
                     System.out.println((tmp1.x - tmp2.x) + " "
                             + (tmp1.y - tmp2.y));
                  }
               }
               // Columns: ID, point count including both ends, path length, angle, start x and y,
               // end x and y, four interior means, four means including the ends, and the first
               // interior point's x and y.
               String line = rID + "\t" + frigment.size() + "\t" + pixelSegmentLength + "\t" + angle + "\t"
                       + segmentLine[0].x + "\t" + segmentLine[0].y + "\t" + segmentLine[1].x + "\t"
                       + segmentLine[1].y + "\t" + centroidR + "\t" + centroidG + "\t" + centroidB + "\t"
                       + centroidA + "\t" + averageR + "\t" + averageG + "\t" + averageB + "\t" + averageA
                       + "\t" + e.x + "\t" + e.y;
               String fullLine;
               if (texImg != null) {
                  // Collects the 3x3 texImg colours around each end point, centre included,
                  // without 0 and 0xffffff, and keeps the colours seen at both ends. Exactly two
                  // shared colours are appended in HashSet order; any other count, or an end on
                  // the image edge, appends null twice.
                  int[] startNeighbors = checkedNeighborhood(texImg, segmentLine[0].x, segmentLine[0].y, true);
                  int[] endNeighbors = checkedNeighborhood(texImg, segmentLine[1].x, segmentLine[1].y, true);
                  HashSet startColors = new HashSet();
                  HashSet endColors = new HashSet();
                  if (startNeighbors != null && endNeighbors != null) {
                     for (int k = 0; k < endNeighbors.length; k++) {
                        int c1 = startNeighbors[k];
                        int c2 = endNeighbors[k];
                        if (c1 != 0 && c1 != 0xffffff) {
                           startColors.add(c1);
                        }
                        if (c2 != 0 && c2 != 0xffffff) {
                           endColors.add(c2);
                        }
                     }
                  }
                  // colours seen around both end points
                  startColors.retainAll(endColors);
                  if (startColors.size() == 2) {
                     ArrayList shared = new ArrayList(startColors);
                     fullLine = line + "\t" + shared.get(0) + "\t" + shared.get(1);
                  } else {
                     fullLine = line + "\tnull\tnull";
                  }
               } else {
                  fullLine = line + "\tnull\tnull";
               }
               segmentLines.add(fullLine);
               // The ID advances only for fragments that were written, so skipped fragments
               // consume no ID.
               rID++;
            }
            frigment.clear();
            segmentLine[0] = secondpoint;
         }
      }
      q.add(segmentLines);
      // Counts subset points along the border. A subset point closer than minPixelsInLine
      // positions to the previous subset point, or to index 0, does not count. Example: subset
      // points at indices 0, 3 and 20 with a minimum of 5 count 1, 0 and 1, giving 2. An exception
      // leaves the placeholder text.
      String counts = "null\tnull";
      try {
         ArrayList run = new ArrayList();
         run.add(border_points.get(0));
         int crossings = 0;
         if (regionSubset.contains(border_points.get(0))) {
            crossings++;
         }
         int last = 0;
         for (int z = 1; z < border_points.size(); z++) {
            run.add(border_points.get(z));
            if (regionSubset.contains(border_points.get(z))) {
               crossings++;
               if (z - last < minPixelsInLine) {
                  crossings--;
               }
               last = z;
               run.clear();
               run.add(border_points.get(z));
            }
         }
         counts = crossings + "\t" + minPixelsInLine;
      } catch (Exception ex) {
         // keep the placeholder counts
      }
      q.add(counts);
      // The result list holds the statistics lines, the count text, and the next free ID for the
      // following call.
      q.add(Integer.valueOf(rID));
      return q;
   }

   // like segmentStatistics, but starts at the first border point and does
   // not close the contour
   public ArrayList segmentStatisticsAlt(BufferedImage img,
                                         BufferedImage texImg, BufferedImage fregmentedImg,
                                         ArrayList border_points, ArrayList regionSubset,
                                         double minPixelsInLine, int ID) {
      // Starts at border_points.get(0) and never rotates the list, so the caller's order is kept.
      // A fragment closes only at a subset point, so non-subset points after the last subset point
      // produce no line.
      int rID = ID;
      ArrayList q = new ArrayList();
      ArrayList segmentLines = new ArrayList();
      ArrayList frigment = new ArrayList();
      Point[] segmentLine = new Point[2];
      segmentLine[0] = (Point) border_points.get(0);
      new ArrayList(border_points).retainAll(regionSubset);

      nextPoint:
      for (int z = 1; z < border_points.size(); z++) {
         if (!regionSubset.contains(border_points.get(z))) {
            frigment.add(border_points.get(z));
         } else {
            segmentLine[1] = (Point) border_points.get(z);
            if (!frigment.isEmpty()) {
               for (int fr = 0; fr < frigment.size(); fr++) {
                  Point fg = (Point) frigment.get(fr);
                  // Same overlap rule as segmentStatistics: the fragment is skipped, and its end
                  // point becomes the next start.
                  if (fregmentedImg.getRGB(fg.x, fg.y) != 0) {
                     // fragment overlaps one already marked: skip it
                     segmentLine[0] = new Point(segmentLine[1].x,
                             segmentLine[1].y);
                     frigment.clear();
                     continue nextPoint;
                  }
               }
               for (int fr = 0; fr < frigment.size(); fr++) {
                  Point fg = (Point) frigment.get(fr);
                  fregmentedImg.setRGB(fg.x, fg.y, rID);
               }

               // Computes the chord angle, channel means, path length and shared colours exactly
               // as segmentStatistics does.
               int angle = (int) Math.rint(Math.toDegrees(ImageUtils.angleOf(
                       segmentLine[0].y - segmentLine[1].y,
                       segmentLine[0].x - segmentLine[1].x)));
               while (angle >= 180) {
                  angle -= 180;
               }

               double centroidR = meanChannelOf(img, frigment, true, false, false);
               double centroidG = meanChannelOf(img, frigment, false, true, false);
               double centroidB = meanChannelOf(img, frigment, false, false, true);
               double centroidA = meanChannelOf(img, frigment, false, false, false);

               Point e = (Point) frigment.get(0);
               frigment.add(segmentLine[1]);
               frigment.add(segmentLine[0]);
               double averageR = meanChannelOf(img, frigment, true, false, false);
               double averageG = meanChannelOf(img, frigment, false, true, false);
               double averageB = meanChannelOf(img, frigment, false, false, true);
               double averageA = meanChannelOf(img, frigment, false, false, false);
               Collections.rotate(frigment, 1);
               double pixelSegmentLength = 0;
               for (int fr = 1; fr < frigment.size(); fr++) {
                  Point tmp1 = (Point) frigment.get(fr - 1);
                  Point tmp2 = (Point) frigment.get(fr);
                  Point offSet = new Point(tmp1.x - tmp2.x, tmp1.y - tmp2.y);
                  if (neighborDistances.containsKey(offSet)) {
                     pixelSegmentLength += (double) neighborDistances
                             .get(offSet);
                  } else {
                     System.out.println((tmp1.x - tmp2.x) + " "
                             + (tmp1.y - tmp2.y));
                  }
               }
               String line = rID + "\t" + frigment.size() + "\t" + pixelSegmentLength + "\t" + angle + "\t"
                       + segmentLine[0].x + "\t" + segmentLine[0].y + "\t" + segmentLine[1].x + "\t"
                       + segmentLine[1].y + "\t" + centroidR + "\t" + centroidG + "\t" + centroidB + "\t"
                       + centroidA + "\t" + averageR + "\t" + averageG + "\t" + averageB + "\t" + averageA
                       + "\t" + e.x + "\t" + e.y;
               String fullLine;
               if (texImg != null) {
                  int[] startNeighbors = checkedNeighborhood(texImg, segmentLine[0].x, segmentLine[0].y, true);
                  int[] endNeighbors = checkedNeighborhood(texImg, segmentLine[1].x, segmentLine[1].y, true);
                  HashSet startColors = new HashSet();
                  HashSet endColors = new HashSet();
                  if (startNeighbors != null && endNeighbors != null) {
                     for (int k = 0; k < endNeighbors.length; k++) {
                        int c1 = startNeighbors[k];
                        int c2 = endNeighbors[k];
                        if (c1 != 0 && c1 != 0xffffff) {
                           startColors.add(c1);
                        }
                        if (c2 != 0 && c2 != 0xffffff) {
                           endColors.add(c2);
                        }
                     }
                  }
                  startColors.retainAll(endColors);
                  if (startColors.size() == 2) {
                     ArrayList shared = new ArrayList(startColors);
                     fullLine = line + "\t" + shared.get(0) + "\t" + shared.get(1);
                  } else {
                     fullLine = line + "\tnull\tnull";
                  }
               } else {
                  fullLine = line + "\tnull\tnull";
               }
               segmentLines.add(fullLine);
               rID++;
            }
            frigment.clear();
            segmentLine[0] = (Point) border_points.get(z);
         }
      }
      q.add(segmentLines);
      // Uses the same spacing-filtered count of subset points as segmentStatistics.
      String counts = "null\tnull";
      try {
         ArrayList run = new ArrayList();
         run.add(border_points.get(0));
         int crossings = 0;
         if (regionSubset.contains(border_points.get(0))) {
            crossings++;
         }
         int last = 0;
         for (int z = 1; z < border_points.size(); z++) {
            run.add(border_points.get(z));
            if (regionSubset.contains(border_points.get(z))) {
               crossings++;
               if (z - last < minPixelsInLine) {
                  crossings--;
               }
               last = z;
               run.clear();
               run.add(border_points.get(z));
            }
         }
         counts = crossings + "\t" + minPixelsInLine;
      } catch (Exception ex) {
         // keep the placeholder counts
      }
      q.add(counts);
      q.add(Integer.valueOf(rID));
      return q;
   }


   /**
    * Returns only the average, which is slot 2 of channelStatsOf.
    */
   private double meanChannelOf(BufferedImage img, ArrayList frigment,
                                boolean red, boolean green, boolean blue) {
      return this.channelStatsOf(img, frigment, red, green, blue)[2];
   }

   /**
    * Has three paths. A MyBufferedImage reporting 16 bits together with 48 or 96 bits is read per
    * band through getRGB(x, y, band): band 1 by default, 2 for green, 3 for blue, with blue
    * winning over green. A 16-bit image without those sums the whole getRGB values. Otherwise the
    * 8-bit path shifts by 16 for red, 8 for green or 0. Example: 0x00102030 with red gives 16.
    * Returns {sum, count, mean}, with mean 0 when there are no points.
    */
   private double[] channelStatsOf(BufferedImage img, ArrayList points,
                                   boolean red, boolean green, boolean blue) {
      boolean depth16Bits = false;
      boolean depth48Bits = false;
      boolean depth96Bits = false;
      if (img instanceof MyBufferedImage) {
         MyBufferedImage tmp = (MyBufferedImage) img;
         depth16Bits = tmp.is16Bits();
         depth48Bits = tmp.is48Bits();
         depth96Bits = tmp.is96Bits();
      }
      double channel = 0.0;
      if (depth16Bits) {
         if (depth48Bits || depth96Bits) {
            MyBufferedImage myImage = (MyBufferedImage) img;
            int z = 1;
            if (green) {
               z = 2;
            }
            if (blue) {
               z = 3;
            }
            for (Point pt : (ArrayList<Point>) points) {
               channel += (double) (myImage.getRGB(pt.x, pt.y, z));
            }
         } else {
            for (Point pt : (ArrayList<Point>) points) {
               channel += img.getRGB(pt.x, pt.y);
            }
         }
      } else {
         int component = 0;
         if (green) {
            component = 8;
         }
         if (red) {
            component = 16;
         }
         for (Point pt : (ArrayList<Point>) points) {
            int c = img.getRGB(pt.x, pt.y);
            c = (c >> component) & 0xff;
            channel += (double) c;
         }
      }
      double avg = 0.0;
      if (points.size() > 0) {
         avg = channel / points.size();
      }

      return new double[]{channel, points.size(), avg};
   }

   // sums of channels 0, 1, 2 and 5 over the region, the region size and the
   // four averages
   public double[] regionChannelSums(BufferedImage texImg) {
      // For ordinary images, channel indices 0, 1, 2 and 5 are extracted with
      // ImageUtils.channelShift and channelMask. For 48-bit or 96-bit MyBufferedImage, bands 1 to
      // 3 are read and the fourth sum stays 0. Returns [four sums, size, four averages], with
      // averages 0 for an empty queue.
      double channel0 = 0.0;
      double channel1 = 0.0;
      double channel2 = 0.0;
      double channel3 = 0.0;
      boolean depth48Bits = false;
      boolean depth96Bits = false;
      if (texImg instanceof MyBufferedImage) {
         MyBufferedImage tmp = (MyBufferedImage) texImg;
         depth48Bits = tmp.is48Bits();
         depth96Bits = tmp.is96Bits();
      }
      if ((!depth48Bits) && (!depth96Bits)) {
         for (int z = 0; z < this.size; z++) {
            int color = texImg.getRGB(this.xs[z], this.ys[z]);

            int r = (color >> ImageUtils.channelShift(0) & ImageUtils
                    .channelMask(0));
            channel0 += r;
            int g = (color >> ImageUtils.channelShift(1) & ImageUtils
                    .channelMask(1));
            channel1 += g;
            int b = (color >> ImageUtils.channelShift(2) & ImageUtils
                    .channelMask(2));
            channel2 += b;
            int alpha = (color >> ImageUtils.channelShift(5) & ImageUtils
                    .channelMask(5));
            channel3 += alpha;

         }

      } else if (depth48Bits || depth96Bits) {
         MyBufferedImage tmp = (MyBufferedImage) texImg;
         for (int z = 0; z < this.size; z++) {
            channel0 += tmp.getRGB(this.xs[z], this.ys[z], 1);
         }
         for (int z = 0; z < this.size; z++) {
            channel1 += tmp.getRGB(this.xs[z], this.ys[z], 2);
         }
         for (int z = 0; z < this.size; z++) {
            channel2 += tmp.getRGB(this.xs[z], this.ys[z], 3);
         }

      }
      double avgSum0 = 0.0;
      if (this.size > 0) {
         avgSum0 = channel0 / this.size;
      }
      double avgSum1 = 0.0;
      if (this.size > 0) {
         avgSum1 = channel1 / this.size;
      }
      double avgSum2 = 0.0;
      if (this.size > 0) {
         avgSum2 = channel2 / this.size;
      }
      double avgSum3 = 0.0;
      if (this.size > 0) {
         avgSum3 = channel3 / this.size;
      }

      double[] tmp = {channel0, channel1, channel2, channel3, this.size,
              avgSum0, avgSum1, avgSum2, avgSum3};
      return tmp;
   }

   // bounding box of the region aligned with its main orientation
   public Point2D.Double[] orientedBoundingBox(double radius) {
      // Uses the same doubled-angle mean as orientedEllipse. The angle is acos of the half-angle x
      // component, which gives t in [0, π] when sin t is positive. Pixels are rotated by that
      // angle about the centroid, and the extremes are taken in the rotated frame. The extreme
      // corners are then rotated back by the negative angle.
      Point2D.Double[] boxCoord = new Point2D.Double[3];

      double numPoints = 0;
      double writeInProgress = 0;
      double writeInProgress2 = 0;

      Point2D.Double centroid = getCentroidExact();

      // Starting the extremes at the int limits means the first pixel always replaces them.
      double xMin = Integer.MAX_VALUE, xMax = Integer.MIN_VALUE;
      double yMin = Integer.MAX_VALUE, yMax = Integer.MIN_VALUE;

      for (int z = 0; z < this.size; z++) {
         double diffX = (xs[z] - centroid.x);
         double diffY = (ys[z] - centroid.y);
         double unNormalArchCos = (diffX * diffX) + (diffY * diffY);
         if (unNormalArchCos == 0) {
            continue;
         }
         writeInProgress += (2 * (diffX * diffX) / unNormalArchCos) - 1;
         writeInProgress2 += ((2 * diffX) * diffY) / unNormalArchCos;
         numPoints++;
      }

      double meanCos = writeInProgress / numPoints;
      double meanSin = writeInProgress2 / numPoints;
      double lambdaValue = Math.sqrt((meanCos * meanCos)
              + (meanSin * meanSin));
      double angle = Math.acos(0.5 * (meanSin / lambdaValue)
              / Math.sqrt(0.5 * (1 - meanCos / lambdaValue)));

      for (int z = 0; z < this.size; z++) {
         double x = (xs[z] - centroid.x) * Math.cos(angle) - (ys[z] - centroid.y)
                 * Math.sin(angle) + centroid.x;
         double y = (ys[z] - centroid.y) * Math.cos(angle) + (xs[z] - centroid.x)
                 * Math.sin(angle) + centroid.y;
         xMin = Math.min(x, xMin);
         yMin = Math.min(y, yMin);
         xMax = Math.max(x, xMax);
         yMax = Math.max(y, yMax);
      }

      // rotate the extreme corners back
      double x1 = (xMin - centroid.x) * Math.cos(-angle) - (yMin - centroid.y)
              * Math.sin(-angle) + centroid.x;
      double y1 = (yMin - centroid.y) * Math.cos(-angle) + (xMin - centroid.x)
              * Math.sin(-angle) + centroid.y;
      double x2 = (xMax - centroid.x) * Math.cos(-angle) - (yMax - centroid.y)
              * Math.sin(-angle) + centroid.x;
      double y2 = (yMax - centroid.y) * Math.cos(-angle) + (xMax - centroid.x)
              * Math.sin(-angle) + centroid.y;

      // Slots 0 and 1 are the component-wise minimum and maximum of the two rotated-back corners,
      // and slot 2 is their midpoint.
      boxCoord[0] = new Point2D.Double(Math.min(x1, x2), Math.min(y1,
              y2));
      boxCoord[1] = new Point2D.Double(Math.max(x1, x2), Math.max(y1,
              y2));
      boxCoord[2] = new Point2D.Double((x2 + x1) / 2.0, (y2 + y1) / 2.0);
      return boxCoord;
   }

   // records every pair of adjacent white pixels of the converted fragment
   // image as an edge; returns the statistics lines, a map from region colour
   // to the IDs of its edges and the next free ID
   public ArrayList edgeStatistics(BufferedImage img, BufferedImage img2,
                                   BufferedImage fregmentedImg, int ID) {
      // Works on a copy of fregmentedImg converted by ImageUtils.convertImage(..., 0), so the
      // caller's image is not written. The scan skips the one-pixel frame, which lets neighborhood
      // read without bounds checks.
      ArrayList total_report = new ArrayList();
      HashMap ob_boundary_pixels = new HashMap();
      int rID = ID;

      BufferedImage image_edges = ImageUtils.copyImg(fregmentedImg);
      int w = image_edges.getWidth();
      int h = image_edges.getHeight();
      BufferedImage newImage = ImageUtils.convertImage(image_edges, 0);
      HashSet border = new HashSet();

      for (int i = 1; i < w - 1; i++) {
         for (int j = 1; j < h - 1; j++) {
            // Each 0xffffff pixel is set to 0xff0000 and paired with every 0xffffff 8-neighbour,
            // and each such neighbour is set to 0xff0000 too. A neighbour is therefore paired only
            // once, and the outer scan later skips it.
            if (newImage.getRGB(i, j) == 0xffffff) {

               newImage.setRGB(i, j, 0xff0000);

               int[] neigh = neighborhood(newImage, i, j, true);

               // Stopping before the last slot skips the centre. neighborOffset(n_it) matches
               // neighborhood's slot order.
               for (int n_it = 0; n_it < neigh.length - 1; n_it++) {
                  if (neigh[n_it] == 0xffffff) {
                     Point offset = neighborOffset(n_it);
                     Point neighbor_ID = new Point(i + offset.x, j
                             + offset.y);
                     Point[] line_neighbor = new Point[2];
                     line_neighbor[0] = new Point(i, j);
                     line_neighbor[1] = neighbor_ID;
                     // The pairs are Point arrays, which hash by identity, so the set never merges
                     // pairs. Its iteration order, and therefore the ID order below, is
                     // unspecified.
                     border.add(line_neighbor);
                     newImage.setRGB(neighbor_ID.x, neighbor_ID.y, 0xff0000);
                  }
               }

            }

         }
      }
      ArrayList edgeLines = new ArrayList();
      ArrayList segment_1 = new ArrayList();
      Point[] neighbor_set = new Point[2];

      // Each pair becomes one line with exactly two points. Its length is 1 or ImageUtils.SQRT2,
      // and the interior-mean and first-point columns hold null.
      for (Point[] pair : (HashSet<Point[]>) border) {
         segment_1.clear();
         neighbor_set[0] = pair[0];
         neighbor_set[1] = pair[1];
         segment_1.add(neighbor_set[0]);
         segment_1.add(neighbor_set[1]);

         double avgNeihborValR = meanChannelOf(img, segment_1, true, false,
                 false);
         double avgNeihborValG = meanChannelOf(img, segment_1, false, true,
                 false);
         double avgNeihborValB = meanChannelOf(img, segment_1, false, false,
                 true);
         double avgNeihborValA = meanChannelOf(img, segment_1, false, false,
                 false);
         double length = 0.0;
         Point first = (Point) segment_1.get(0);
         Point second = (Point) segment_1.get(1);
         Point offSet = new Point(first.x - second.x, first.y - second.y);
         if (neighborDistances.containsKey(offSet)) {
            length += (double) neighborDistances.get(offSet);
         } else {
            System.out.println((first.x - second.x) + " " + (first.y - second.y));
         }
         int angle = (int) Math.rint(Math.toDegrees(ImageUtils.angleOf(
                 neighbor_set[0].y - neighbor_set[1].y,
                 neighbor_set[0].x - neighbor_set[1].x)));
         while (angle >= 180) {
            angle -= 180;
         }
         String line = rID + "\t" + segment_1.size() + "\t" + length + "\t" + angle + "\t"
                 + neighbor_set[0].x + "\t" + neighbor_set[0].y + "\t" + neighbor_set[1].x + "\t"
                 + neighbor_set[1].y + "\tnull\tnull\tnull\tnull\t" + avgNeihborValR + "\t"
                 + avgNeihborValG + "\t" + avgNeihborValB + "\t" + avgNeihborValA + "\tnull\tnull";
         String fullLine;
         if (img2 != null) {
            int[] startNeighbors = checkedNeighborhood(img2, neighbor_set[0].x, neighbor_set[0].y, true);
            int[] endNeighbors = checkedNeighborhood(img2, neighbor_set[1].x, neighbor_set[1].y, true);
            HashSet startColors = new HashSet();
            HashSet endColors = new HashSet();
            if (startNeighbors != null && endNeighbors != null) {
               for (int k = 0; k < endNeighbors.length; k++) {
                  int c1 = startNeighbors[k];
                  int c2 = endNeighbors[k];
                  if (c1 != 0 && c1 != 0xffffff) {
                     startColors.add(c1);
                  }
                  if (c2 != 0 && c2 != 0xffffff) {
                     endColors.add(c2);
                  }
               }
            }
            startColors.retainAll(endColors);
            // With exactly two shared colours, this edge's ID is appended to the list of each
            // colour in ob_boundary_pixels, and a list is created on first use.
            if (startColors.size() == 2) {
               ArrayList shared = new ArrayList(startColors);
               int color1 = (Integer) shared.get(0);
               int color2 = (Integer) shared.get(1);
               fullLine = line + "\t" + color1 + "\t" + color2;
               if (ob_boundary_pixels.containsKey(color1)) {
                  ArrayList ids = (ArrayList) ob_boundary_pixels.get(color1);
                  ids.add(Integer.valueOf(rID));
                  ob_boundary_pixels.put(color1, ids);
               } else {
                  ArrayList ids = new ArrayList();
                  ids.add(Integer.valueOf(rID));
                  ob_boundary_pixels.put(color1, ids);
               }
               if (ob_boundary_pixels.containsKey(color2)) {
                  ArrayList ids = (ArrayList) ob_boundary_pixels.get(color2);
                  ids.add(Integer.valueOf(rID));
                  ob_boundary_pixels.put(color2, ids);
               } else {
                  ArrayList ids = new ArrayList();
                  ids.add(Integer.valueOf(rID));
                  ob_boundary_pixels.put(color2, ids);
               }
            } else {
               fullLine = line + "\tnull\tnull";
            }
         } else {
            fullLine = line + "\tnull\tnull";
         }
         edgeLines.add(fullLine);
         rID++;
      }
      total_report.add(edgeLines);
      total_report.add(ob_boundary_pixels);
      total_report.add(Integer.valueOf(rID));
      return total_report;
   }

   /**
    * Converts a channel index to a shift and mask through ImageUtils and averages that channel
    * over the queued pixels.
    */
   public double meanBitChannel(BufferedImage img, int channel) {
      return this
              .meanMaskedChannel(img, ImageUtils.channelShift(channel),
                      ImageUtils.channelMask(channel));
   }

   /**
    * Averages (pixel >> shift & mask) over the queued pixels and returns 0 for an empty queue.
    * Example: 0x00ABCDEF with shift 8 and mask 0xff gives 0xCD = 205.
    */
   public double meanMaskedChannel(BufferedImage img, int shift,
                                   int mask) {

      double channelAvg = 0.0;
      double numPoints = 0.0d;
      for (int z = 0; z < this.size; z++) {
         int px = img.getRGB(this.xs[z], this.ys[z]);
         px = px >> shift & mask;
         channelAvg += px;
         ++numPoints;
      }
      if (numPoints > 0) {
         return channelAvg / numPoints;
      }
      return 0;

   }

   /**
    * Returns true as soon as any entry differs from the given colour, and false for an empty
    * array. A null array prints to standard error and returns false.
    */
   public boolean hasColorOtherThan(int[] arrayColorIDs,
                                    int undesirableColorID) {
      if (arrayColorIDs == null) {
         System.err.println("error isBorderOrEdge is empty");
         return false;
      }
      for (int p = 0; p < arrayColorIDs.length; ++p) {
         int c = arrayColorIDs[p];
         if (c != undesirableColorID) {
            return true;
         }

      }
      return false;
   }

   /**
    * Copies the queued pixels into a one-row image, in queue order, with the width equal to size
    * and the type taken from img. Returns null when the queue is empty.
    */
   public BufferedImage regionStrip(BufferedImage img) {
      if (this.size <= 0) {
         return null;
      }
      BufferedImage strip = new MyBufferedImage(this.size, 1, img.getType());
      for (int z = 0; z < this.size; z++) {
         strip.setRGB(z, 0, img.getRGB(this.xs[z], this.ys[z]));
      }
      return strip;
   }

   /**
    * Returns the point one step from (x, y) in the direction of neighborhood's slot dir; slot 8
    * returns the point itself.
    */
   public Point neighborPointAt(int x, int y, int dir) {
      Point offset = this.neighborOffset(dir);
      return new Point(x + offset.x, y + offset.y);
   }

   /**
    * Applies the same slot offset to a Point.
    */
   public Point offsetPoint(Point base, int dir) {
      return this.neighborPointAt(base.x, base.y, dir);
   }

   // other names used by the callers
   public int[] getNeighborhood(BufferedImage img, int i, int j, boolean eight) { return neighborhood(img, i, j, eight); }
   /**
    * Each of these names returns the unchecked neighbourhood, so the edge precondition of
    * neighborhood applies.
    */
   public int[] getAdjacentColors(BufferedImage img, int i, int j, boolean eight) { return neighborhood(img, i, j, eight); }
   public int[] getNeighborColors(BufferedImage img, int i, int j, boolean eight) { return neighborhood(img, i, j, eight); }
   public int[] getNeighbourColors(BufferedImage img, int i, int j, boolean eight) { return neighborhood(img, i, j, eight); }
   public Point getNeighborOffset(int dir) { return neighborOffset(dir); }
   /**
    * This five-argument overload returns colours, through floodFillAdjacentColors, not a
    * neighbourhood array.
    */
   public ArrayList getNeighborColors(BufferedImage img, int i, int j, int color, int outer) { return floodFillAdjacentColors(img, i, j, color, outer); }
   public ArrayList collectNeighbors(BufferedImage img, int i, int j, int color, int outer) { return floodFillAdjacentColors(img, i, j, color, outer); }
   /**
    * Stores the boundary points in regionPixels, which getRegionPixels returns until the next
    * call; before any call that field is null.
    */
   public ArrayList collectRegion(BufferedImage img, int i, int j, int color, int outer) { return regionPixels = floodFillBoundaryPoints(img, i, j, color, outer); }
   public ArrayList getRegionPixels() { return regionPixels; }
   public double[] sumRegionIntensities(BufferedImage texImg) { return regionChannelSums(texImg); }
   public double computeStatistic(BufferedImage img, int channel) { return meanBitChannel(img, channel); }
   public MyPolygon2D.Double traceRoi(BufferedImage img, BufferedImage texImg, int i, int j, int color) { return contourPolygon(img, texImg, i, j, color); }
   public MyPolygon2D.Double tracePolygon(BufferedImage img, BufferedImage texImg, int i, int j, int color, boolean precompute) { return filledRegionPolygon(img, texImg, i, j, color, precompute); }
   public MyPolyline2D.Double tracePolyline(BufferedImage img, BufferedImage texImg, int i, int j, int color) { return regionPolyline(img, texImg, i, j, color); }

   static {
      // step length between 8-connected neighbours
      PixelTracer.neighborDistances.put(new Point(0, 1), 1d);
      // Axis steps cost 1 and diagonal steps cost ImageUtils.SQRT2. These eight keys are every
      // offset between 8-connected neighbours, so adjacent contour pixels always find an entry.
      PixelTracer.neighborDistances.put(new Point(0, -1), 1d);
      PixelTracer.neighborDistances.put(new Point(1, 1), ImageUtils.SQRT2);
      PixelTracer.neighborDistances.put(new Point(-1, -1), ImageUtils.SQRT2);
      PixelTracer.neighborDistances.put(new Point(1, 0), 1d);
      PixelTracer.neighborDistances.put(new Point(-1, 0), 1d);
      PixelTracer.neighborDistances.put(new Point(-1, 1), ImageUtils.SQRT2);
      PixelTracer.neighborDistances.put(new Point(1, -1), ImageUtils.SQRT2);
      // Added in ring order, so index k matches neighborOffsetReversed(k) and directionIndex.
      neighborOffsets = new ArrayList();
      neighborOffsets.add(new Point(0, 1));
      neighborOffsets.add(new Point(-1, 1));
      neighborOffsets.add(new Point(-1, 0));
      neighborOffsets.add(new Point(-1, -1));
      neighborOffsets.add(new Point(0, -1));
      neighborOffsets.add(new Point(1, -1));
      neighborOffsets.add(new Point(1, 0));
      neighborOffsets.add(new Point(1, 1));
   }

   /**
    * Only constructs one instance and prints the elapsed seconds before System.exit(0).
    */
   public static void main(final String[] args) {
      final long startTime = System.currentTimeMillis();
      new PixelTracer();
      System.out.println("ellapsed time --> "
              + (System.currentTimeMillis() - startTime) / 1000.0d + "s");
      System.exit(0);
   }
}
