package obfuscated;

import java.awt.geom.Point2D;

/**
 * A point that a Bond joins; atoms at the same position are equal. Atoms here carry no rank (0), so Bond orders
 * its two atoms by x.
 */
public class Atom {

    final Point2D.Double point;

    public Atom(double x, double y) {
        point = new Point2D.Double(x, y);
    }

    /**
     * Returns the point itself, not a copy: moving it changes equals and hashCode, so never move
     * an atom held in a hashed set.
     */
    public Point2D.Double getPoint() {
        return point;
    }

    public double getRank() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Atom && point.equals(((Atom) o).point);
    }

    @Override
    public int hashCode() {
        return point.hashCode();
    }
}
