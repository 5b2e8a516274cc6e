package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;
import Commons.MyWriter;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Registration of a sequence of frames on one common canvas: each frame gets a translation (where its top-left
 * corner lies in the coordinates of the first frame), the translations a bounding box, and translateImage draws a
 * frame at its place on the canvas of that box, so that the same tissue lands on the same pixels in every frame.
 * runForFiles writes the maps of cells and bonds that the later steps read from a frame's folder.
 */
public class CellExportTask extends GenericFunctionTools {

    /** the last frame list (paths and file dates) and its translations, as CellTracker asks again for every frame */
    private static ArrayList<String> lastFrames;
    private static ArrayList<Point> lastTranslations;

    /**
     * One Point per frame: (0,0) for the first, then each frame moved back by the shift of its content from the
     * previous frame (ImageShiftFinder on grey images).
     */
    public ArrayList<Point> computeTranslations(ArrayList frames) {
        ArrayList<String> key = new ArrayList<String>();
        for (Object f : frames) {
            // Each path is paired with its modification time, so rewriting a frame's file makes
            // the cached translations miss.
            key.add(f + "\t" + new File(f.toString()).lastModified());
        }
        synchronized (CellExportTask.class) {
            if (key.equals(lastFrames)) {
                // Returns a copy, so callers may change their list without touching the cache.
                return new ArrayList<Point>(lastTranslations);
            }
        }
        ArrayList shifts = new ImageShiftFinder().computeShifts(frames, 3);
        ArrayList<Point> translations = new ArrayList<Point>();
        Point t = new Point(0, 0);
        for (int i = 0; i < shifts.size(); i++) {
            Point s = (Point) shifts.get(i);
            // Running negated sum of the shifts: shifts (0,0), (2,1), (1,-1) give translations
            // (0,0), (-2,-1), (-3,0).
            t = new Point(t.x - s.x, t.y - s.y);
            translations.add(t);
        }
        // Cached only with one translation per frame; any other result is recomputed on the next
        // call.
        if (translations.size() == frames.size()) {
            synchronized (CellExportTask.class) {
                lastFrames = key;
                lastTranslations = translations;
            }
        }
        return new ArrayList<Point>(translations);
    }

    /** {min x, min y, max x, max y} of the translations. */
    public int[] getBoundingBox(ArrayList translations) {
        // With no translations the box stays at {MAX_VALUE, MAX_VALUE, MIN_VALUE, MIN_VALUE}.
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (Object o : translations) {
            Point p = (Point) o;
            box[0] = Math.min(box[0], p.x);
            box[1] = Math.min(box[1], p.y);
            box[2] = Math.max(box[2], p.x);
            box[3] = Math.max(box[3], p.y);
        }
        return box;
    }

    /**
     * The frame drawn at its translation (dx, dy) on the canvas of the box {minX, minY, maxX, maxY}: a canvas
     * (maxX-minX) wider and (maxY-minY) higher than the frame, frame at (dx-minX, dy-minY), 0 elsewhere.
     */
    public static BufferedImage translateImage(int minX, int minY, int maxX, int maxY, BufferedImage img, int dx, int dy) {
        int w = img.getWidth(), h = img.getHeight();
        // 16-bit grey stays 16-bit grey; every other type becomes RGB.
        int type = img.getType() == BufferedImage.TYPE_USHORT_GRAY ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_INT_RGB;
        // Example: a 100x80 frame and box {-5, 0, 3, 10} give a 108x90 canvas, and translation
        // (-5, 0) puts the frame at (0, 0).
        MyBufferedImage out = new MyBufferedImage(w + maxX - minX, h + maxY - minY, type);
        int ox = dx - minX, oy = dy - minY;
        // The loop bounds clip the frame to the canvas, so no pixel is written outside it.
        for (int y = Math.max(0, oy); y < Math.min(out.getHeight(), oy + h); y++) {
            for (int x = Math.max(0, ox); x < Math.min(out.getWidth(), ox + w); x++) {
                // The alpha byte is masked off before writing.
                out.setRGB(x, y, img.getRGB(x - ox, y - oy) & 0xFFFFFF);
            }
        }
        return out;
    }

    /** The per-frame maps of each frame (see exportFrame), frame after frame. */
    public void runForFiles(String[] frames) {
        for (int i = 0; i < frames.length; i++) {
            // Progress is reported before each frame. With 4 frames it reports 0, 25, 50 and 75.
            fireProgress(i * 100 / frames.length);
            // Cancel is checked only between frames, so a frame already started is always
            // finished.
            if (cancel) {
                return;
            }
            exportFrame(frames[i]);
        }
    }

    /** The maps again once the division files of the frames have changed. */
    public void runTrackedProgenies(String[] frames) {
        runForFiles(frames);
    }

    /**
     * Writes, from the frame's handCorrection.tif (and its tracked_cells_resized.tif when tracked), into its folder:
     * cell_identity.tif (each cell in its track colour, else a number of its own; membranes white),
     * elongation_tensor.csv (id, centroid, mean cos 2t and sin 2t of its pixels), vertices.tif (white where a
     * membrane pixel touches three cells, the outside of the image counting as one), boundaryPlotter.tif (each bond
     * between two vertices in a colour of its own, the bond number, vertices white; no bond on the image frame),
     * bd_angles.tif and true_bd_length_plot.tif (the bond's angle in degrees and its length in pixels on its pixels)
     * and border_bonds.tif (the bonds touching the outside or a cell without identity).
     */
    void exportFrame(String path) {
        String folder = ImageUtils.getName(path);
        BufferedImage mask = new ImageLoader().load(folder + "/handCorrection.tif");
        if (mask == null) {
            fireError("\nError:\nno mask " + folder + "/handCorrection.tif");
            return;
        }
        BufferedImage tracked = new ImageLoader().load(folder + "/tracked_cells_resized.tif");
        if (tracked != null) {
            // With tracking, cell_identity.tif starts as the tracked image and is corrected in its
            // file before being read back below as the identity map.
            ImageSaver.save(tracked, folder + "/cell_identity.tif");
            new TrackCorrector().correctFrame(path, "cell_identity.tif", false);
        }
        int w = mask.getWidth(), h = mask.getHeight();
        PixelTracer tracer = new PixelTracer();
        // A copy, because the fills below number the cells in it; mask stays as loaded and is
        // passed to segmentStatistics.
        BufferedImage cells = ImageUtils.copyImg(mask);
        // Untracked, identity is the same image as cells, so each cell's identity is its fill
        // number.
        BufferedImage identity = tracked == null ? cells : new ImageLoader().load(folder + "/cell_identity.tif");
        ArrayList<ArrayList> rings = new ArrayList<ArrayList>();
        ArrayList<String> tensor = new ArrayList<String>();
        tensor.add("#id\tx\ty\tS1\tS2");
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Every 0 pixel still unfilled starts a new cell, filled with rings.size()+1.
                // Cells are therefore numbered 1, 2, 3... in column-by-column scan order.
                if (cells.getRGB(x, y) == 0) {
                    rings.add(tracer.floodFillBoundaryPoints(cells, x, y, rings.size() + 1, 0xFFFFFF));
                    Point2D.Double c = tracer.getCentroidExact(), s = tracer.orientedEllipse(1)[2];
                    // A cell whose identity pixel is 0 gets no row in the tensor file.
                    if (identity.getRGB(x, y) != 0) {
                        tensor.add(identity.getRGB(x, y) + "\t" + c.x + "\t" + c.y + "\t" + s.x + "\t" + s.y);
                    }
                }
            }
        }
        if (tracked == null) {
            ImageSaver.save(cells, folder + "/cell_identity.tif");
        }
        new MyWriter().apply(folder + "/elongation_tensor.csv", tensor);

        HashSet<Point> vertices = new HashSet<Point>();
        BufferedImage vertexImage = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Only white membrane pixels can be vertices.
                if (cells.getRGB(x, y) != 0xFFFFFF) {
                    continue;
                }
                int[] n = tracer.boundedNeighborhood(cells, x, y, true);
                HashSet<Integer> around = new HashSet<Integer>();
                for (int k = 0; k < 8; k++) {
                    // White neighbours are membrane and do not count; three or more distinct other
                    // values make a vertex.
                    if (n[k] != 0xFFFFFF) {
                        around.add(n[k]);
                    }
                }
                if (around.size() >= 3) {
                    vertices.add(new Point(x, y));
                    vertexImage.setRGB(x, y, 0xFFFFFF);
                }
            }
        }
        ImageSaver.save(vertexImage, folder + "/vertices.tif");

        // each cell's membrane ring, in order, cut at its vertices: every bond gets the next number once
        BufferedImage bonds = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ArrayList lines = new ArrayList();
        int next = 1;
        for (ArrayList ring : rings) {
            if (ring.isEmpty()) {
                continue;
            }
            ArrayList ends = new ArrayList(ring);
            // ends keeps only the ring's points that are vertices; these are where the ring is cut
            // into bonds.
            ends.retainAll(vertices);
            ArrayList statistics = tracer.segmentStatistics(mask, identity, bonds, ImageUtils.orderPoints(ring), ends, 0, next);
            lines.addAll((ArrayList) statistics.get(0));
            // Index 0 of the statistics holds the bond lines, and index 2 holds the next free bond
            // number.
            next = (Integer) statistics.get(2);
        }
        HashSet<Integer> border = new HashSet<Integer>();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int[] n = tracer.boundedNeighborhood(identity, x, y, true);
                // The bond test sits in the loop condition, so only bond pixels are scanned. A
                // bond is a border bond when any neighbour has identity 0.
                for (int k = 0; k < 8 && bonds.getRGB(x, y) != 0; k++) {
                    if (n[k] == 0) {
                        border.add(bonds.getRGB(x, y));
                    }
                }
            }
        }
        BufferedImage angles = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        BufferedImage lengths = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        BufferedImage borderBonds = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int bond = bonds.getRGB(x, y);
                if (bond != 0) {
                    // Bond numbers start at 1, so bond n's line is at index n-1. Field 2 is its
                    // length and field 3 its angle.
                    String[] line = ((String) lines.get(bond - 1)).split("\t");
                    // The length is rounded, e.g. 12.5 px stores 13.
                    lengths.setRGB(x, y, (int) Math.round(Double.parseDouble(line[2])));
                    angles.setRGB(x, y, Integer.parseInt(line[3]));
                    borderBonds.setRGB(x, y, border.contains(bond) ? bond : 0);
                    // Cleared only after the length, angle and border maps are written, so those
                    // maps keep their frame pixels.
                    if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                        bonds.setRGB(x, y, 0); // the image frame is no bond: the readers of boundaryPlotter.tif skip it
                    }
                } else if (vertices.contains(new Point(x, y))) {
                    bonds.setRGB(x, y, 0xFFFFFF);
                }
            }
        }
        ImageSaver.save(bonds, folder + "/boundaryPlotter.tif");
        ImageSaver.save(angles, folder + "/bd_angles.tif");
        ImageSaver.save(lengths, folder + "/true_bd_length_plot.tif");
        ImageSaver.save(borderBonds, folder + "/border_bonds.tif");
    }
}
