package obfuscated;

import java.awt.image.BufferedImage;
import java.util.HashSet;

/**
 * Works with HandCorrectionFilter on a mask (cells 0, membranes white): prepare numbers the cells
 * of the mask and returns a copy without membrane lines; finish turns the numbered layer back
 * into a mask, removing (whitening) every cell that got one of its pixels cleared to 0.
 */
public class ImageCleaner {

	/**
	 * Gives each cell (4-connected 0 region) of mask its own label 1, 2, 3... in place, and returns
	 * a copy where each membrane pixel takes the label of a cell pixel before it (left or up) in
	 * column order, so the first pixel of each label found from (1,1) on is a cell pixel.
	 */
	public static BufferedImage prepare(BufferedImage mask) {
		// Labels start at 1 and count up, so a numbered cell never reads as 0 again and every
		// later 0 pixel starts a new cell.
		FloodFill ff = new FloodFill();
		int w = mask.getWidth();
		int h = mask.getHeight();
		int label = 1;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (mask.getRGB(x, y) == 0) {
					ff.floodFill4(mask, x, y, label++);
				}
			}
		}
		// The copy is taken after numbering. Labels are read from mask, never from cleaned, so a
		// label written onto a membrane pixel cannot spread on to the next membrane pixel.
		BufferedImage cleaned = ImageUtils.copyImg(mask);
		// The offsets are left, up, up-left and down-left, tried in that order. Each one is
		// earlier in column order than the pixel itself.
		int[] dx = {-1, 0, -1, -1};
		int[] dy = {0, -1, -1, 1};
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Cell pixels keep their own label, and only membrane pixels are relabelled.
				if (mask.getRGB(x, y) != FloodFill.WHITE) {
					continue;
				}
				for (int k = 0; k < 4; k++) {
					int sx = x + dx[k];
					int sy = y + dy[k];
					// only pixels of the scanned area (1..w-2, 1..h-2) give their label
					if (sx >= 1 && sy >= 1 && sx < w - 1 && sy < h - 1 && mask.getRGB(sx, sy) != FloodFill.WHITE) {
						cleaned.setRGB(x, y, mask.getRGB(sx, sy));
						break;
					}
				}
			}
		}
		return cleaned;
	}

	/**
	 * Rebuilds the mask from a layer made by prepare: a pixel cleared to 0 removes its cell, which
	 * becomes white like the membranes; the other cells go back to 0.
	 */
	public static BufferedImage finish(BufferedImage layer) {
		int w = layer.getWidth();
		int h = layer.getHeight();
		HashSet<Integer> removed = new HashSet<Integer>();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Only pixels cleared to 0 mark a cell for removal. Every other value is a label
				// or white.
				if (layer.getRGB(x, y) != 0) {
					continue;
				}
				// the 4-neighbours of a cell pixel that are not membrane belong to the same cell
				if (x > 0) removed.add(layer.getRGB(x - 1, y));
				if (y > 0) removed.add(layer.getRGB(x, y - 1));
				if (x < w - 1) removed.add(layer.getRGB(x + 1, y));
				if (y < h - 1) removed.add(layer.getRGB(x, y + 1));
				// A cleared pixel turns white, so the second pass treats it as membrane. It is
				// then no longer 0, so it cannot be found again.
				layer.setRGB(x, y, FloodFill.WHITE);
			}
		}
		removed.remove(FloodFill.WHITE);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int c = layer.getRGB(x, y);
				if (c != FloodFill.WHITE) {
					// Labels of marked cells turn white like the membranes, and every other label
					// goes back to 0.
					layer.setRGB(x, y, removed.contains(c) ? FloodFill.WHITE : 0);
				}
			}
		}
		return layer;
	}
}
