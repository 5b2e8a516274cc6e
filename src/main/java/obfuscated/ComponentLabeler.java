package obfuscated;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Flood fill of a region of one image that reads a second image around it: the colour under
 * the region, the colours touching it, or the boundary pixels around it.
 */
public class ComponentLabeler extends ContourWalker {

	/**
	 * These three are other names for dominantNeighborColor, floodFillNeighborColors and
	 * orderedContour.
	 */
	public int floodFillAndGetColor(BufferedImage img, BufferedImage other, int x, int y, int color) { return dominantNeighborColor(img, other, x, y, color); }

	public ArrayList floodFillAndGetColors(BufferedImage img, BufferedImage other, int x, int y, int color) { return floodFillNeighborColors(img, other, x, y, color); }

	public ArrayList floodFillAndGetPoints(BufferedImage img, BufferedImage boundaryImg, int x, int y, int color) { return orderedContour(img, boundaryImg, x, y, color); }
}
