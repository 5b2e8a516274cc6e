/*
 * Follows one tracked cell, picked by its colour at a point on frame startFrame, through that
 * frame and all later ones, and recolours it in tracked_cells_resized.tif. With threading on and
 * at least two processors, frames go to a fixed pool as RangeTask jobs in batches. Otherwise
 * fillTrackedCell runs frame by frame on one shared FloodFill. Both paths report progress and
 * return false on cancel.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CellTrackPropagator extends GenericFunctionTools {
	/**
	 * Repaints the tracked cell under point with newColor from frame startFrame onward. Returns false if
	 * that pixel is background (0 or white) or the run is cancelled.
	 */
	public boolean trackCellsFromPoint(ArrayList files, int startFrame, Point point, int newColor) {
		String newpath = ImageUtils.getName((String)files.get(startFrame));
		BufferedImage track4 = new ImageLoader().load(newpath + "/tracked_cells_resized.tif");
		// The colour keeps its alpha byte, and fillTrackedCell compares all 32 bits of it.
		int color = track4.getRGB(point.x, point.y);
		if (color != 0xffffff && color != 0) {
			if (ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use >= 2) {
				ExecutorService executor = Executors.newFixedThreadPool(ImageUtils.nb_of_processors_to_use);
				int nbProcessors = ImageUtils.nb_of_processors_to_use;
				int completed = startFrame;
				// A batch holds up to nbProcessors frames: with startFrame 2, ten files and four
				// processors, the batches are frames 2–5 and then 6–9. completed counts finished
				// waits and drives progress.
				for (int i = startFrame; i < files.size() && completed < files.size(); i = i + nbProcessors) {
					ArrayList futures_p = new ArrayList();
					for (int j = 0; j < nbProcessors && i + j < files.size(); j++)
						futures_p.add(executor.submit(new RangeTask((String)files.get(i + j), color, newColor)));
					for (int j = 0; j < futures_p.size(); j++) {
						fireProgress(completed * 100 / files.size());
						if (cancel) {
							// shutdownNow interrupts jobs still running and drops queued ones
							// before returning false.
							executor.shutdownNow();
							return false;
						}
						try {
							((Future)futures_p.get(j)).get();
						} catch (Exception ex) {
							StringWriter writer = new StringWriter();
							ex.printStackTrace(new PrintWriter(writer));
							String errors = writer.toString();
							fireError("\nError:\n" + errors);
						}
						completed++;
					}
				}
				ArrayList futures_v = new ArrayList();
				// Frames from completed to the end are submitted together and waited on in order.
				for (int j = completed; j < files.size(); j++) {
					futures_v.add(executor.submit(new RangeTask((String)files.get(j), color, newColor)));
				}
				for (int j = 0; j < futures_v.size(); j++) {
					fireProgress((completed + j) * 100 / files.size());
					if (cancel) {
						executor.shutdownNow();
						return false;
					}
					try {
						((Future)futures_v.get(j)).get();
					} catch (Exception ex) {
						StringWriter writer = new StringWriter();
						ex.printStackTrace(new PrintWriter(writer));
						String errors = writer.toString();
						fireError("\nError:\n" + errors);
					}
				}
				executor.shutdown();
				return true;
			}
			//no multithreading
			FloodFill af = new FloodFill();
			for (int i = startFrame; i < files.size(); i++) {
				fireProgress(i * 100 / files.size());
				if (cancel) return false;
				fillTrackedCell((String)files.get(i), color, newColor, af);
			}
			return true;
		} else
			return false;
	}

	/**
	 * Floods with newColor only the first region found whose colour equals oldColor exactly, alpha
	 * included.
	 */
	public void fillTrackedCell(String path, int oldColor, int newColor, FloodFill ff) {
		String newpath = ImageUtils.getName(path);
		BufferedImage G = new ImageLoader().load(newpath + "/tracked_cells_resized.tif");
		int width = G.getWidth();
		int height = G.getHeight();
		// The scan skips the one-pixel border and stops at the first hit, so only one 4-connected
		// region is recoloured. The file is saved even when no pixel matched.
		outerloop : for (int i = 1; i < width - 1; i++)
			for (int j = 1; j < height - 1; j++) {
				int color = G.getRGB(i, j);
				if (color == oldColor) {
					ff.floodFill4IncludingWhite(G, i, j, newColor);
					break outerloop;
				}
			}
		ImageSaver.save(G, newpath + "/tracked_cells_resized.tif");
	}


	public static void main(String[] args) {

	}
}
