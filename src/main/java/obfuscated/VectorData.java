package obfuscated;

/**
 * Anything that gives the two coordinates of a vector (see the Vector2D constructor).
 */
public interface VectorData {

    /**
     * X, then Y below: the two components read when building a Vector2D.
     */
    double getCoordX();

    double getCoordY();
}
