package MyShapes;

import java.awt.geom.Ellipse2D;

/**
 * Ellipse ROI, given by its bounding box; once turned, held as its turned outline.
 */
public abstract class MyEllipse2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;

    public static class Double extends MyEllipse2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y, double w, double h) {
            // (x, y) is the top-left corner of the bounding box, not the centre.
            shape = new Ellipse2D.Double(x, y, w, h);
        }
    }
}
