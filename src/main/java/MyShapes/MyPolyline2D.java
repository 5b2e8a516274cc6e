package MyShapes;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Open polyline ROI; while it is drawn, a rubber-band segment runs from its last vertex to the cursor.
 */
public abstract class MyPolyline2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;
    transient Line2D.Double lastLine;

    public void addPoint(Point2D p) {
        addVertex((Path2D) shape, p.getX(), p.getY());
    }

    /** Rubber-band segment from the last vertex to p. */
    public void setLastLine2D(Point2D p) {
        // Needs at least one vertex, so that the path has a current point.
        lastLine = new Line2D.Double(((Path2D) shape).getCurrentPoint(), p);
    }

    /** Ends the drawing: the rubber band goes. */
    public void finalise_line() {
        lastLine = null;
    }

    /** A closed polygon through the same vertices, with the same style. */
    public MyPolygon2D.Double finaliseAndConvertToPolygon2D() {
        finalise_line();
        MyPolygon2D.Double polygon = new MyPolygon2D.Double();
        // A copy of the path, so the polygon and the polyline do not share vertices.
        polygon.shape = new Path2D.Double(shape);
        return polygon.withStyleOf(this);
    }

    @Override
    boolean isClosed() {
        return false;
    }

    @Override
    void drawOutline(Graphics2D g) {
        g.draw(shape);
        // The line is transient, so it is not saved, and it is cleared by finalise_line.
        if (lastLine != null) {
            g.draw(lastLine);
        }
    }

    public static class Double extends MyPolyline2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y) {
            shape = new Path2D.Double();
            ((Path2D) shape).moveTo(x, y);
        }

        public Double(ArrayList points) {
            shape = toPath(points);
        }
    }
}
