package MyShapes;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A group of shapes selected together in the ROI editor: drawn, moved and transformed as one, with layout operations
 * on its members. Rotations and scalings work about the centre of the group's bounding box.
 */
public class ComplexShape implements Drawable, Transformable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Members in insertion order; add skips a shape already in the list, so a member is never
     * listed twice.
     */
    ArrayList shapes = new ArrayList();

    public ComplexShape(Object firstShape) {
        add(firstShape);
    }

    public void add(Object shape) {
        if (!shapes.contains(shape)) {
            shapes.add(shape);
        }
    }

    public ArrayList getShapes() {
        return shapes;
    }

    public int getShapeCount() {
        return shapes.size();
    }

    public boolean contains(Point2D p) {
        for (Object o : shapes) {
            if (((PARoi) o).contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Union of the member boxes; null when the group has no members.
     */
    Rectangle2D getBounds2D() {
        Rectangle2D b = null;
        for (Object o : shapes) {
            Rectangle2D r = ((PARoi) o).getBounds2D();
            b = b == null ? r : b.createUnion(r);
        }
        return b;
    }

    /**
     * Centre of the union box, not the mean of the member centres: boxes spanning x 0..10 and
     * 30..40 give x = 20.
     */
    Point2D.Double getCenter() {
        Rectangle2D b = getBounds2D();
        return new Point2D.Double(b.getCenterX(), b.getCenterY());
    }

    static Point2D.Double centerOf(Object shape) {
        return ((PARoi) shape).getCenter();
    }

    /** Moves a member so that its centre is at (x, y). */
    static void moveTo(Object shape, double x, double y) {
        Point2D.Double c = centerOf(shape);
        ((Transformable) shape).translate(x - c.x, y - c.y);
    }

    /** Tidies the group into an evenly spaced row. */
    public void process() {
        align();
        distribute();
    }

    /** Members swap places: the first takes the last one's position and so on. */
    public void reverse() {
        // All centres are read before any member moves, so every target is a position from before
        // the swap.
        ArrayList<Point2D.Double> centers = new ArrayList<>();
        for (Object o : shapes) {
            centers.add(centerOf(o));
        }
        for (int i = 0; i < shapes.size(); i++) {
            // With three members, member 0 goes to member 2's old centre, member 1 stays and
            // member 2 goes to member 0's.
            Point2D.Double c = centers.get(shapes.size() - 1 - i);
            moveTo(shapes.get(i), c.x, c.y);
        }
    }

    /** Centres on the horizontal line through the first member's centre. */
    public void align() {
        double y = centerOf(shapes.get(0)).y;
        for (Object o : shapes) {
            moveTo(o, centerOf(o).x, y);
        }
    }

    /** Centres evenly spaced in x between the leftmost and the rightmost one. */
    public void distribute() {
        ArrayList sorted = sortedByX();
        double x0 = centerOf(sorted.get(0)).x;
        // Max(1, ...) keeps a single member from dividing by zero; its step is 0 and it stays put.
        // Centres at x 0, 3 and 12 give a step of 6 and targets 0, 6 and 12.
        double step = (centerOf(sorted.get(sorted.size() - 1)).x - x0) / Math.max(1, sorted.size() - 1);
        for (int i = 0; i < sorted.size(); i++) {
            moveTo(sorted.get(i), x0 + i * step, centerOf(sorted.get(i)).y);
        }
    }

    /** Every member centred on the centre of the group. */
    public void center() {
        Point2D.Double c = getCenter();
        for (Object o : shapes) {
            moveTo(o, c.x, c.y);
        }
    }

    /** Members laid side by side from left to right, so that their boxes no longer overlap. */
    public void split() {
        ArrayList sorted = sortedByX();
        // x is the right edge reached so far; the leftmost member does not move.
        double x = ((PARoi) sorted.get(0)).getBounds2D().getMaxX();
        for (int i = 1; i < sorted.size(); i++) {
            Rectangle2D b = ((PARoi) sorted.get(i)).getBounds2D();
            ((Transformable) sorted.get(i)).translate(x - b.getMinX(), 0);
            // The width is read before the move, which is fine because a translation keeps it.
            x += b.getWidth();
        }
    }

    /** Members sorted by decreasing area and centred in the largest one. */
    public void nest() {
        // This sorts the member list itself, so the new order stays after nesting; the largest
        // member comes first.
        Collections.sort(shapes, new ShapeOrder(ShapeOrder.AREA));
        Point2D.Double c = centerOf(shapes.get(0));
        for (Object o : shapes) {
            moveTo(o, c.x, c.y);
        }
    }

    /** The second shape takes the first one's colours, so both count as one ROI colour. */
    public void combine() {
        // Needs at least two members; only the second takes the colours, and any further members
        // keep theirs.
        AbstractRoi first = (AbstractRoi) shapes.get(0);
        ((AbstractRoi) shapes.get(1)).drawColor = first.drawColor;
        ((AbstractRoi) shapes.get(1)).fillColor = first.fillColor;
    }

    public void rotate(double angle_deg) {
        // Scale factors 1 and 1 mean the shapes are only rotated.
        transform(AbstractRoi.around(getCenter(), Math.toRadians(angle_deg), 1, 1));
    }

    public void scale(double percent) {
        // 100 keeps the size, 50 halves it and 200 doubles it.
        transform(AbstractRoi.around(getCenter(), 0, percent / 100, percent / 100));
    }

    /** Members sorted by position: top to bottom, then left to right. */
    public void order() {
        Collections.sort(shapes, new ShapeOrder(ShapeOrder.POSITION));
    }

    /** Moves by (x, y), then rotates and scales about the group's centre. */
    public void transform(int x, int y, double angle_deg, int scale_percent) {
        // The centre is taken after the move, so rotation and scaling turn about the moved group.
        // Dividing by 100. keeps fractions: 150 gives 1.5, not 1.
        translate(x, y);
        transform(AbstractRoi.around(getCenter(), Math.toRadians(angle_deg), scale_percent / 100., scale_percent / 100.));
    }

    /** The members become one polygon made of all their outlines (style of the first member). */
    public void regroup() {
        // Each outline is appended unconnected, so members stay separate subpaths that ungroup can
        // split again.
        MyPolygon2D.Double merged = new MyPolygon2D.Double().withStyleOf((AbstractRoi) shapes.get(0));
        for (Object o : shapes) {
            ((Path2D) merged.shape).append((Shape) ((PARoi) o).getParentInstance(), false);
        }
        // The members are replaced by the single merged polygon.
        shapes.clear();
        shapes.add(merged);
    }

    /** Members made of several outlines are broken into one polygon per outline. */
    public void ungroup() {
        ArrayList pieces = new ArrayList();
        for (Object o : shapes) {
            ArrayList parts = new ArrayList();
            double[] c = new double[6];
            // Flatness 0.25 turns curves into line segments, so every point returned can serve as
            // a polygon vertex.
            for (PathIterator it = ((Shape) ((PARoi) o).getParentInstance()).getPathIterator(null, 0.25); !it.isDone(); it.next()) {
                int type = it.currentSegment(c);
                // Each moveto starts a new outline.
                if (type == PathIterator.SEG_MOVETO) {
                    parts.add(new MyPolygon2D.Double().withStyleOf((AbstractRoi) o));
                }
                // A close segment carries no coordinates; the flattened moveto and lineto segments
                // have their point in c[0], c[1].
                if (type != PathIterator.SEG_CLOSE) {
                    ((MyPolygon2D) parts.get(parts.size() - 1)).addPoint(new Point2D.Double(c[0], c[1]));
                }
            }
            // A member with a single outline is kept as it is rather than replaced by a polygon
            // copy.
            pieces.addAll(parts.size() > 1 ? parts : Collections.singletonList(o));
        }
        // This is a new list, so a list obtained earlier from getShapes no longer reflects the
        // members.
        shapes = pieces;
    }

    ArrayList sortedByX() {
        // Sorting a copy leaves the member order unchanged.
        ArrayList sorted = new ArrayList(shapes);
        Collections.sort(sorted, new ShapeOrder(ShapeOrder.X));
        return sorted;
    }

    @Override
    public void translate(double dx, double dy) {
        transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    @Override
    public void flipHorizontally() {
        transform(AbstractRoi.around(getCenter(), 0, -1, 1));
    }

    @Override
    public void flipVertically() {
        transform(AbstractRoi.around(getCenter(), 0, 1, -1));
    }

    @Override
    public void transform(AffineTransform at) {
        // Every member gets the same transform, so a transform about the group centre moves them
        // together.
        for (Object o : shapes) {
            ((Transformable) o).transform(at);
        }
    }

    @Override
    public void fill(Graphics2D g) {
        for (Object o : shapes) {
            ((Drawable) o).fill(g);
        }
    }

    @Override
    public void drawAndFill(Graphics2D g) {
        for (Object o : shapes) {
            ((Drawable) o).drawAndFill(g);
        }
    }

    @Override
    public void drawSelection(Graphics2D g, Rectangle visibleRect) {
        for (Object o : shapes) {
            ((Drawable) o).drawSelection(g, visibleRect);
        }
    }

    @Override
    public void drawShapeInfo(Graphics2D g, int decimals) {
        for (Object o : shapes) {
            ((Drawable) o).drawShapeInfo(g, decimals);
        }
    }

    @Override
    public void drawSkeletton(Graphics2D g, int color) {
        for (Object o : shapes) {
            ((Drawable) o).drawSkeletton(g, color);
        }
    }

    @Override
    public void fillSkeletton(Graphics2D g, int color) {
        for (Object o : shapes) {
            ((Drawable) o).fillSkeletton(g, color);
        }
    }
}
