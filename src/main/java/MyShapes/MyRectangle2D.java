package MyShapes;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle ROI; once turned, held as its turned outline.
 */
public abstract class MyRectangle2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;

    public static class Double extends MyRectangle2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y, double w, double h) {
            // (x, y) is the top-left corner; w and h extend to the right and down.
            shape = new Rectangle2D.Double(x, y, w, h);
        }
    }
}
