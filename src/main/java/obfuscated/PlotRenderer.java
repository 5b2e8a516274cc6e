package obfuscated;

import Commons.MyBufferedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Takes input images with raw values and visualizes them as heat map using a
 * given LUT. It also computes histograms for an image, so that extreme values
 * at the brighter and darker end of the histogram may be discarded.
 */
public class PlotRenderer {
	// Define color depth constants
	public static final int BIT_DEPTH_16 = 16;
	public static final int BIT_DEPTH_8 = 8;
	public static final int BIT_DEPTH_24 = 24;

    public static int MODE_NONE   = 0;
    public static int MODE_FIRST  = 1;
    public static int MODE_SECOND = 2;
	
	/**
	 * Default plot rendering from 24-bit grayscale image.
	 */
	public BufferedImage renderImage(
			BufferedImage is,
			int[] pal,
			ArrayList exclColor,
			double maxpxval,
			double minpxval)
	{
		// Uses the 24-bit path, so the channel flags are irrelevant here.
		return renderImageWithOptions(is, pal, exclColor, maxpxval, minpxval,
				BIT_DEPTH_24, false, false, false);
	}

	/**
	 * Takes an input image in grayscale (raw) mode and converts it to a heat map
	 * using the provided LUT.
	 * 
	 * @param is
	 *            Source image to create plot image from.
	 * @param pal
	 *            Color palette (LUT) as consecutive red, green and blue values.
	 *            A default LUT is used when null.
	 * @param exclColor
	 *            ArrayList Pixels whose value is contained are left unpainted.
	 *            May be null.
	 * @param maxpxval
	 *            Pixel value that is scaled to 255.
	 * @param minpxval
	 *            Pixel value that is scaled to 0.
	 * @param pix
	 *            Color depth of source image. May be 8-Bit, 16-Bit or 24-Bit.
	 * @param red
	 *            In 8-Bit mode, take the red value as grayscale source.
	 * @param green
	 *            In 8-Bit mode, take the green value as grayscale source.
	 * @param blue
	 *            Not used; the blue value is the default source in 8-Bit mode.
	 * @return BufferedImage Returns the source image as plot / heat map in RGB.
	 */
	public BufferedImage renderImageWithOptions(
			BufferedImage is,
			int[] pal,
			ArrayList exclColor,
			double maxpxval,
			double minpxval,
			int pix,
			boolean red,
			boolean green,
			boolean blue)
	{
		// Use the default LUT in case none is given.
		if (pal == null) {
			LutStore lutStore = new LutStore();
			pal = lutStore.parsePaletteSpec(LutStore.dnaSpec);
		}
	
		int w = is.getWidth();
		int h = is.getHeight();
		BufferedImage colorArea_8Bit = new MyBufferedImage(w, h,
				MyBufferedImage.TYPE_INT_RGB);
		/*
		 * Generate plot image from raw 24-Bit or 16-Bit values.
		 */
		if (pix == BIT_DEPTH_24 || pix == BIT_DEPTH_16) {
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Only create plot image for px not contained in exclusion list.
					 */
					if (exclColor == null || !exclColor.contains(rgb)) {
						// When maxpxval equals minpxval, the value stays minpxval before clipping.
						// For example, both bounds at 300 clip to index 255.
						double fin_px_val = minpxval;
						if (maxpxval - minpxval != 0)
							fin_px_val = (rgb - minpxval) * 255. / (maxpxval - minpxval);
						// Clip to 8-bit range.
						if (fin_px_val < 0)
							fin_px_val = 0;
						if (fin_px_val > 255)
							fin_px_val = 255;
						colorArea_8Bit.setRGB(px_x, px_y,
								(pal[(int) fin_px_val * 3] << 16) +
								(pal[(int) fin_px_val * 3 + 1] << 8) +
								pal[(int) fin_px_val * 3 + 2]);
					}
				}
			}
		}
		/*
		 * Generate plot image from a single 8-Bit channel of the source image.
		 */
		if (pix == BIT_DEPTH_8) { // already 8-bit
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Only create plot image for px not contained in exclusion list.
					 */
					if (exclColor == null || !exclColor.contains(rgb)) {
						int red_val = is.getRGB(px_x, px_y) >> 16 & 0xFF;
						int green_val = is.getRGB(px_x, px_y) >> 8 & 0xFF;
						int blue_val = is.getRGB(px_x, px_y) & 0xFF;
						// Blue is the default, and red takes precedence over green when both flags
						// are set.
						int px_val = blue_val;
						if (red)
							px_val = red_val;
						else if (green)
							px_val = green_val;
						double fin_px_val = minpxval;
						if (maxpxval - minpxval != 0)
							fin_px_val = (px_val - minpxval) * 255. / (maxpxval - minpxval);
						// Clip to 8-bit range.
						if (fin_px_val < 0)
							fin_px_val = 0;
						if (fin_px_val > 255)
							fin_px_val = 255;
						colorArea_8Bit.setRGB(px_x, px_y,
								(pal[(int) fin_px_val * 3] << 16) +
								(pal[(int) fin_px_val * 3 + 1] << 8) +
								pal[(int) fin_px_val * 3 + 2]);
					}
				}
			}
		}
		return colorArea_8Bit;
	}

	/** renderAutoRange under the name BoundaryGrower calls. */
	public BufferedImage render(BufferedImage is, int[] pal) {
		return renderAutoRange(is, pal);
	}

	/**
	 * Visualizes complete input image with full range of values.
	 */
	public BufferedImage renderAutoRange(
			BufferedImage is,
			int[] pal)
	{
		// Calculate the histogram of the input image in order to normalize later.
		double[] hist = computeHistogram(is, null, BIT_DEPTH_24, false, false,
				false, null, null);
		/*
		 * Range from the first non-empty bin to the histogram length.
		 */
		int lowerThreshold_Int = 0;
		// The upper bound is max + 1, so the largest value maps just below 255. For example, max
		// 1000 and min 0 put 1000 at 254.7, giving index 254.
		int upperThreshold_Int = hist.length;
		for (int i = 0; i < hist.length; i++) {
			if (hist[i] != 0) {
				lowerThreshold_Int = i;
				break;
			}
		}
		return renderImageWithOptions(is, pal, null,
				upperThreshold_Int, lowerThreshold_Int, BIT_DEPTH_24, false,
				false, false);
	}

	/**
	 * Calculates a normalized histogram for the given image.
	 * 
	 * @param is
	 *            BufferedImage Source image to create histogram for.
	 * @param exclColor
	 *            ArrayList (Optional) Colors contained in list will be skipped.
	 *            May be set to null to use no excluded colors.
	 * @param pix
	 *            int Color depth of source input image, should be one of
	 *            BIT_DEPTH_24, BIT_DEPTH_16 or BIT_DEPTH_8.
	 * @param red
	 *            boolean In 8-Bit mode, use the red color channel.
	 * @param green
	 *            boolean In 8-Bit mode, use the green color channel.
	 * @param blue
	 *            boolean Not used; the blue channel is the default in 8-Bit mode.
	 * @param hull
	 *            (Optional) Mask filled with 4-connectivity from each counted
	 *            pixel; the filled region is then skipped.
	 * @param unit
	 *            (Optional) Mask filled with 8-connectivity from each counted
	 *            pixel; the filled region is then skipped.
	 * @return double[] Returns the frequencies of each pixel value.
	 */
	public double[] computeHistogram(
			BufferedImage is,
			ArrayList exclColor,
			int pix,
			boolean red,
			boolean green,
			boolean blue,
			BufferedImage hull,
			BufferedImage unit)
	{
		// Runs two passes: the first finds the largest value to size the array, and the second
		// counts.
		int w = is.getWidth();
		int h = is.getHeight();
		// Marks go into isCopy so that is keeps the values that are counted.
		BufferedImage isCopy = ImageUtils.copyImg(is);
		FloodFill ff = new FloodFill();
		double maxpxval = Integer.MIN_VALUE;
		if (pix == BIT_DEPTH_24 || pix == BIT_DEPTH_16) {
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Skip px contained in exclusion list.
					 */
					if (exclColor == null || !exclColor.contains(rgb)) {
						maxpxval = Math.max(rgb, maxpxval);
					}
				}
			}
		}
		if (pix == BIT_DEPTH_8) {
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Skip px contained in exclusion list.
					 */
					if (exclColor == null || !exclColor.contains(rgb)) {
						int red_val = is.getRGB(px_x, px_y) >> 16 & 0xFF;
						int green_val = is.getRGB(px_x, px_y) >> 8 & 0xFF;
						int blue_val = is.getRGB(px_x, px_y) & 0xFF;
						int px_val = blue_val;
						if (red)
							px_val = red_val;
						else if (green)
							px_val = green_val;
						maxpxval = Math.max(px_val, maxpxval);
					}
				}
			}
		}
	
		/*
		 * Initialize and calculate the histogram array.
		 */
		double[] hist = new double[(int) Math.rint(Math.round(maxpxval)) + 1];
		if (pix == BIT_DEPTH_24 || pix == BIT_DEPTH_16) {
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int bbc = isCopy.getRGB(px_x, px_y);
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Skip already marked px and px contained in exclusion list.
					 */
					if (bbc != -268435456 &&
							(exclColor == null || !exclColor.contains(rgb))) {
						/*
						 * If masks are given, mark the region of this px in the copy so
						 * that its other px are skipped.
						 */
						if (hull != null) {
							// hull and unit may both be given, and each fills from the same
							// coordinates.
							ff.floodFill4IncludingWhite(hull, px_x, px_y, -268435456);
							ff.paintRegion(isCopy, -268435456);
						}
						if (unit != null) {
							ff.floodFill8IncludingWhite(unit, px_x, px_y, -268435456);
							ff.paintRegion(isCopy, -268435456);
						}
						hist[rgb]++;
					}
				}
			}
		}
		if (pix == BIT_DEPTH_8) {
			for (int px_x = 0; px_x < w; px_x++) {
				for (int px_y = 0; px_y < h; px_y++) {
					int bbc = isCopy.getRGB(px_x, px_y);
					int rgb = is.getRGB(px_x, px_y);
					/*
					 * Skip already marked px and px contained in exclusion list.
					 */
					if (bbc != -268435456 &&
							(exclColor == null || !exclColor.contains(rgb))) {
						/*
						 * If masks are given, mark the region of this px in the copy so
						 * that its other px are skipped.
						 */
						if (hull != null) {
							ff.floodFill4IncludingWhite(hull, px_x, px_y, -268435456);
							ff.paintRegion(isCopy, -268435456);
						}
						if (unit != null) {
							ff.floodFill8IncludingWhite(unit, px_x, px_y, -268435456);
							ff.paintRegion(isCopy, -268435456);
						}
						int red_val = is.getRGB(px_x, px_y) >> 16 & 0xFF;
						int green_val = is.getRGB(px_x, px_y) >> 8 & 0xFF;
						int blue_val = is.getRGB(px_x, px_y) & 0xFF;
						int px_val = blue_val;
						if (red)
							px_val = red_val;
						else if (green)
							px_val = green_val;
						hist[px_val]++;
					}
				}
			}
		}
		/*
		 * Scale histogram values to be in range [0...1].
		 */
		double sum = 0;
		for (int i = 0; i < hist.length; i++)
			sum += hist[i];
		// An all-zero histogram is returned unscaled.
		if (sum != 0)
			for (int i = 0; i < hist.length; i++)
				hist[i] /= sum;
		return hist;
	}

	/**
	 * Compute lower and upper threshold from a histogram: x is the first bin
	 * where the cumulative frequency reaches low percent (or the first non-empty
	 * bin when low is 0), y the first bin where it reaches 100 - high percent.
	 * 
	 * @param histogram
	 *            double[] Frequencies from source input image.
	 * @param low
	 *            double Lower percentile.
	 * @param high
	 *            double Upper percentile.
	 */
	public Point findPercentilePoint(double[] histogram, double low, double high)
	{
		// Example: bins 0, 0.5, 0.3, 0.2 with low 0 and high 2 accumulate to 0, 0.5, 0.8, 1.0,
		// giving x = 1 and y = 3 for limit 0.98. A limit never reached leaves its coordinate at 0.
		Point limit = new Point(0, 0);
		boolean lowerFound = false;
		boolean upperFound = false;
		double sum = 0;
		double lowerLimit = low / 100;
		double upperLimit = (100 - high) / 100;
		for (int i = 0; i < histogram.length; i++) {
			sum += histogram[i];
			// A zero lower limit would already be met at an empty bin 0, so the first non-empty
			// bin is used instead.
			if (lowerLimit != 0) {
				if (sum >= lowerLimit && !lowerFound) {
					limit.x = i;
					lowerFound = true;
				}
			} else {
				if (sum != 0 && !lowerFound) {
					limit.x = i;
					lowerFound = true;
				}
			}
			if (sum >= upperLimit && !upperFound) {
				limit.y = i;
				upperFound = true;
			}
		}
		return limit;
	}

	/**
	 * Returns a point that represents the start and end of the pixel values, so
	 * that extra space (zero pixel values) in histogram might be discarded.
	 * 
	 * @param histogram
	 *            double[] Frequencies from source input image.
	 * @return Point element.x contains the first non-empty bin, element.y the
	 *         histogram length.
	 */
	public Point findNonZeroRange(double[] histogram)
	{
		// Null gives (0,0), and an all-zero histogram gives x = 0.
		if (histogram == null)
			return new Point();
		int upperThres = histogram.length;
		int lowerThres = 0;
		for (int i = 0; i < histogram.length; i++) {
			if (histogram[i] != 0) {
				lowerThres = i;
				break;
			}
		}
		return new Point(lowerThres, upperThres);
	}

	public static void main (String args[]) {
		BufferedImage is = new ImageLoader().load(
				"/home/user/Bureau/trash/test_palette_with_histogram/Stitched_101129_PW_19h00-34h00_DEcadGFP_t05/flood_area.tif");
		ArrayList exclColor = new ArrayList();
		exclColor.add(FloodFill.WHITE);
		exclColor.add(-1);
		
		int[] pal = null;
		double[] hist = new PlotRenderer().computeHistogram(is, exclColor,
				PlotRenderer.BIT_DEPTH_24, false, false, false,
				new ImageLoader().load("/home/user/Bureau/trash/test_palette_with_histogram/cell_identity.tif"),
				null);
		Point pt = new PlotRenderer().findPercentilePoint(hist, 0, 2);
		BufferedImage bi = new PlotRenderer().renderImageWithOptions(is, pal,
				exclColor, pt.x, pt.y, PlotRenderer.BIT_DEPTH_24, false, false, false);
		ImageSaver.save(bi,
				"/home/user/Bureau/trash/test_palette_with_histogram/out/24.tif");
		
		System.out.println(pt);
		System.out.println(-16777216);
		System.out.println(16777215);
	}
}
