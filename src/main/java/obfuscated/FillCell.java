package obfuscated;

import java.awt.image.BufferedImage;

/**
 * Fills one cell of a label image with 4- or 8-connectivity (paintRegion and getCenter come from FloodFill).
 */
public class FillCell extends FloodFill {

	/**
	 * 4-connectivity joins side neighbours only. 8-connectivity also joins diagonal ones, so
	 * regions touching at a corner merge.
	 */
	public void fillRegion4(BufferedImage img, int x, int y, int color) { floodFill4IncludingWhite(img, x, y, color); }

	public void fillRegion8(BufferedImage img, int x, int y, int color) { floodFill8IncludingWhite(img, x, y, color); }
}
