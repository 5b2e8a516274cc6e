package MyShapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Line ROI from a base (x1,y1) to a tip (x2,y2), optionally drawn as an arrow (head at the tip) or as a bracket
 * (ticks at both ends).
 */
public abstract class MyLine2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;
    /** The line itself (same object as the wrapped shape). */
    public Line2D.Double l2d;
    boolean arrow;
    boolean bracket;
    /**
     * Length of the ticks at both ends, drawn to the +y side of the line's frame.
     */
    double braketSize = 5;
    /** 0: filled head, other values: outlined head. */
    int arrowHeadType;
    double arrowHeadWidth = 4;
    double arrowHeadHeight = 8;

    public void setIsArrow(boolean arrow) {
        this.arrow = arrow;
    }

    public void setBracket(boolean bracket) {
        this.bracket = bracket;
    }

    public void setBraketSize(double size) {
        braketSize = size;
    }

    public void setARROW_HEAD_TYPE(int type) {
        arrowHeadType = type;
    }

    /** Half width of the arrow head. */
    public void setArrowHeadWidth(double width) {
        arrowHeadWidth = width;
    }

    /** Length of the arrow head along the line. */
    public void setArrowHeadHeight(double height) {
        arrowHeadHeight = height;
    }

    /** Head size in one value: half width s, length 2s. */
    public void setBarbEndSize(double size) {
        arrowHeadWidth = size;
        arrowHeadHeight = 2 * size;
    }

    public Point2D.Double getBase() {
        return new Point2D.Double(l2d.x1, l2d.y1);
    }

    public Point2D.Double getTip() {
        return new Point2D.Double(l2d.x2, l2d.y2);
    }

    /** [0] base, [1] tip. */
    public Point2D.Double[] getBaseAndTip() {
        return new Point2D.Double[]{getBase(), getTip()};
    }

    @Override
    public Point2D.Double[] getExtremePoints() {
        return getBaseAndTip();
    }

    @Override
    boolean isClosed() {
        return false;
    }

    /** Drawn along +x from the base in a rotated frame: the line, the bracket ticks, the arrow head. */
    @Override
    void drawOutline(Graphics2D g) {
        double len = getBase().distance(getTip());
        AffineTransform at = AffineTransform.getTranslateInstance(l2d.x1, l2d.y1);
        // rotate(dx, dy) turns +x onto the line's direction without computing an angle; a
        // zero-length line is left unrotated.
        at.rotate(l2d.x2 - l2d.x1, l2d.y2 - l2d.y1);
        Path2D.Double line = new Path2D.Double();
        // With a bracket the path starts at the end of the base tick, so the ticks and the line
        // form one stroke.
        line.moveTo(0, bracket ? braketSize : 0);
        line.lineTo(0, 0);
        line.lineTo(len, 0);
        if (bracket) {
            line.lineTo(len, braketSize);
        }
        g.draw(at.createTransformedShape(line));
        if (arrow) {
            Path2D.Double head = new Path2D.Double();
            head.moveTo(len, 0);
            // The head's point is at the tip, and its back lies arrowHeadHeight behind it,
            // spanning plus and minus arrowHeadWidth. The defaults 4 and 8 give a head 8 wide and
            // 8 long.
            head.lineTo(len - arrowHeadHeight, arrowHeadWidth);
            head.lineTo(len - arrowHeadHeight, -arrowHeadWidth);
            head.closePath();
            Shape s = at.createTransformedShape(head);
            g.draw(s);
            // The outline of the head is always drawn; the fill is added only for type 0.
            if (arrowHeadType == 0) {
                g.fill(s);
            }
        }
    }

    public static class Double extends MyLine2D {

        private static final long serialVersionUID = 1L;

        public Double(double x1, double y1, double x2, double y2) {
            shape = l2d = new Line2D.Double(x1, y1, x2, y2);
        }

        public Double(Point2D p1, Point2D p2) {
            shape = l2d = new Line2D.Double(p1, p2);
        }
    }
}
