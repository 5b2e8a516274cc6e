package MyShapes;

import java.awt.geom.Point2D;
import java.util.Comparator;

/**
 * Orders the members of a ComplexShape: by decreasing area, by the x of their centres, or by position (top to bottom,
 * then left to right).
 */
class ShapeOrder implements Comparator {

    static final int AREA = 0, X = 1, POSITION = 2;
    final int order;

    ShapeOrder(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object a, Object b) {
        if (order == AREA) {
            // b is compared before a, so larger areas come first.
            return Double.compare(((PARoi) b).getArea(), ((PARoi) a).getArea());
        }
        Point2D.Double p = ComplexShape.centerOf(a), q = ComplexShape.centerOf(b);
        int byY = Double.compare(p.y, q.y);
        // X order ignores y; for POSITION, x only breaks ties in y, so at equal y the smaller x
        // comes first.
        return order == POSITION && byY != 0 ? byY : Double.compare(p.x, q.x);
    }
}
