package obfuscated;

/**
 * Something ComponentRepaintListener repaints when the watched component moves or is resized.
 */
interface Repainter {

    /**
     * Runs on each move or resize of the watched component.
     */
    void repaint();
}
