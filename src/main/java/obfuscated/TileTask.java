/*
 * Runs a Hough transform on one image tile as a Callable, after shifting the shared point list
 * into the tile's own coordinates by subtracting the tile's offset.
 */
package obfuscated;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

class TileTask implements Callable {
	BufferedImage tile;
	ArrayList points;
	Point offset;
	int threshold;
	/**
	 * -1 marks an unset minimum length, which computeResult turns into 0; the short constructor
	 * keeps these defaults, with allow_isolated_px false.
	 */
	int min_length_px = -1, min_det_gap_px = 4;
	boolean allow_isolated_px;

	TileTask(BufferedImage img, ArrayList points, Point offset,
			int threshold, int min_length_px2, int min_det_gap_px,
			boolean allow_isolated_px) {
		this.tile = img;
		this.offset = offset;
		this.points = points;
		this.threshold = threshold;
		this.min_length_px = min_length_px2;
		this.min_det_gap_px = min_det_gap_px;
		this.allow_isolated_px = allow_isolated_px;
	}

	TileTask(BufferedImage img, ArrayList points, Point offset,
			int threshold) {
		this.tile = img;
		this.offset = offset;
		this.points = points;
		this.threshold = threshold;
	}

	public BufferedImage computeResult() {
		// points translated into the tile's coordinates
		ArrayList localpoints = new ArrayList();
		for (int i = 0; i < points.size(); i++) {
			Point p = (Point) points.get(i);

			// New Point objects are built, so the list shared by all tiles is left as it is.
			localpoints.add(new Point(p.x - offset.x, p.y - offset.y));
		}
		if (this.min_length_px == -1)
			return new HoughTransform().transform(tile, 255, min_det_gap_px,
					allow_isolated_px, 0,
					localpoints, threshold, -1.0);
		else
			return new HoughTransform().transform(tile, 255, min_det_gap_px,
					allow_isolated_px, min_length_px, localpoints, threshold, -1.0);
	}

	@Override
	public Object call() {
		return computeResult();
	}

}
