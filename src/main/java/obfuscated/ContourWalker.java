package obfuscated;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Flood fill tool of the tracking steps: fills a cell (4-connected) or a boundary line
 * (8-connected), then reports or repaints the last filled region.
 */
public class ContourWalker extends PixelTracer {

	/**
	 * floodFill and trace are the same 4-connected fill.
	 */
	public void floodFill(BufferedImage img, int x, int y, int color) { floodFill4IncludingWhite(img, x, y, color); }

	public void floodFillBoundary(BufferedImage img, int x, int y, int color) { floodFill8IncludingWhite(img, x, y, color); }

	public void trace(BufferedImage img, int x, int y, int color) { floodFill4IncludingWhite(img, x, y, color); }

	/**
	 * getLastFillSize and size both give getSize of the last fill.
	 */
	public int getLastFillSize() { return getSize(); }

	public int size() { return getSize(); }

	public Point getLastFillPoint() { return getFirstPoint(); }

	public void recolorLastFill(BufferedImage img, int color) { paintRegion(img, color); }

	public void setPixel(BufferedImage img, int x, int y, int value) { img.setRGB(x, y, value); }
}
