package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Copies the boundary fate colours drawn on frame theZ onto bd_fate.tif in every frame, matching
 * cells by their tracked_bd colour. theIp itself is left untouched.
 */
public class BdFatePropagator extends GenericFunctionTools {
	public void propagateBdFate(ArrayList theG, BufferedImage theIp, int theZ) {
		FloodFill af = new FloodFill();
		BufferedImage V = ImageUtils.copyImg(theIp);
		String tmp = ImageUtils.getName((String)theG.get(theZ));
		BufferedImage idbs = new ImageLoader().load(tmp + "/bd_fate.tif");
		BufferedImage imgd = new ImageLoader().load(tmp + "/tracked_bd.tif");
		// Without a saved fate image for the reference frame, nothing is propagated.
		if (idbs == null) { return; }
		int width = idbs.getWidth();
		int height = idbs.getHeight();
		ArrayList aonums = new ArrayList();
		ArrayList aos = new ArrayList();
		int color;
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				color = V.getRGB(i, j);
				if (color != 0xffffff && color != idbs.getRGB(i, j)) {
					// Filling the copy with 0 marks the region, so its other pixels are not used
					// as seeds again with the edited colour.
					af.floodFill8IncludingWhite(V, i, j, 0);
					// A black seed keeps only its own pixel, so each black pixel is mapped on its
					// own.
					if (color == 0) {
						ArrayList dd = new ArrayList();
						dd.add(new Point(i, j));
						af.setPoints(dd);
					}
					for (int d = 0; d < af.getSize(); d++) {
						int dnum = imgd.getRGB(af.xs[d], af.ys[d]);
						// The first colour recorded for a tracked cell wins, and later regions
						// touching that cell do not override it.
						if (!aonums.contains(dnum)) {
							aonums.add(dnum);
							aos.add(color);
						}
					}
				}
			}
		for (int i = 0; i < theG.size(); i++) {
			fireProgress(i * 100 / theG.size());
			if (cancel) return;
			tmp = ImageUtils.getName((String)theG.get(i));
			BufferedImage img_folder = new ImageLoader().load(tmp + "/bd_fate.tif");
			BufferedImage img_cells = new ImageLoader().load(tmp + "/tracked_bd.tif");
			if (img_folder == null || img_cells == null) continue;
			width = img_folder.getWidth();
			height = img_folder.getHeight();
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					color = img_cells.getRGB(x, y);
					if (color != 0 && color != 0xffffff) {
						// Blanking the visited cell stops the same cell being looked up again from
						// its other pixels.
						af.floodFill8IncludingWhite(img_cells, x, y, 0);
						int v_cursor = aonums.indexOf(color);
						if (v_cursor != -1) {
							af.paintRegion(img_folder, (int)aos.get(v_cursor));
						}
					}
				}
			}
			// Every frame is rewritten, whether or not any region was repainted.
			ImageSaver.save(img_folder, tmp + "/bd_fate.tif");
		}
	}
	
	
	public static void main(String[] args) {

	}
}
