package MyShapes;

import java.awt.geom.Rectangle2D;

/**
 * Square ROI: its side is the larger of the given width and height.
 */
public abstract class MySquare2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;

    public static class Double extends MySquare2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y, double w, double h) {
            // Both sides take the larger value: 10 by 4 gives a 10 by 10 square.
            shape = new Rectangle2D.Double(x, y, Math.max(w, h), Math.max(w, h));
        }
    }
}
