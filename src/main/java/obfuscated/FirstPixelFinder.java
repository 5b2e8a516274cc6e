package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class FirstPixelFinder extends GenericFunctionTools {
	public static final int MODE_CELLS = 0;
	public static final int MODE_BD = 1;
	
	/** findFirstMatchCoords under the name the search tasks call. */
	public String search(ArrayList files, int searchedColor, int mode) {
		return findFirstMatchCoords(files, searchedColor, mode);
	}

	/**
	 * Scans frames in order and pixels column by column (x outer). The first pixel whose colour
	 * equals searchedColor, with or without its alpha byte, ends the search. mode selects
	 * tracked_bd.tif or tracked_cells_resized.tif.
	 */
	public String findFirstMatchCoords(ArrayList files, int searchedColor, int mode) {
		FloodFill af = new FloodFill();
		// Also returned on cancel, on any exception, or when no frame has a match.
		String V = "Not Found/Not Valid";
		try {
			for (int i = 0; i < files.size(); i++) {
				fireProgress(i * 100 / files.size());
				if (cancel) return V;
				String tmp = ImageUtils.getName((String)files.get(i));
				BufferedImage imgcells = null;
				if (mode == MODE_BD) imgcells = new ImageLoader().load(tmp + "/tracked_bd.tif");
				else imgcells = new ImageLoader().load(tmp + "/tracked_cells_resized.tif");
				
				int width = imgcells.getWidth();
				int height = imgcells.getHeight();
				for (int x = 0; x < width; x++)
					for (int y = 0; y < height; y++) {
						int color = imgcells.getRGB(x, y);
						if (color == searchedColor || (color&0xffffff) == searchedColor) {
							af.floodFill8IncludingWhite(imgcells, x, y, 0);
							Point center_of_mass = af.getCentroid();
							// The frame number is 1-based, and the coordinates are the centroid of
							// the matched region rather than the first pixel.
							return "Frame#: " + (i + 1) + " " + "Coords: " + center_of_mass.x + ";" + center_of_mass.y;
						}
					}
			}
			
		} catch (Exception ex) {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			String errors = writer.toString();
			fireError("\nError:\n" + errors);
		}
		return V;
	}

	public static void main(String[] args) {

	}
}
