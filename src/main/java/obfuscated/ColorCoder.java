package obfuscated;

import Commons.MyBufferedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Colour codes the values of one image of an image's folder with a palette (ColorCodingPanel):
 * border cells and border bonds may be left out, and the value range is forced or taken from the
 * histogram (counted once per cell and/or bond when their maps are given) with percent exclusion.
 * The heat map itself is PlotRenderer's.
 */
public class ColorCoder {

	/** Value of excluded pixels; its alpha bits keep it apart from every raw pixel value. */
	static final int EXCLUDED = 0xF0000000;

	/**
	 * borderCells marks border cells with 0xFF0000 (BorderImageFactory.createBorder), borderBonds
	 * marks border bonds with any non-black pixel. min/max, lowPercent/upperPercent are -1 when
	 * off; relative takes the lower bound from the values, otherwise it is 0. Black/white and the
	 * channel come in through ignoreColors, bitDepth and red/green/blue. cells and bonds are
	 * filled over while the histogram is counted.
	 */
	public BufferedImage colorCode(BufferedImage borderCells, BufferedImage borderBonds, BufferedImage values,
			boolean ignoreBlack, boolean ignoreWhite, boolean excludeBorderCells, int[] palette, String channel,
			boolean relative, boolean excludeBorderBonds, ArrayList ignoreColors, int bitDepth, boolean red,
			boolean green, boolean blue, int min, int max, int lowPercent, int upperPercent,
			BufferedImage cells, BufferedImage bonds) {
		int w = values.getWidth();
		int h = values.getHeight();
		// an ARGB MyBufferedImage returns the stored int, so raw values and EXCLUDED are kept as they are
		BufferedImage work = new MyBufferedImage(w, h);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int value = values.getRGB(x, y);
				// Only exact 0xFF0000 counts as a border cell, with alpha ignored; any other
				// colour keeps its value.
				if (excludeBorderCells && borderCells != null && (borderCells.getRGB(x, y) & 0xFFFFFF) == 0xFF0000)
					value = EXCLUDED;
				// Any non-black pixel of borderBonds excludes, again with alpha ignored.
				if (excludeBorderBonds && borderBonds != null && (borderBonds.getRGB(x, y) & 0xFFFFFF) != 0)
					value = EXCLUDED;
				work.setRGB(x, y, value);
			}
		}
		// A copy, so adding EXCLUDED leaves the caller's ignoreColors list unchanged.
		ArrayList excluded = ignoreColors == null ? new ArrayList() : new ArrayList(ignoreColors);
		excluded.add(EXCLUDED);
		PlotRenderer renderer = new PlotRenderer();
		// The histogram is counted only when a bound is off. With min and max both forced, it is
		// skipped along with the percent settings.
		if (min == -1 || max == -1) {
			double[] hist = renderer.computeHistogram(work, excluded, bitDepth, red, green, blue, cells, bonds);
			Point range = lowPercent == -1 ? renderer.findNonZeroRange(hist)
					: renderer.findPercentilePoint(hist, lowPercent, upperPercent);
			if (lowPercent == -1)
				range.y--; // findNonZeroRange ends at the histogram's length, one past the largest value
			if (min == -1)
				min = relative ? range.x : 0;
			if (max == -1)
				max = range.y;
		}
		// PlotRenderer takes max before min.
		return renderer.renderImageWithOptions(work, palette, excluded, max, min, bitDepth, red, green, blue);
	}
}
