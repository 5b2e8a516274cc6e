/*
 * Scans an image row by row, left to right within each row, for a reference pixel, then uses that
 * point to place one image or to crop another, falling back to (0,0) when nothing matches. A
 * separate routine centres an image on a new canvas over an optional fill colour.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public class ImageCropper extends GenericFunctionTools {

	/**
	 * Only bottom's size and the position of its first white pixel are used; top is drawn at that
	 * point on a new RGB canvas.
	 */
	public BufferedImage overlayAtWhitePixel(BufferedImage bottom,
			BufferedImage top) {
		Point where = findFirstWhitePixel(bottom);
		int w = bottom.getWidth();
		int h = bottom.getHeight();

		BufferedImage combined = new MyBufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g = combined.createGraphics();
		g.drawImage(top, where.x, where.y, null);
		g.dispose();

		return combined;
	}

	/**
	 * A white pixel at (0,0) and no white pixel at all give the same result.
	 */
	public Point findFirstWhitePixel(BufferedImage im) {
		int x0 = 0, y0 = 0;

		int w = im.getWidth();
		int h = im.getHeight();

		outer: for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// getRGB includes alpha, so it is masked off before comparing against 0xFFFFFF.
				if ((im.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
					x0 = x;
					y0 = y;
					break outer;
				}
			}
		}

		return new Point(x0, y0);

	}

	public BufferedImage cropAtWhitePixel(BufferedImage bottom,
			BufferedImage top, int finalw, int finalh) {
		// The position comes from top but the crop is cut from bottom; getSubimage throws if the
		// finalw by finalh region runs past bottom's edges.
		Point where = findFirstWhitePixel(top);
		BufferedImage combined = bottom.getSubimage(where.x, where.y, finalw,
				finalh);
		return ExportUtils.copyImg(combined);
	}

	public BufferedImage cropAroundWhitePixel(BufferedImage bottom, int finalw,
			int finalh) {
		Point where = findFirstWhitePixel(bottom);
		BufferedImage combined = bottom.getSubimage(where.x, where.y, finalw,
				finalh);
		return ExportUtils.copyImg(combined);
	}

	// crops starting at the first pixel whose colour is not black
	public BufferedImage cropToContent(BufferedImage bottom, int finalw,
			int finalh) {
		int x0 = 0, y0 = 0;
		int w = bottom.getWidth();
		int h = bottom.getHeight();
		// The input itself comes back, uncropped, when either requested dimension is not smaller
		// than the image.
		if (finalw >= w || finalh >= h) {
			return bottom;
		}

		outer: for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// alpha left out: opaque black is no content
				if ((bottom.getRGB(x, y) & 0xFFFFFF) != 0) {
					x0 = x;
					y0 = y;
					break outer;
				}
			}
		}
		BufferedImage combined = bottom.getSubimage(x0, y0, finalw, finalh);
		return ExportUtils.copyImg(combined);
	}

	public BufferedImage padToSize(BufferedImage im, int outputWidth,
			int outputHeight, int backgroundColor) {
		if (im == null)
			return null;
		BufferedImage im2;
		Graphics2D g2 = (im2 = new MyBufferedImage(outputWidth, outputHeight,
				BufferedImage.TYPE_INT_RGB)).createGraphics();
		int w = im.getWidth((ImageObserver) null);
		int h = im.getHeight((ImageObserver) null);
		// Alpha is masked off first; black is the default fill, any other colour is painted.
		if ((backgroundColor = 16777215 & backgroundColor) != 0) {
			g2.setColor(new Color(backgroundColor));
			g2.drawRect(0, 0, outputWidth, outputHeight);
			g2.fillRect(0, 0, outputWidth, outputHeight);
		}
		// Integer division centres the image: a 100x50 image on a 200x200 canvas lands at (50,75),
		// and a larger image gets negative offsets and is clipped.
		g2.drawImage(im, (im2.getWidth() - w) / 2, (im2.getHeight() - h) / 2,
				(ImageObserver) null);
		g2.dispose();
		return im2;
	}

	public static void main(String[] args) {

	}

}
