/*
 * Polygon ROI whose path gains one vertex per addPoint and is handed out closed by
 * getParentInstance. As a Callable, call() reads the pixel list stored by setCallableParameters,
 * keeps the pixels missing a 4-neighbour and passes them to ImageUtils.orderPoints;
 * setCallableParameters must run first.
 */
package MyShapes;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import obfuscated.ImageUtils;

/**
 * Closed polygon ROI. As a Callable it turns the pixels of a region (setCallableParameters) into its ordered
 * outline points.
 */
public abstract class MyPolygon2D extends AbstractRoi implements Callable<Object> {

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so null again after deserialisation until set anew.
     */
    transient Object[] callableParameters;

    public void addPoint(Point2D p) {
        addVertex((Path2D) shape, p.getX(), p.getY());
    }

    /** The outline, closed. */
    @Override
    public Shape getParentInstance() {
        Path2D.Double closed = new Path2D.Double(shape);
        // An empty path has no current point and is left unclosed.
        if (closed.getCurrentPoint() != null) {
            closed.closePath();
        }
        return closed;
    }

    public void setCallableParameters(Object... params) {
        callableParameters = params;
    }

    /** Parameter 0: the region's pixels (java.awt.Point). Returns its border pixels in contour order. */
    @Override
    public Object call() {
        ArrayList pixels = (ArrayList) callableParameters[0];
        // Set lookups match Points by x and y, so each neighbour test is a constant-time lookup.
        HashSet region = new HashSet(pixels);
        ArrayList border = new ArrayList();
        for (Object o : pixels) {
            Point p = (Point) o;
            // For example, (5,5) is kept if (6,5) is absent; pixels with all four neighbours
            // present are interior and dropped.
            if (!region.contains(new Point(p.x + 1, p.y)) || !region.contains(new Point(p.x - 1, p.y))
                    || !region.contains(new Point(p.x, p.y + 1)) || !region.contains(new Point(p.x, p.y - 1))) {
                border.add(p);
            }
        }
        return ImageUtils.orderPoints(border);
    }

    public static class Double extends MyPolygon2D {

        private static final long serialVersionUID = 1L;

        public Double() {
            shape = new Path2D.Double();
        }

        public Double(ArrayList points) {
            shape = toPath(points);
        }
    }
}
