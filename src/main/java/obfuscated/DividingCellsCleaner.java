/*
 * Removes from a folder's dividing-cell images each colored region whose color does not occur in
 * exactly two separate regions, then saves both images and reruns the tracked-progeny export.
 * processFolders queues one instance per folder, with that folder as its only parameter; call sees
 * the single parameter and runs cleanFolder on it, while any other parameter count goes to the
 * inherited call.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class DividingCellsCleaner extends GenericFunctionTools{
	
	public DividingCellsCleaner(Object... folder) 
	{
		setCallableParameters(folder);
	}
	
	public Object call()
	{
		
		if (callableParameters.length == 1)
		{
			DividingCellsCleaner obj = new DividingCellsCleaner();
			obj.cleanFolder(callableParameters[0].toString());
			return null;
		}
		else 
			return super.call();
	}
	
	public void processFolders(ArrayList folders)
	{
		// Task slots sized to the processor count; addCallableAndExecuteIfFull returns the array
		// to keep using, and finalize receives what remains after the loop.
		Callable[] tasks = new Callable[ImageUtils.nb_of_processors_to_use];
		
		for (int i = 0; i < folders.size(); i++)
		{
			fireProgress((i*100)/folders.size());
			
			if (cancel)
				return;
			
			tasks = addCallableAndExecuteIfFull(tasks,  new  DividingCellsCleaner(folders.get(i)));
		}
		
		finalize(tasks);
	}
	
	public void cleanFolder(String folder)
	{
		FloodFill flood = new FloodFill();
		
		ArrayList<Integer> colors = new ArrayList<Integer>();
		ArrayList<Integer> tmp_colors = new ArrayList<Integer>();
		ArrayList<Point> points = new ArrayList<Point>();
		
		String name = ImageUtils.getName(folder);
		
		ImageLoader opener = new ImageLoader();
		
		BufferedImage bf = opener.load(name+"/dividing_cells_computer_mode.tif");
		BufferedImage original = ImageUtils.copyImg(bf);
		
		BufferedImage non_inverted = opener.load(name + "/dividing_cells.tif");
		
		int w = bf.getWidth();
		int h = bf.getHeight();
		int rgb;
		
		// Interior pixels only. Each nonzero, non-white pixel starts a region; filling it with 0
		// in bf makes the rest of that region skip, so each region is recorded once with its seed
		// point.
		for (int i = 1; i < w-1; i++)
		{
			for (int j = 1; j < h-1; j++)
			{
				rgb = bf.getRGB(i, j);
				
				if (rgb == 0)
					continue;
				if (rgb == FloodFill.WHITE)
					continue;
					
				flood.floodFill4IncludingWhite(bf, i, j, 0);
				colors.add(rgb);
				
				if (!tmp_colors.contains(rgb))
					tmp_colors.add(rgb);
				
				points.add(new Point(i, j));
				
			}
		}
		
		ArrayList<Integer> bad_colors = new ArrayList<Integer>();
		ArrayList<Point> bad_points = new ArrayList<Point>();
		
		for (int i = 0; i < tmp_colors.size(); i ++)
		{
			// A color is kept only when it occurs in exactly two regions: colors A, A, B give A a
			// count of 2 (kept) and B a count of 1 (removed).
			int times = Collections.frequency(colors, tmp_colors.get(i));
			
			if ((times > 1 && times <= 2) || bad_colors.contains(tmp_colors.get(i)))
				continue;
			else
				bad_colors.add(tmp_colors.get(i));
		}
		
		if (bad_colors.isEmpty())
			return;
		
		for (int i = 0; i < colors.size(); i++)
		{
			if (bad_colors.contains(colors.get(i)))
			{
				
				int index = i;
				
				if (index != -1)
					bad_points.add(points.get(index));
			}
		}
		
		for (int i = 0; i < bad_points.size(); i ++ )
		{
			Point p = bad_points.get(i);
			// Fills go into the unmodified copy, because bf was blanked during the scan.
			flood.floodFill4IncludingWhite(original, p.x, p.y, 0);
			flood.paintRegion(non_inverted, 0);
		}
		
		
		ImageSaver.save(original, name+"/dividing_cells_computer_mode.tif");
		ImageSaver.save(non_inverted, name+"/dividing_cells.tif");
		
		CellExportTask export = new CellExportTask();
		export.runTrackedProgenies(new String[]{folder});
		
	}
	
	public static void main(String args[])
	{
		System.exit(0);
	}
}
