/*
 * Cuts an image into 256-pixel steps and widens each tile by a 30-pixel margin on every side that
 * fits. The tiles are processed in parallel on a fixed pool sized by
 * ExportUtils.nb_of_processors_to_use. Results are read back in submission order, the order in
 * which the tile rectangles were recorded, and TileMerger joins them using those rectangles and
 * the margin. The four entry points share this pipeline and differ only in the task run per tile:
 * SubImageTask with defaults or with a threshold and window, or TileTask with a point list and
 * Hough options.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TiledImageProcessor extends GenericFunctionTools {

	public BufferedImage process(BufferedImage img) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		int subImgWidth = 256;
		int subImgHeight = 256;
		List<BufferedImage> parts = new ArrayList<BufferedImage>();
		List<Rectangle2D> parts_rect = new ArrayList<Rectangle2D>();
		int OFFSET = 30;
		// x is the outer loop, so tiles are listed column by column. Example for a 600x300 image:
		// the x steps give xpos 0, 226, 482 with widths 316, 316, 118, and the y steps give ypos
		// 0, 226 with heights 300, 74.
		for (int x = 0; x < imgWidth; x += subImgWidth) {
			for (int y = 0; y < imgHeight; y += subImgHeight) {
				// Each tile starts OFFSET pixels before its step, clamped at 0, so neighbouring
				// tiles overlap.
				int xpos = x - OFFSET >= 0 ? x - OFFSET : 0;
				int ypos = y - OFFSET >= 0 ? y - OFFSET : 0;
				// A full tile is 256 plus two margins, 316 pixels; any tile that would reach the
				// right or bottom edge is cut to end exactly there.
				int width = xpos + subImgWidth + OFFSET + OFFSET < imgWidth
						? subImgWidth + OFFSET + OFFSET
						: imgWidth - xpos;
				int height = ypos + subImgHeight + OFFSET + OFFSET < imgHeight
						? subImgHeight + OFFSET + OFFSET
						: imgHeight - ypos;
				// getSubimage shares the source's pixel data rather than copying it.
				BufferedImage segment = img.getSubimage(xpos, ypos, width,
						height);
				parts.add(segment);
				Rectangle2D rect = new Rectangle2D.Double(xpos, ypos, width,
						height);
				parts_rect.add(rect);

			}
		}

		// A new pool is made for each call and shut down below, so its threads do not outlive the
		// call once the tasks end.
		ExecutorService pool = Executors
				.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
		List<Future<BufferedImage>> results = new ArrayList<Future<BufferedImage>>();

		for (int i = 0; i < parts.size(); i++) {
			results.add(pool.submit(new SubImageTask(parts.get(i))));
		}

		// shutdown lets the queued tasks finish while refusing new ones; the get calls below still
		// wait for each result.
		pool.shutdown();
		// The tile list is reused to hold the results, while parts_rect keeps the rectangles in
		// their original order.
		parts.clear();
		for (int i = 0; i < results.size(); i++) {
			Future<BufferedImage> fut = results.get(i);
			// A task that is interrupted or throws adds nothing to the list.
			try {
				parts.add(fut.get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
		}

		TileMerger merger = new TileMerger();

		BufferedImage c = merger.merge(parts, parts_rect, OFFSET);
		return c;
	}

	public BufferedImage processWithParams(BufferedImage img, int threshold,
			int useWindow) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		int subImgWidth = 256;
		int subImgHeight = 256;
		List<BufferedImage> parts = new ArrayList<BufferedImage>();
		List<Rectangle2D> parts_rect = new ArrayList<Rectangle2D>();
		int OFFSET = 30;
		for (int x = 0; x < imgWidth; x += subImgWidth) {
			for (int y = 0; y < imgHeight; y += subImgHeight) {
				int xpos = x - OFFSET >= 0 ? x - OFFSET : 0;
				int ypos = y - OFFSET >= 0 ? y - OFFSET : 0;
				int width = xpos + subImgWidth + OFFSET + OFFSET < imgWidth
						? subImgWidth + OFFSET + OFFSET
						: imgWidth - xpos;
				int height = ypos + subImgHeight + OFFSET + OFFSET < imgHeight
						? subImgHeight + OFFSET + OFFSET
						: imgHeight - ypos;
				BufferedImage segment = img.getSubimage(xpos, ypos, width,
						height);
				parts.add(segment);
				Rectangle2D rect = new Rectangle2D.Double(xpos, ypos, width,
						height);
				parts_rect.add(rect);

			}
		}

		ExecutorService pool = Executors
				.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
		List<Future<BufferedImage>> results = new ArrayList<Future<BufferedImage>>();

		// Same tiling as process; only the per-tile task differs, carrying threshold and
		// useWindow.
		for (int i = 0; i < parts.size(); i++) {
			results.add(pool
					.submit(new SubImageTask(parts.get(i), threshold,
							useWindow)));
		}

		pool.shutdown();
		parts.clear();
		for (int i = 0; i < results.size(); i++) {
			Future<BufferedImage> fut = results.get(i);
			try {
				parts.add(fut.get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
		}

		TileMerger merger = new TileMerger();

		BufferedImage c = merger.merge(parts, parts_rect, OFFSET);
		return c;
	}

	public BufferedImage processWithPoints(BufferedImage img,
			ArrayList<Point> points, int threshold) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		int subImgWidth = 256;
		int subImgHeight = 256;
		List<BufferedImage> parts = new ArrayList<BufferedImage>();
		List<Rectangle2D> parts_rect = new ArrayList<Rectangle2D>();
		List<Point> offsets = new ArrayList<Point>();
		int OFFSET = 30;
		for (int x = 0; x < imgWidth; x += subImgWidth) {
			for (int y = 0; y < imgHeight; y += subImgHeight) {
				int xpos = x - OFFSET >= 0 ? x - OFFSET : 0;
				int ypos = y - OFFSET >= 0 ? y - OFFSET : 0;
				int width = xpos + subImgWidth + OFFSET + OFFSET < imgWidth
						? subImgWidth + OFFSET + OFFSET
						: imgWidth - xpos;
				int height = ypos + subImgHeight + OFFSET + OFFSET < imgHeight
						? subImgHeight + OFFSET + OFFSET
						: imgHeight - ypos;
				BufferedImage segment = img.getSubimage(xpos, ypos, width,
						height);
				parts.add(segment);
				Rectangle2D rect = new Rectangle2D.Double(xpos, ypos, width,
						height);
				parts_rect.add(rect);
				// Each tile's top-left corner is kept so its task can shift the global points into
				// tile coordinates.
				offsets.add(new Point(xpos, ypos));

			}
		}

		ExecutorService pool = Executors
				.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
		List<Future<BufferedImage>> results = new ArrayList<Future<BufferedImage>>();

		for (int i = 0; i < parts.size(); i++) {
			// Every task gets the same points list; TileTask builds shifted copies rather than
			// changing it.
			results.add(pool.submit(new TileTask(parts.get(i), points,
					offsets.get(i), threshold)));
		}

		pool.shutdown();
		parts.clear();
		// Blocks on each future in turn, so a slow earlier tile delays collecting later ones, but
		// the order stays fixed.
		for (int i = 0; i < results.size(); i++) {
			Future<BufferedImage> fut = results.get(i);
			try {
				parts.add(fut.get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
		}

		TileMerger merger = new TileMerger();

		BufferedImage c = merger.merge(parts, parts_rect, OFFSET);
		return c;
	}

    /**
	 * Traite l'image par groupes de tuiles (256x256) en y ajoutant redondance
	 * sur les cotés
	 */
	public BufferedImage processWithOptions(BufferedImage img,
			ArrayList<Point> points, int threshold, int min_length_px,
			int min_det_gap_px, boolean allow_isolated_px) {
		// Like processWithPoints, but passes the Hough length, gap and isolated-pixel options to
		// each TileTask.
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();

		int subImgWidth = 256;
		int subImgHeight = 256;
		List<BufferedImage> parts = new ArrayList<BufferedImage>();
		List<Rectangle2D> parts_rect = new ArrayList<Rectangle2D>();
		List<Point> offsets = new ArrayList<Point>();
		int OFFSET = 30;
		for (int x = 0; x < imgWidth; x += subImgWidth) {
			for (int y = 0; y < imgHeight; y += subImgHeight) {
				int xpos = x - OFFSET >= 0 ? x - OFFSET : 0;
				int ypos = y - OFFSET >= 0 ? y - OFFSET : 0;
				int width = xpos + subImgWidth + OFFSET + OFFSET < imgWidth
						? subImgWidth + OFFSET + OFFSET
						: imgWidth - xpos;
				int height = ypos + subImgHeight + OFFSET + OFFSET < imgHeight
						? subImgHeight + OFFSET + OFFSET
						: imgHeight - ypos;
				BufferedImage segment = img.getSubimage(xpos, ypos, width,
						height);
				parts.add(segment);
				Rectangle2D rect = new Rectangle2D.Double(xpos, ypos, width,
						height);
				parts_rect.add(rect);
				offsets.add(new Point(xpos, ypos));

			}
		}

		ExecutorService pool = Executors
				.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
		List<Future<BufferedImage>> results = new ArrayList<Future<BufferedImage>>();

		for (int i = 0; i < parts.size(); i++) {
			results.add(pool.submit(new TileTask(parts.get(i), points,
					offsets.get(i), threshold, min_length_px, min_det_gap_px,
					allow_isolated_px)));
		}

		pool.shutdown();
		parts.clear();
		for (int i = 0; i < results.size(); i++) {
			Future<BufferedImage> fut = results.get(i);
			try {
				parts.add(fut.get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
			}
		}

		TileMerger merger = new TileMerger();

		BufferedImage c = merger.merge(parts, parts_rect, OFFSET);
		return c;
	}

	public static void main(String[] args) {

	}

}
