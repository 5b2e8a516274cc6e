package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ApoptoticFatePropagator extends GenericFunctionTools {
	/**
	 * Finds which tracked cells the white regions of theP cover on frame theZ, then rewrites
	 * apoptotic_cells.tif in every frame to match.
	 */
	public void propagateApoptoticFate(ArrayList theG, BufferedImage theP, int theZ) {
		FloodFill a1 = new FloodFill();
		BufferedImage V = ImageUtils.copyImg(theP);
		String tmp = ImageUtils.strCutLeftLast((String)theG.get(theZ), ".");
		BufferedImage ICells = new ImageLoader().load(tmp + "/apoptotic_cells.tif");
		BufferedImage ITracked = new ImageLoader().load(tmp + "/tracked_cells_resized.tif");
		int width = ICells.getWidth();
		int height = ICells.getHeight();
		ArrayList livecells = new ArrayList();
		ArrayList allcells = new ArrayList();
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				// Only white regions of the edit image are read, and filling them with 0 stops a
				// region from being read twice.
				if ((V.getRGB(i, j) & 0xffffff) == 0xffffff) {
					a1.floodFill8IncludingWhite(V, i, j, 0);
					for (int a2 = 0; a2 < a1.getSize(); a2++) {
						// A black apoptotic pixel adds the tracked cell to livecells. Any other
						// non-white pixel adds it to allcells.
						if (ICells.getRGB(a1.xs[a2], a1.ys[a2]) == 0) {
							int live = ITracked.getRGB(a1.xs[a2], a1.ys[a2]);
							if (!livecells.contains(live))
								livecells.add(live);
						} else if (ICells.getRGB(a1.xs[a2], a1.ys[a2]) != 0xffffff) {
							int all = ITracked.getRGB(a1.xs[a2], a1.ys[a2]);
							if (!allcells.contains(all))
								allcells.add(all);
						}
					}
				}
			}
		for (int i = 0; i < theG.size(); i++) {
			fireProgress(i * 100 / theG.size());
			if (cancel) return;
			tmp = ImageUtils.getName((String)theG.get(i));
			BufferedImage ICell4t = new ImageLoader().load(tmp + "/apoptotic_cells.tif");
			BufferedImage IT4t = new ImageLoader().load(tmp + "/tracked_cells_resized.tif");
			width = ICell4t.getWidth();
			height = ICell4t.getHeight();
			boolean must_be_modified = false;
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int color = IT4t.getRGB(x, y);
					if (color != 0 && color != 0xffffff) {
						// Blanking the tracked cell means each cell is handled once per frame.
						a1.floodFill4IncludingWhite(IT4t, x, y, 0);
						if (allcells.contains(color)) {
							a1.paintRegion(ICell4t, 0);
							must_be_modified = true;
						}
						// The livecells check runs second, so a cell in both lists ends up painted
						// 0xff.
						if (livecells.contains(color)) {
							a1.paintRegion(ICell4t, 0xff);
							must_be_modified = true;
						}
					}
				}
			}
			//saves the changes
			if (must_be_modified) {
				// Only changed frames are saved and exported again.
				ImageSaver.save(ICell4t, tmp + "/apoptotic_cells.tif");
				new CellExportTask().runForFiles(new String[] { (String)theG.get(i) });
			}
		}

	}

	public static void main(String[] args) {
		System.exit(0);
	}
}
