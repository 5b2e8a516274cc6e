/*
 * Point3D.Integer can serve as a key in hash sets and maps, while Point3D.Double keeps Object's
 * identity equality.
 */
package Commons;

import java.awt.Point;

/**
 * A point in three dimensions, with int (Point3D.Integer, equal coordinates make equal points) or
 * double (Point3D.Double) coordinates.
 */
public abstract class Point3D {

    public static class Integer extends Point3D {

        public int x, y, z;

        public Integer(Point p, int z) {
            this.x = p.x;
            this.y = p.y;
            this.z = z;
        }

        @Override
        public boolean equals(Object o) {
            // Integer here is the nested class, not java.lang.Integer, so only another
            // Point3D.Integer can be equal.
            if (!(o instanceof Integer)) {
                return false;
            }
            Integer p = (Integer) o;
            return x == p.x && y == p.y && z == p.z;
        }

        @Override
        public int hashCode() {
            // Combines the coordinates so that equal points hash alike: (1, 2, 3) gives (31 + 2) *
            // 31 + 3 = 1026.
            return (x * 31 + y) * 31 + z;
        }
    }

    public static class Double extends Point3D {

        public double x, y, z;

        public Double(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
