package obfuscated;

import java.awt.Point;

/**
 * An ordered pair of points (first, second), equal to another pair with the same points in the same order.
 */
public class PointPair {

    /**
     * Point is mutable; changing one breaks lookup of a pair already used as a hash key.
     */
    final Point first;
    final Point second;

    public PointPair(Point first, Point second) {
        this.first = first;
        this.second = second;
    }

    public Point getFirst() {
        return first;
    }

    public Point getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        // Order matters: (a, b) differs from (b, a); a null point throws NullPointerException here
        // and in hashCode.
        return o instanceof PointPair && first.equals(((PointPair) o).first) && second.equals(((PointPair) o).second);
    }

    @Override
    public int hashCode() {
        return 31 * first.hashCode() + second.hashCode();
    }
}
