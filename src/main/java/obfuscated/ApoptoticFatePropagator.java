/*
 * Turns white areas painted on one frame into two sets of tracked-cell colours, one to mark live
 * and one to mark apoptotic. It then repaints those cells in apoptotic_cells.tif of every frame.
 * The first pass reads only frame frameIndex. The second reloads both images per frame, checks
 * cancel between frames, and saves and re-exports a frame only when a region was painted.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ApoptoticFatePropagator extends GenericFunctionTools {
	/**
	 * Finds which tracked cells the white regions of edits cover on frame frameIndex, then rewrites
	 * apoptotic_cells.tif in every frame to match.
	 */
	public void propagateApoptoticFate(ArrayList files, BufferedImage edits, int frameIndex) {
		FloodFill ff = new FloodFill();
		// Filling each white region with 0 in this copy marks it as visited, so it is read once,
		// and leaves edits unchanged.
		BufferedImage edited = ImageUtils.copyImg(edits);
		String tmp = ImageUtils.strCutLeftLast((String)files.get(frameIndex), ".");
		BufferedImage apoptoticCells = new ImageLoader().load(tmp + "/apoptotic_cells.tif");
		BufferedImage trackedCells = new ImageLoader().load(tmp + "/tracked_cells_resized.tif");
		int width = apoptoticCells.getWidth();
		int height = apoptoticCells.getHeight();
		ArrayList livecells = new ArrayList();
		ArrayList allcells = new ArrayList();
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				if ((edited.getRGB(i, j) & 0xffffff) == 0xffffff) {
					ff.floodFill8IncludingWhite(edited, i, j, 0);
					for (int k = 0; k < ff.getSize(); k++) {
						// A covered pixel that is 0 in apoptotic_cells puts its tracked colour in
						// livecells; any other non-white value puts it in allcells.
						if (apoptoticCells.getRGB(ff.xs[k], ff.ys[k]) == 0) {
							int live = trackedCells.getRGB(ff.xs[k], ff.ys[k]);
							if (!livecells.contains(live))
								livecells.add(live);
						} else if (apoptoticCells.getRGB(ff.xs[k], ff.ys[k]) != 0xffffff) {
							int all = trackedCells.getRGB(ff.xs[k], ff.ys[k]);
							if (!allcells.contains(all))
								allcells.add(all);
						}
					}
				}
			}
		for (int i = 0; i < files.size(); i++) {
			fireProgress(i * 100 / files.size());
			if (cancel) return;
			tmp = ImageUtils.getName((String)files.get(i));
			BufferedImage frameApoptoticCells = new ImageLoader().load(tmp + "/apoptotic_cells.tif");
			BufferedImage frameTrackedCells = new ImageLoader().load(tmp + "/tracked_cells_resized.tif");
			width = frameApoptoticCells.getWidth();
			height = frameApoptoticCells.getHeight();
			boolean must_be_modified = false;
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int color = frameTrackedCells.getRGB(x, y);
					if (color != 0 && color != 0xffffff) {
						// Filling the region with 0 makes its remaining pixels fail the test
						// above, so each cell is handled once per frame. A colour in both lists is
						// painted 0 and then 0xff, so 0xff wins.
						ff.floodFill4IncludingWhite(frameTrackedCells, x, y, 0);
						if (allcells.contains(color)) {
							ff.paintRegion(frameApoptoticCells, 0);
							must_be_modified = true;
						}
						if (livecells.contains(color)) {
							ff.paintRegion(frameApoptoticCells, 0xff);
							must_be_modified = true;
						}
					}
				}
			}
			//saves the changes
			if (must_be_modified) {
				ImageSaver.save(frameApoptoticCells, tmp + "/apoptotic_cells.tif");
				// Runs after the save so the export reads the updated file.
				new CellExportTask().runForFiles(new String[] { (String)files.get(i) });
			}
		}

	}

	public static void main(String[] args) {
		System.exit(0);
	}
}
