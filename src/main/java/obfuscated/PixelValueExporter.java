/*
 * Writes, for each frame in a list, the bond colours next to white pixels of the tracked bond
 * image together with the intensity values of each such bond. exportPixelValues queues one task
 * per image path, and each task's call runs collectPixelValues, which returns tab-separated lines
 * of a bond colour followed by its pixel values in the chosen channel. The lines are prefixed with
 * a frame number and written under a header to bd_id_n_px_value.csv in the folder named after the
 * first path.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyWriter;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Export list of bond IDs and their corresponding pixel values.
 *
 */
public class PixelValueExporter extends GenericFunctionTools
{
	public PixelValueExporter()
	{
		super();
	}
	
	public PixelValueExporter(Object... params)
	{
		super();
		setCallableParameters(params);
	}
	
	@Override
	public Object call() 
	{
		if (callableParameters.length == 5)
		{
		}
		// Two parameters mark a frame task: the image path and the channel, converted with
		// String2Int.
		if (callableParameters.length == 2)
		{
			return collectPixelValues(callableParameters[0].toString(), ImageUtils.String2Int(callableParameters[1]));
		}
		return super.call();
	}
	
	public void exportPixelValues(ArrayList list, int channel)
	{
		Callable[] tasks = new Callable[ImageUtils.nb_of_processors_to_use];
		for (int i = 0; i < list.size(); i++)
		{
			fireProgress(i*100/list.size());
			if (cancel)
				return;
			tasks = addCallableOrExecuteIfFullAndSaveOutput(tasks, new PixelValueExporter(list.get(i), channel));
		}
		finalizeAndGetOutPut(tasks);
		
		ArrayList lines = new ArrayList();
		lines.add("frame_nb" + "\t" + "bd_id" + "\t" + "px_values");
		ArrayList results = getCallableOutputs();
		if (results != null)
		{
			for (int i = 0; i < results.size(); i++)
			{
				// The frame number is the index in the outputs; a null output writes no lines but
				// still uses up its index.
				ArrayList imgLines = (ArrayList)results.get(i);
				if (imgLines != null)
				{
					for (String ln : (ArrayList<String>)imgLines)
					{	
						lines.add(i + "\t" + ln);
					}
				}
			}
		}
		
		String filename = ImageUtils.getName((String)list.get(0));
		new MyWriter().apply(filename + "/" + "bd_id_n_px_value.csv", lines);
	}
	
	private ArrayList collectPixelValues(String path, int channel)
	{				
		String filename = ImageUtils.getName(path);
		BufferedImage originalIntensity = new ImageLoader().load(path);
		BufferedImage fullSize = new ImageLoader().load(filename + "/" + "tracked_bd.tif");
		
		ArrayList pxValues = new ArrayList();
		
		PixelTracer ptracer = new PixelTracer();
		
		int merge = FloodFill.WHITE;
		
		int w = fullSize.getWidth();
		int h = fullSize.getHeight();
		
		int bshift = ImageUtils.bitShiftFor(channel);
		int bmask = ImageUtils.bitMaskFor(channel);
		
		for (int o_x = 1; o_x < w-1; o_x++)
		{
			for (int o_y = 1; o_y < h-1; o_y++)
			{
				int fill_color = fullSize.getRGB(o_x, o_y);
				if (fill_color == merge)
				{
					int[] _neighborhood = ptracer.neighborhood(fullSize, o_x, o_y, true);
					
					// Cleared after its neighbourhood is read, so this white pixel is 0 in
					// fullSize when markComponent starts from its neighbours.
					fullSize.setRGB(o_x, o_y, 0);
					
					// the last entry of the neighborhood is not checked
					for (int l_i = 0; l_i < _neighborhood.length-1; l_i++)
					{
						if (_neighborhood[l_i] != 0 && _neighborhood[l_i] != merge)
						{
							Point neighbor = ptracer.neighborPointAt(o_x, o_y, l_i);
							ptracer.markComponent(fullSize, neighbor.x, neighbor.y, 0);
		        			ArrayList neighbors = ptracer.getNeighborPoints();
		        			if (!neighbors.isEmpty()) // at least one neighbor 
		        			{
		        				// Bond colour c with points of values 10 and 20 gives c, tab, 10,
		        				// tab, 20 once the trailing tab is cut; the exporter then adds the
		        				// frame number in front.
		        				String line = "" + _neighborhood[l_i] + "" + "\t";
		        				Iterator it = neighbors.iterator();
		        				while (it.hasNext())
		        				{
		        					Point p = (Point)it.next();
		        					// With a shift of 8 and a mask of 0xFF, the value 0xFF123456
		        					// gives 0x34, that is 52.
		        					int px_val = (originalIntensity.getRGB(p.x, p.y) >> bshift) & bmask;
		        					line += px_val + "\t";
		        				}
		        				if (line.endsWith("\t"))
		        				{
		        					line = line.substring(0, line.length()-1); // remove last tab
		        				}
		        				pxValues.add(line);
		        			}
						}
					}
				}
			}
		}
		
		return pxValues;
	}
	
	public static void main(String[] args)
	{

		// Exports channel 5 for a fixed list, then exits.
		ImageUtils.setMaxNbOfProcessorsToMaxPossible();
		
		String in_ls = "/E/sample_images_PA/trash_test_mem/mini/list.lst";
		
		ArrayList list_of_all_files = new ListReader().readList(in_ls);
		
		
		long strt_time_mili = System.currentTimeMillis();
		
		(new PixelValueExporter()).exportPixelValues(list_of_all_files, 5);

		System.exit(0);
	}
}
