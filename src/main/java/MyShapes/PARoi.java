package MyShapes;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A region of interest: one shape of a ROI list (saved with Java serialisation in .roi files).
 */
public interface PARoi {

    Object clone();

    /** Sets the z plane and returns this shape, so it can be chained after a constructor. */
    PARoi setZpos(int z);

    void setZstackPosition(int z);

    int getZStackposition();

    void translate(double dx, double dy);

    /**
     * Hit test for one point; ComplexShape asks each member in turn.
     */
    boolean contains(Point2D p);

    boolean intersects(Rectangle2D r);

    /** Bounding box area. */
    double getAreaFast();

    /** Area enclosed by the outline. */
    double getArea();

    /**
     * ComplexShape unions these boxes for its group box and centre.
     */
    Rectangle2D getBounds2D();

    Point2D.Double getCenter();

    void setStrokeSize(float size);

    /** The java.awt.Shape drawn for this ROI. */
    Object getParentInstance();

    String getShapeName();

    /** Two points spanning the shape: base and tip of a line, else the corners of the bounding box. */
    Point2D.Double[] getExtremePoints();
}
