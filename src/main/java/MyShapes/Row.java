package MyShapes;

/**
 * An element of a selection held as a list (each draws its own selection).
 */
public interface Row extends Drawable {
}
