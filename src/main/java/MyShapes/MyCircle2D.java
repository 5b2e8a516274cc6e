package MyShapes;

import java.awt.geom.Ellipse2D;

/**
 * Circle ROI: its diameter is the larger of the given width and height.
 */
public abstract class MyCircle2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;

    public static class Double extends MyCircle2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y, double w, double h) {
            // Width and height both take the larger value: 10 by 4 gives a 10 by 10 circle.
            shape = new Ellipse2D.Double(x, y, Math.max(w, h), Math.max(w, h));
        }
    }
}
