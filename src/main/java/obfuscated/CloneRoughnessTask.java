/*
 * A batch task: for each listed input it builds a labelled clone mask, extracts each clone's
 * boundary as a point list and passes the list to CloneRoughness. It writes per-folder roughness
 * tables and coordinate tables, and a preview image if asked. call unpacks four parameters and
 * runs computeCloneRoughness, and execute wraps call and prints any exception to standard error.
 * Clones whose mask value appears on the ring one pixel inside the image edge are measured as open
 * contours and all others as closed ones. One PixelTracer is shared by every trace in a call.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;
import Commons.MyWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CloneRoughnessTask extends GenericFunctionTools implements PluginTask {
	String title = "Virtual cloning";
	String name = "Clone Roughness continuous";
	String description = "Clone Roughness continuous";
	int order = 0;
	
	
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public int getPriority() {
		return order;
	}
	
	@Override
	public Object call() {
		// Only a four-element array runs the computation, in the order paths, depth, scale,
		// preview; any other length goes straight to super.call().
		if (callableParameters.length == 4) {
			computeCloneRoughness((ArrayList)callableParameters[0], Utils.String2Int(callableParameters[1]), Utils.String2Double(callableParameters[2]).doubleValue(), Utils.String2Boolean(callableParameters[3]));
		}
		return super.call();
	}
	
	public CloneRoughnessTask() {
	}
	
	public CloneRoughnessTask(Object... objects) {
		setCallableParameters(objects);
	}

	@Override
	public Class getResultType() {
		// A panel is built here only to obtain its class.
		return new CloneRoughnessPanel().getClass();
	}

	@Override
	public void execute(Object... objects) {
		setCallableParameters(objects);
		try {
			call();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			System.err.println(exceptionAsString);
		}
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public String getAuthor() {
		return title;
	}

	/**
	 * areaPaths must hold Strings. depth is used for mask generation, for choosing the depth image
	 * and in the output file names.
	 */
	public void computeCloneRoughness(ArrayList areaPaths, int depth, double scale, boolean preview) {
		PixelTracer pt = new PixelTracer();
		for (int i = 0; i < areaPaths.size(); i++) {
			String folder = Utils.getName((String)areaPaths.get(i));
			BufferedImage maskImage = (new PatternGenerator().generate((String)areaPaths.get(i), pt, depth))[0];
			// No clonal interface is built, or the channel image is missing, for this file.
			if (maskImage == null) continue;
			int width = maskImage.getWidth();
			int height = maskImage.getHeight();
			BufferedImage vertexImage = (new ImageLoader()).load(folder + "/" + "vertices.tif");
			BufferedImage tomatoImage = (new ImageLoader()).load(folder + "/" + Utils.getDepthImageName(depth));
			HashMap insideClones = new HashMap();
			HashMap insideClonesNohull = new HashMap();
			BufferedImage duoImage = new MyBufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			HashSet <Integer> ghostClones = new HashSet <Integer>();
			ArrayList <Point> topLeftBorderPoints = new ArrayList <Point> ();
			// This scans the ring one pixel inside the border (rows 1 and height-2, columns 1 and
			// width-2). Any non-zero mask value found there marks that clone as touching the edge,
			// and the pixel is kept so it can be removed from contours.
			for (int x = 1; x < width - 1; x++) {
				int value = maskImage.getRGB(x, 1);
				if (value != 0) {
					ghostClones.add(value);
					topLeftBorderPoints.add(new Point(x,1));
				}
				value = maskImage.getRGB(x, height - 2);
				if (value != 0) {
					ghostClones.add(value);
					topLeftBorderPoints.add(new Point(x,height - 2));
				}
			}
			for (int y = 1; y < height - 1; y++) {
				int value = maskImage.getRGB(1, y);
				if (value != 0) {
					ghostClones.add(value);
					topLeftBorderPoints.add(new Point(1,y));
				}
				value = maskImage.getRGB(width - 2, y);
				if (value != 0) {
					ghostClones.add(value);
					topLeftBorderPoints.add(new Point(width - 2,y));
				}
			}
			
			// Each edge clone is traced from every ring pixel it owns, and later traces of the
			// same value replace earlier ones. The ring pixels are added to topLeftBorderPoints a
			// second time here, which removeAll tolerates.
			for (int x = 1; x < width - 1; x++) {
				int value = maskImage.getRGB(x, 1);
				if (value != 0) {
					topLeftBorderPoints.add(new Point(x, 1));
					pt.trace(maskImage, x, 1, 0);
					insideClonesNohull.put(value, pt.getPoints());
				}
				value = maskImage.getRGB(x, height - 2);
				if (value != 0) {
					topLeftBorderPoints.add(new Point(x, height - 2));
					pt.trace(maskImage, x, height - 2, 0);
					insideClonesNohull.put(value, pt.getPoints());
				}
			}
			for (int y = 1; y < height - 1; y++) {
				int value = maskImage.getRGB(1, y);
				if (value != 0) {
					topLeftBorderPoints.add(new Point(1, y));
					pt.trace(maskImage, 1, y, 0);
					insideClonesNohull.put(value, pt.getPoints());
				}
				value = maskImage.getRGB(width - 2, y);
				if (value != 0) {
					topLeftBorderPoints.add(new Point(width - 2, y));
					pt.trace(maskImage, width - 2, y, 0);
					insideClonesNohull.put(value, pt.getPoints());
				}
			}
			
			for (Map.Entry <Integer,ArrayList> entry : ((Set <Map.Entry<Integer,ArrayList>>)insideClonesNohull.entrySet()) ) {
				int id = entry.getKey();
				ArrayList points = (ArrayList) insideClonesNohull.get(id);
				// Removing the ring pixels makes open contours end where the clone meets the
				// border. The same list object sits in both maps, so insideClonesNohull's entry is
				// trimmed too.
				points.removeAll(topLeftBorderPoints);
				insideClones.put(id, points);
			}
		
			ArrayList <Point> topLeftJunctionPoints = new ArrayList <Point> ();
			// For every non-zero interior mask pixel (low 24 bits), the contour is traced and
			// painted into duoImage. The first non-vertex point with exactly two painted
			// neighbours is blanked there, which opens the painted contour, and its second
			// neighbour is saved as a start point.
			for (int x = 1; x < width - 1; x++) {
				for (int y = 1; y < height - 1; y++) {
					int color = maskImage.getRGB(x, y) & 0xFFFFFF;
					if (color != 0) {
						pt.trace(maskImage, x, y, 0);
						ArrayList <Point> points = pt.getPoints();
						int color_1 = color;
						pt.paint(duoImage, color_1);
						for (Point p : (ArrayList<Point>)points) {
							// Points whose vertex-image value equals 0xFFFFFF are skipped as cut
							// candidates.
							if (vertexImage.getRGB(p.x, p.y) == 0xFFFFFF) {
								continue;
							}
							int neighborhood[] = pt.getNeighborhood(duoImage, p.x, p.y, true);
							int c2 = 0;
							Point point2 = null;
							// The last neighbourhood entry is left out of the count.
							for (int r = 0; r < neighborhood.length - 1; r++) {
								if (neighborhood[r] == 0) {
									continue;
								}
								c2++;
								if (c2 == 2) {
									Point tmp_1 = pt.getNeighborOffset(r);
									point2 = new Point(p.x + tmp_1.x,p.y + tmp_1.y);
								}
							}
							if (c2 == 2) {
								duoImage.setRGB(p.x, p.y, 0);
								topLeftJunctionPoints.add(point2);
								break;
							}
						}
					}
				}
			}
			// Each saved start point is traced again on duoImage, and the result is stored under
			// duoImage's value at that point, overwriting any entry with the same key.
			for (Point p : (ArrayList <Point>) topLeftJunctionPoints) {
				int id = duoImage.getRGB(p.x, p.y);
				pt.trace(duoImage, p.x, p.y, 0);
				insideClonesNohull.put(id, pt.getPoints());
			}		 
			
			// insideClones gets a fresh copy of every list, replacing shared lists under matching
			// keys.
			for (Map.Entry <Integer,ArrayList> entry : ((Set <Map.Entry<Integer,ArrayList>>)insideClonesNohull.entrySet()) ) {
				int id = entry.getKey();
				ArrayList <Point> points = (ArrayList<Point>) insideClonesNohull.get(id);
				ArrayList <Point> points2 = new ArrayList ();
				for (Point p : points) {
					points2.add(p);
				}
				insideClones.put(id, points2);
			}
			
			
			// Each centre is the mean of its clone's contour points in pixel units; an empty list
			// leaves it at (0,0).
			HashMap cloneCenters = new HashMap ();
			for (Map.Entry <Integer,ArrayList> entry : ((Set <Map.Entry<Integer,ArrayList>>)insideClonesNohull.entrySet()) ) {
				int id = entry.getKey();
				ArrayList points = (ArrayList<Point>) insideClonesNohull.get(id);
				double x = 0;
				double y = 0;
				for (Point p : (ArrayList<Point>)points) {
					x+=p.x;
					y+=p.y;
				}
				int sz = points.size();
				if (sz != 0) {
					x/=sz;
					y/=sz;
				}
				cloneCenters.put(id,new Point2D.Double(x,y));
			}
			// The first clone starts both roughness files for this folder and depth afresh, and
			// later clones append to them.
			boolean append = false;
			ArrayList <String> coords = new ArrayList <String> ();
			ArrayList <String> vxcoords = new ArrayList <String> ();
			coords.add("clone_id" + "\t" + "x_coord" + "\t" + "y_coord");
			vxcoords.add("clone_id" + "\t" + "x_coord" + "\t" + "y_coord");
			for (Map.Entry <Integer,ArrayList <Point>> entry : ((Set <Map.Entry<Integer,ArrayList<Point>>>)insideClones.entrySet()) ) {
				int id = entry.getKey();
				ArrayList <Point> pointList = entry.getValue();
				ArrayList vx_coords = new ArrayList ();
				for (Point p : (ArrayList <Point>) pointList) {
					coords.add(id + "\t" + p.x + "\t" + p.y);
					if (vertexImage.getRGB(p.x,p.y) == 0xFFFFFF) {
						vxcoords.add(id + "\t" + p.x + "\t" + p.y);
						vx_coords.add(p);
					}
				}
				CloneRoughness.writeRoughness(pointList, scale, folder + "/cloneRoughness_" + Utils.create_number_of_the_appropriate_size(depth, 3) + ".csv",
						ghostClones.contains(id)?0:1, append);
				// The same measure is run on the contour's vertex points only; an empty list still
				// gets the initial empty write in writeRoughness.
				CloneRoughness.writeRoughness(vx_coords, scale, folder + "/cloneRoughness_vx_only_" + Utils.create_number_of_the_appropriate_size(depth, 3) + ".csv",
						ghostClones.contains(id)?0:1, append);
				append = true;
			}
			
			MyWriter mw = new MyWriter ();
			// The coordinate tables are tab-separated and overwritten on each run.
			mw.apply(folder + "/cloneRoughness_coords_" + Utils.create_number_of_the_appropriate_size(depth, 3) + ".csv", coords, false);
			mw.apply(folder + "/cloneRoughness_vx_coords_" + Utils.create_number_of_the_appropriate_size(depth, 3) + ".csv", vxcoords, false);
			if (preview) {
			
				// Every interior depth-image pixel that is neither 0 nor 0xFFFFFF is set to 0xFF
				// before the contours are drawn over it.
				for (int x = 1; x < width - 1; x++) {
					for (int y = 1; y < height - 1; y++) {
						int color = tomatoImage.getRGB(x, y);
						if (color != 0 && color != 0xFFFFFF) {
							tomatoImage.setRGB(x, y, 0xFF);
						}
					}
				}
		
				int count = 0;
				Graphics2D graphics = tomatoImage.createGraphics();
		
				for (Map.Entry <Integer,ArrayList> entry : ((Set <Map.Entry<Integer,ArrayList>>)insideClones.entrySet()) ) {
					int id = entry.getKey();
					for (Point p : (ArrayList <Point>)insideClones.get(id)) {
						count++;
						// count runs across all clones, so every 100th contour point overall gets
						// its running number drawn beside it.
						if (count % 100 == 0) graphics.drawString(count + "", p.x,p.y);
						tomatoImage.setRGB(p.x, p.y, 0xFF00FF);
					}
				}
				graphics.setStroke(new BasicStroke(3));
				graphics.setColor(Color.RED);
				for (Map.Entry <Integer,Point2D.Double> entry : ((Set <Map.Entry<Integer,Point2D.Double>>)cloneCenters.entrySet()) ) {
					Point2D.Double tmp2 = entry.getValue();
					// A red "O" marks the centre of each edge-touching clone and a "C" each of the
					// others.
					if (ghostClones.contains(entry.getKey())) graphics.drawString("O", (float)tmp2.x, (float)tmp2.y);
					else graphics.drawString("C", (float)tmp2.x, (float)tmp2.y);
				}
				
				graphics.dispose();
		
				// The preview file name does not include the depth, so runs at other depths write
				// to the same file.
				ImageSaver.save(tomatoImage, folder + "/cloneRoughnessPreview.tif");

			}
		}
		
	}
	
	public static void main(String[] args) {
		double scale = 0.45449;

		ListReader lr = new ListReader();
		// This runs on a fixed list file with depth 3 and preview turned on.
		ArrayList list = lr.read("D:\\sample_images_PA\\trash_test_mem\\mini\\list.lst");

		(new CloneRoughnessTask()).computeCloneRoughness(list, 3, scale, true);
		
	}

}
