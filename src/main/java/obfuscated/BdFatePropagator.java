/*
 * Reads frame frameIndex to pair each bond colour in tracked_bd.tif with the fate colour drawn
 * over it. It then repaints the matching bonds in bd_fate.tif of every frame that has both images,
 * and saves each such frame even when nothing matched. bondNumbers and bondColors are parallel
 * lists: index n of one belongs to index n of the other.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Copies the boundary fate colours drawn on frame frameIndex onto bd_fate.tif in every frame, matching
 * cells by their tracked_bd colour. edits itself is left untouched.
 */
public class BdFatePropagator extends GenericFunctionTools {
	public void propagateBdFate(ArrayList files, BufferedImage edits, int frameIndex) {
		FloodFill ff = new FloodFill();
		BufferedImage editedCopy = ImageUtils.copyImg(edits);
		String tmp = ImageUtils.getName((String)files.get(frameIndex));
		BufferedImage fates = new ImageLoader().load(tmp + "/bd_fate.tif");
		BufferedImage bonds = new ImageLoader().load(tmp + "/tracked_bd.tif");
		if (fates == null) { return; }
		int width = fates.getWidth();
		int height = fates.getHeight();
		ArrayList bondNumbers = new ArrayList();
		ArrayList bondColors = new ArrayList();
		int color;
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				color = editedCopy.getRGB(i, j);
				// Only edit pixels that are not white and differ from the current fate count. For
				// a black edit the flooded region is replaced by just that pixel, so only the bond
				// beneath it gets fate 0.
				if (color != 0xffffff && color != fates.getRGB(i, j)) {
					ff.floodFill8IncludingWhite(editedCopy, i, j, 0);
					if (color == 0) {
						ArrayList dd = new ArrayList();
						dd.add(new Point(i, j));
						ff.setPoints(dd);
					}
					for (int d = 0; d < ff.getSize(); d++) {
						int dnum = bonds.getRGB(ff.xs[d], ff.ys[d]);
						// The first colour seen for a bond wins; pixels are scanned column by
						// column, with x outer.
						if (!bondNumbers.contains(dnum)) {
							bondNumbers.add(dnum);
							bondColors.add(color);
						}
					}
				}
			}
		for (int i = 0; i < files.size(); i++) {
			fireProgress(i * 100 / files.size());
			if (cancel) return;
			tmp = ImageUtils.getName((String)files.get(i));
			BufferedImage img_folder = new ImageLoader().load(tmp + "/bd_fate.tif");
			BufferedImage img_cells = new ImageLoader().load(tmp + "/tracked_bd.tif");
			if (img_folder == null || img_cells == null) continue;
			width = img_folder.getWidth();
			height = img_folder.getHeight();
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					color = img_cells.getRGB(x, y);
					if (color != 0 && color != 0xffffff) {
						// Flooding the bond with 0 stops its other pixels from being visited again
						// in this frame.
						ff.floodFill8IncludingWhite(img_cells, x, y, 0);
						int v_cursor = bondNumbers.indexOf(color);
						if (v_cursor != -1) {
							ff.paintRegion(img_folder, (int)bondColors.get(v_cursor));
						}
					}
				}
			}
			ImageSaver.save(img_folder, tmp + "/bd_fate.tif");
		}
	}
	
	
	public static void main(String[] args) {

	}
}
