package obfuscated;

import java.awt.Point;
import java.util.ArrayList;

/**
 * The pen-down points of the editor's strokes, in order.
 */
public class StrokeHistory extends ArrayList<Point> {
}
