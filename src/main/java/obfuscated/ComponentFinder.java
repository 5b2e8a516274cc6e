package obfuscated;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Finds the 0-valued connected components of a mask (the cells) and gives one point per
 * component: its centroid, or its first pixel when the centroid falls outside it.
 */
public class ComponentFinder {

	public ArrayList findCentroids(BufferedImage mask, int connectivity) {
		ArrayList points = new ArrayList();
		// Fills a copy, so the caller's mask keeps its zeros.
		BufferedImage copy = ImageUtils.copyImg(mask);
		FloodFill ff = new FloodFill();
		int w = copy.getWidth();
		int h = copy.getHeight();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (copy.getRGB(x, y) == 0) {
					ff.floodFill(copy, x, y, FloodFill.WHITE, connectivity);
					Point p = ff.getCentroid();
					boolean inside = false;
					// A curved or hollow cell's centroid can fall outside it. The first filled
					// pixel is then used, so every point lies in its own component.
					for (int i = 0; i < ff.size && !inside; i++) {
						inside = ff.xs[i] == p.x && ff.ys[i] == p.y;
					}
					points.add(inside ? p : ff.getFirstPoint());
				}
			}
		}
		return points;
	}

	/**
	 * Same as findCentroids.
	 */
	public ArrayList findComponents(BufferedImage mask, int connectivity) { return findCentroids(mask, connectivity); }
}
