package MyShapes;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself on a Graphics2D (screen, image or SVG).
 */
public interface Drawable {

    /** Fills the interior in the fill colour. */
    void fill(Graphics2D g);

    /** Paints the interior and the outline with their colours and opacities. */
    void drawAndFill(Graphics2D g);

    /** Paints the shape as selected (with its bounding box). */
    void drawSelection(Graphics2D g, Rectangle visibleRect);

    /** Writes the shape's name, area and centre next to it, with the given number of decimals. */
    void drawShapeInfo(Graphics2D g, int decimals);

    /** Paints the outline in the given colour. */
    void drawSkeletton(Graphics2D g, int color);

    /** Paints the interior in the given colour. */
    void fillSkeletton(Graphics2D g, int color);
}
