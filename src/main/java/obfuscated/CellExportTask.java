package obfuscated;

import Commons.MyBufferedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

/**
 * Registration of a sequence of frames on one common canvas: each frame gets a translation (where its top-left
 * corner lies in the coordinates of the first frame), the translations a bounding box, and translateImage draws a
 * frame at its place on the canvas of that box, so that the same tissue lands on the same pixels in every frame.
 */
public class CellExportTask {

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
            key.add(f + "\t" + new File(f.toString()).lastModified());
        }
        synchronized (CellExportTask.class) {
            if (key.equals(lastFrames)) {
                return new ArrayList<Point>(lastTranslations);
            }
        }
        ArrayList shifts = new ImageShiftFinder().computeShifts(frames, 3);
        ArrayList<Point> translations = new ArrayList<Point>();
        Point t = new Point(0, 0);
        for (int i = 0; i < shifts.size(); i++) {
            Point s = (Point) shifts.get(i);
            t = new Point(t.x - s.x, t.y - s.y);
            translations.add(t);
        }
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
        int type = img.getType() == BufferedImage.TYPE_USHORT_GRAY ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_INT_RGB;
        MyBufferedImage out = new MyBufferedImage(w + maxX - minX, h + maxY - minY, type);
        int ox = dx - minX, oy = dy - minY;
        for (int y = Math.max(0, oy); y < Math.min(out.getHeight(), oy + h); y++) {
            for (int x = Math.max(0, ox); x < Math.min(out.getWidth(), ox + w); x++) {
                out.setRGB(x, y, img.getRGB(x - ox, y - oy) & 0xFFFFFF);
            }
        }
        return out;
    }
}
