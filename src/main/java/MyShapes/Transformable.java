package MyShapes;

import java.awt.geom.AffineTransform;

/**
 * Something that can be moved, flipped and transformed.
 */
public interface Transformable {

    /**
     * Shifts the object by dx along x and dy along y.
     */
    void translate(double dx, double dy);

    /** Mirrors left-right about its own centre. */
    void flipHorizontally();

    /** Mirrors top-bottom about its own centre. */
    void flipVertically();

    void transform(AffineTransform at);
}
