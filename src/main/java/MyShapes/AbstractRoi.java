/*
 * Keeps the style shared by the shape classes and implements their hit tests, measures,
 * transforms, vertex editing and painting on one wrapped java.awt.Shape. Geometry queries read the
 * shape field directly, while painting goes through getParentInstance and drawOutline, which
 * subclasses can override. isClosed decides whether a shape can be filled and how it is hit.
 * Transforms change the shape in place, except that a box given a shear is swapped for a Path2D.
 */
package MyShapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Common state (colours, opacities, stroke, z plane) and behaviour of the MyShapes shapes, all worked out from the
 * wrapped java.awt.Shape.
 */
public abstract class AbstractRoi implements PARoi, Contourable, Drawable, Transformable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * A Path2D (polygon, polyline), a Line2D or a RectangularShape (rectangle, ellipse, point). Hit tests, bounds and
     * areas use it as it is (a path counts as closed there); drawing uses getParentInstance().
     */
    protected Shape shape;
    /**
     * Colour as 0xRRGGBB; paint masks off any higher byte and builds the alpha from the opacity
     * instead.
     */
    int drawColor = 0xFFFF00;
    /** null: same as the draw colour. */
    Integer fillColor;
    float drawOpacity = 1f;
    /**
     * At 0, drawAndFill skips the fill pass, so a new shape shows only its outline.
     */
    float fillOpacity = 0f;
    float strokeSize = 1f;
    /**
     * Plane of the z stack; setZpos and setZstackPosition both write it.
     */
    int zPos;

    /** Deep copy (through serialisation, so every shape copies its geometry). */
    @Override
    public Object clone() {
        // Every field, the shape included, must be serialisable; any failure in writing or reading
        // comes back as an IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the colours, opacities, stroke and z plane of src. */
    <T extends AbstractRoi> T withStyleOf(AbstractRoi src) {
        drawColor = src.drawColor;
        fillColor = src.fillColor;
        drawOpacity = src.drawOpacity;
        fillOpacity = src.fillOpacity;
        strokeSize = src.strokeSize;
        zPos = src.zPos;
        // The cast is unchecked: T must be a type this object really has, or the caller gets a
        // ClassCastException where it uses the result.
        return (T) this;
    }

    @Override
    public PARoi setZpos(int z) {
        zPos = z;
        return this;
    }

    @Override
    public void setZstackPosition(int z) {
        zPos = z;
    }

    @Override
    public int getZStackposition() {
        return zPos;
    }

    @Override
    public void setDrawColor(int rgb) {
        drawColor = rgb;
    }

    @Override
    public int getDrawColor() {
        return drawColor;
    }

    public void setFillColor(int rgb) {
        fillColor = rgb;
    }

    @Override
    public void setDrawOpacity(float opacity) {
        drawOpacity = opacity;
    }

    @Override
    public void setFillOpacity(float opacity) {
        fillOpacity = opacity;
    }

    @Override
    public void setStrokeSize(float size) {
        strokeSize = size;
    }

    @Override
    public Shape getParentInstance() {
        return shape;
    }

    @Override
    public String getShapeName() {
        // The name is that of the class enclosing the concrete subclass, so each concrete shape
        // must be a nested class.
        return getClass().getEnclosingClass().getSimpleName();
    }

    /** Open shapes (lines, polylines) have no interior: they are never filled. */
    boolean isClosed() {
        return true;
    }

    /**
     * With the default stroke of 1 the hit band is 5 pixels wide, reaching 2.5 pixels either side
     * of a line.
     */
    @Override
    public boolean contains(Point2D p) {
        // open shapes are hit within a few pixels of their stroke
        return isClosed() ? shape.contains(p) : new BasicStroke(strokeSize + 4).createStrokedShape(shape).contains(p);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return shape.intersects(r);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return shape.getBounds2D();
    }

    @Override
    public Point2D.Double getCenter() {
        Rectangle2D b = getBounds2D();
        return new Point2D.Double(b.getCenterX(), b.getCenterY());
    }

    @Override
    public double getAreaFast() {
        // An upper bound: a circle of diameter 2 gives 4 instead of about 3.14.
        Rectangle2D b = getBounds2D();
        return b.getWidth() * b.getHeight();
    }

    /** Shoelace formula over the flattened outline, each sub-path closed. */
    @Override
    public double getArea() {
        // At each move, px*y0 - x0*py closes the previous sub-path to its start (0 before the
        // first); flatness 0.25 turns curves into lines. A unit square (0,0),(1,0),(1,1),(0,1)
        // sums 0+0+1+1 plus a closing 0, so 2/2 = 1; a line gives 0.
        double area = 0, x0 = 0, y0 = 0, px = 0, py = 0;
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 0.25); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                area += px * y0 - x0 * py;
                x0 = px = c[0];
                y0 = py = c[1];
            } else if (type == PathIterator.SEG_LINETO) {
                area += px * c[1] - c[0] * py;
                px = c[0];
                py = c[1];
            }
        }
        area += px * y0 - x0 * py;
        return Math.abs(area) / 2;
    }

    @Override
    public Point2D.Double[] getExtremePoints() {
        Rectangle2D b = getBounds2D();
        return new Point2D.Double[]{new Point2D.Double(b.getMinX(), b.getMinY()), new Point2D.Double(b.getMaxX(), b.getMaxY())};
    }

    @Override
    public void translate(double dx, double dy) {
        transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    @Override
    public void flipHorizontally() {
        // Mirrors x about the centre: with centre x 10, a point at 13 goes to 7, so the bounds
        // stay in place.
        transform(around(getCenter(), 0, -1, 1));
    }

    @Override
    public void flipVertically() {
        transform(around(getCenter(), 0, 1, -1));
    }

    /**
     * Rectangles and ellipses keep their box when moved, scaled or flipped (their centre moves and their size follows
     * the scaling); turned, they become their turned outline.
     */
    @Override
    public void transform(AffineTransform at) {
        if (shape instanceof Path2D) {
            ((Path2D) shape).transform(at);
        } else if (shape instanceof Line2D) {
            Line2D l = (Line2D) shape;
            l.setLine(at.transform(l.getP1(), null), at.transform(l.getP2(), null));
        } else if (at.getShearX() != 0 || at.getShearY() != 0) {
            shape = new Path2D.Double(shape, at);
        } else {
            RectangularShape r = (RectangularShape) shape;
            // Absolute scales keep flipped boxes at a positive size: a box centred at (10,10), 4
            // by 2, scaled by (2,3) about the origin gets centre (20,30) and size 8 by 6.
            double kx = Math.abs(at.getScaleX()), ky = Math.abs(at.getScaleY());
            Point2D c = at.transform(new Point2D.Double(r.getCenterX(), r.getCenterY()), null);
            r.setFrameFromCenter(c.getX(), c.getY(), c.getX() + r.getWidth() * kx / 2, c.getY() + r.getHeight() * ky / 2);
        }
    }

    /** Moves the outline vertices lying within radius of p by (dx, dy); curves become polylines. Boxes have none. */
    public void moveVertices(Point2D p, double radius, double dx, double dy) {
        if (shape instanceof Line2D) {
            Line2D l = (Line2D) shape;
            // Line2D.getP1 and getP2 return new points, so the moved copies are written back with
            // setLine.
            Point2D p1 = l.getP1(), p2 = l.getP2();
            for (Point2D q : new Point2D[]{p1, p2}) {
                if (q.distance(p) <= radius) {
                    q.setLocation(q.getX() + dx, q.getY() + dy);
                }
            }
            l.setLine(p1, p2);
        } else if (shape instanceof Path2D) {
            Path2D.Double moved = new Path2D.Double();
            double[] c = new double[6];
            for (PathIterator it = shape.getPathIterator(null, 0.25); !it.isDone(); it.next()) {
                int type = it.currentSegment(c);
                // A close segment carries no coordinates, so it is copied before the distance
                // test, which would otherwise read the previous vertex.
                if (type == PathIterator.SEG_CLOSE) {
                    moved.closePath();
                    continue;
                }
                // The test is inclusive, so a radius of 0 still moves a vertex lying exactly on p.
                if (p.distance(c[0], c[1]) <= radius) {
                    c[0] += dx;
                    c[1] += dy;
                }
                if (type == PathIterator.SEG_MOVETO) {
                    moved.moveTo(c[0], c[1]);
                } else {
                    moved.lineTo(c[0], c[1]);
                }
            }
            shape = moved;
        }
    }

    /** Rotation (radians) and scaling about c. */
    static AffineTransform around(Point2D c, double angle, double sx, double sy) {
        // Applied to a point, the steps run backwards: shift c to the origin, scale, rotate, shift
        // back, so c itself stays fixed.
        AffineTransform at = AffineTransform.getTranslateInstance(c.getX(), c.getY());
        at.rotate(angle);
        at.scale(sx, sy);
        at.translate(-c.getX(), -c.getY());
        return at;
    }

    /** Adds a vertex to a path (the first one starts it). */
    static void addVertex(Path2D path, double x, double y) {
        // An empty path has no current point, which marks the first vertex.
        if (path.getCurrentPoint() == null) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }

    /** A path through the given points (java.awt.Point or Point2D). */
    static Path2D.Double toPath(Iterable points) {
        Path2D.Double path = new Path2D.Double();
        for (Object o : points) {
            // Each element must be a Point2D (java.awt.Point is one); an empty iterable gives an
            // empty path.
            addVertex(path, ((Point2D) o).getX(), ((Point2D) o).getY());
        }
        return path;
    }

    /** Paints the outline (the shape's own way) or fills the interior, in rgb with the given opacity. */
    void paint(Graphics2D g, int rgb, float opacity, boolean fill) {
        // The caller's colour and stroke are saved and restored at the end, so one shape's
        // painting does not leak into the next.
        Color color = g.getColor();
        Stroke stroke = g.getStroke();
        // Opacity, expected in 0..1, becomes the alpha byte: 0.5 gives round(127.5) = 128, alpha
        // 0x80.
        g.setColor(new Color((rgb & 0xFFFFFF) | Math.round(opacity * 255) << 24, true));
        g.setStroke(new BasicStroke(strokeSize));
        if (!fill) {
            drawOutline(g);
        } else if (isClosed()) {
            g.fill(getParentInstance());
        }
        g.setColor(color);
        g.setStroke(stroke);
    }

    /**
     * Plain outline; a subclass may override it to draw its outline another way.
     */
    void drawOutline(Graphics2D g) {
        g.draw(getParentInstance());
    }

    @Override
    public void fill(Graphics2D g) {
        // Always opaque: fillOpacity is not used here.
        paint(g, fillColor != null ? fillColor : drawColor, 1f, true);
    }

    @Override
    public void drawAndFill(Graphics2D g) {
        // The fill goes first so the outline lands on top of it.
        if (fillOpacity > 0) {
            paint(g, fillColor != null ? fillColor : drawColor, fillOpacity, true);
        }
        if (drawOpacity > 0) {
            paint(g, drawColor, drawOpacity, false);
        }
    }

    @Override
    public void drawSkeletton(Graphics2D g, int color) {
        paint(g, color, 1f, false);
    }

    @Override
    public void fillSkeletton(Graphics2D g, int color) {
        paint(g, color, 1f, true);
    }

    @Override
    public void drawSelection(Graphics2D g, Rectangle visibleRect) {
        drawAndFill(g);
        Color color = g.getColor();
        Stroke stroke = g.getStroke();
        g.setColor(Color.RED);
        // A 1-pixel red box around the bounds, dashed 3 pixels on and 3 off.
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{3, 3}, 0));
        g.draw(getBounds2D());
        g.setColor(color);
        g.setStroke(stroke);
    }

    @Override
    public void drawShapeInfo(Graphics2D g, int decimals) {
        Rectangle2D b = getBounds2D();
        Point2D.Double c = getCenter();
        // With decimals 2 the pattern is %.2f; the baseline sits 2 pixels above the top of the
        // bounds.
        String f = "%." + decimals + "f";
        g.drawString(String.format("%s area " + f + " centre (" + f + ", " + f + ")", getShapeName(), getArea(), c.x, c.y),
                (float) b.getMinX(), (float) b.getMinY() - 2);
    }
}
