/*
 * Builds one kymograph per tracked bond across a list of frames. buildKymographs queues one task
 * per image path, and each task's call runs extractBondEnds, which returns two maps for that
 * frame: bond colour to endpoint pair, and bond colour to intensity strip. Frame by frame, a strip
 * is mirrored when its endpoints pair crosswise with the last frame's, then appended to that
 * bond's list. concatenateImages stacks each list one row per frame, and the result is saved as
 * <colour>.tif in a BondKymographs folder beside the first image.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class BondKymographer extends GenericFunctionTools
{	
	/**
	 * Alignment codes read by concatenateImages; ALIGN_CUSTOM has no case there, so it, like any
	 * unmatched value, keeps offset 0 as ALIGN_LEFT does.
	 */
	public final static int ALIGN_LEFT = 0;
	public final static int ALIGN_CENTER = 1;
	public final static int ALIGN_RIGHT = 2;
	public final static int ALIGN_CUSTOM = 3;
	
	public BondKymographer()
	{
		super();
	}
	
	public BondKymographer(Object... params)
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
		// One parameter marks a frame task; its output is the two-map array, or null after an
		// error.
		if (callableParameters.length == 1)
		{
			Object[] r = extractBondEnds(callableParameters[0].toString());
			return r;
		}
		return super.call();
	}
	
	/**
	 * Only kymographs taller than minHeight rows are saved, so -1 keeps every bond with an image;
	 * the first path also sets the bit-depth check and the output folder.
	 */
	public void buildKymographs(ArrayList list, int align, int minHeight)
	{
		Callable[] tasks = new Callable[ImageUtils.nb_of_processors_to_use];
		for (int i = 0; i < list.size(); i++)
		{
			// Integer share of tasks queued, e.g. entry 3 of 10 reports 30; cancelling returns
			// before any output is collected or written.
			fireProgress(i*100/list.size());
			if (cancel)
				return;
			tasks = addCallableOrExecuteIfFullAndSaveOutput(tasks, new BondKymographer(list.get(i)));
		}
		finalizeAndGetOutPut(tasks);
		
		ArrayList callableOutputs = getCallableOutputs();
		
		HashMap superMap = new HashMap();
		if (callableOutputs != null)
		{
			boolean is16Bit = ImageUtils.is16Bits(new ImageLoader().load((String) list.get(0)));
			String input = (String) list.get(0);
			String input2 = new File(input).getParent();		
			String outputDir = ImageUtils.change_path_separators_to_system_ones(input2) + "/" + "BondKymographs";		
			
			// Endpoint map of the last frame that gave output, used as the reference for the next
			// frame's orientation.
			HashMap bondEndMap = null;
			for (int i = 0; i < callableOutputs.size(); i++)
			{
				Object r = callableOutputs.get(i);
				if (r != null)
				{
					Object[] outputs = (Object[])r;
					HashMap currBondEndMap = (HashMap)outputs[0];
					HashMap indvBondMap = (HashMap)outputs[1];
					
					if (bondEndMap != null)
					{
						for (Map.Entry entry : (Set<Map.Entry>) currBondEndMap.entrySet())
					    {	
					        int idx = (Integer)entry.getKey();
					        // Only bonds already added from an earlier frame are checked; if the
					        // bond is missing from the reference frame or an endpoint slot is
					        // null, the comparison throws, the trace is printed and the strip
					        // stays unflipped.
					        if (superMap.containsKey(idx))
					        {
					        	Point[] prevEndPoints = (Point[])bondEndMap.get(idx);
					        	Point[] currEndPoints = (Point[])currBondEndMap.get(idx);
					        	try
					        	{
					        		boolean isSame = isPairingCorrect(prevEndPoints, currEndPoints);
					        		if (!isSame)
					        		{
						        		currEndPoints = swapEndpoints(currEndPoints);
						        		currBondEndMap.put(idx, currEndPoints);
						        		indvBondMap.put(idx, mirrorImage((BufferedImage)indvBondMap.get(idx)));
					        		}
					        	}
					        	catch (Exception e)
					        	{
					        		e.printStackTrace();
					        	}
					        }
					    }
					}
					
					for (Map.Entry entry : (Set<Map.Entry>) currBondEndMap.entrySet()) 
					{
						int idx = (Integer) entry.getKey();

						superMap = addImageToMap(superMap, idx, (BufferedImage)indvBondMap.get(idx));
					}
					// swapEndpoints works in place, so this reference already holds the corrected
					// order.
					bondEndMap = currBondEndMap;
					
				}
				
			}

			for (Map.Entry entry : (Set<Map.Entry>) superMap.entrySet()) 
			{
				int bond_idx = (Integer) entry.getKey();
				BufferedImage concatImg = concatenateImages((ArrayList) entry.getValue(), align);
				// Height equals the number of frames in which the bond appeared, including those
				// with a null strip; a bond without any strip gives no image.
				if (concatImg != null && concatImg.getHeight() > minHeight) {
					if (!is16Bit) {
						ImageSaver.save(concatImg, outputDir + "/" + bond_idx + ".tif");
					} else {
						new File(ImageUtils.change_path_separators_to_system_ones(outputDir + "/")).mkdirs();
						new FileSaver(toImagePlus(concatImg)).saveAsTiff(ImageUtils.change_path_separators_to_system_ones(outputDir + "/" + bond_idx + ".tif"));
					}
				}
			}
		}
	}
	
	/**
	 * Copies each pixel's low 24 bits, dropping the alpha byte, into a ShortProcessor of the same
	 * size.
	 */
	private ImagePlus toImagePlus(BufferedImage image) {
		ImageProcessor ip = new ShortProcessor(image.getWidth(), image.getHeight());
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				ip.set(x, y, (0xFFFFFF & image.getRGB(x, y)));
		return new ImagePlus(null, ip);
	}

	private static int maxImageWidth(ArrayList imageList)
	{
		int maxWidth = 0;
		for (BufferedImage img : (ArrayList<BufferedImage>)imageList)
		{
			if (img != null)
			{
				int w = img.getWidth();
				maxWidth = (maxWidth < w) ? w:maxWidth;
			}
		}
		return maxWidth;
	}
	
	/**
	 * Gives one output row per list entry. The type of the result is that of the first non-null
	 * entry, and a list of nulls gives null; only row 0 of each strip is copied.
	 */
	private static BufferedImage concatenateImages(ArrayList imageList, int align) {
		
		if (imageList == null || imageList.isEmpty()) return null;
		
		int maxw = maxImageWidth(imageList);
		BufferedImage first = null;
		for (Object img : imageList) if (first == null) first = (BufferedImage) img;
		if (first == null) return null;
		BufferedImage concat = new MyBufferedImage(maxw, imageList.size(), first.getType());

		// A null entry leaves its row blank; maxw 10 and a strip 7 wide give offset 1 for
		// ALIGN_CENTER (3/2 in integers) and 3 for ALIGN_RIGHT.
		for (int y = 0; y < imageList.size(); y++) {
			BufferedImage img = (BufferedImage) imageList.get(y);
			if (img != null) {
				int offset = 0;
					
				switch (align)
				{
				case ALIGN_LEFT:
					offset = 0;
					break;
				case ALIGN_CENTER:
					offset = (maxw-img.getWidth())/2;
					break;
				case ALIGN_RIGHT:
					offset = (maxw-img.getWidth());
					break;
				}
				for (int bond_x = 0; bond_x < img.getWidth(); bond_x++) {
					concat.setRGB(bond_x + offset, y, img.getRGB(bond_x, 0));
				}
			}
		}
		return concat;
	}
	
	/**
	 * Swap first and second value of given Point array.
	 */
	private static Point[] swapEndpoints(Point[] bdEnds) {
		// Needs at least two entries; the swap changes the caller's array, which is the one held
		// in the endpoint map.
		if (bdEnds == null)
			return null;
		Point temp = bdEnds[0];
		bdEnds[0] = bdEnds[1];
		bdEnds[1] = temp;
		return bdEnds;
	}
	
	// true if the endpoints of B lie closer to those of A in the same order than crossed
	public static boolean isPairingCorrect(Point[] A, Point[] B)
	{
		// Compares summed squared distances of straight and crossed pairing: A = (0,0),(10,0) and
		// B = (9,0),(1,0) give straight 81+81 = 162 against crossed 1+1 = 2, so false; a tie also
		// gives false.
		double d0 = (B[0].distance(A[0]));
		double d1 = (B[1].distance(A[1]));
		
		double d00 = d0*d0;
		double d11 = d1*d1;
		
		double dx0 = (B[0].distance(A[1]));
		double dx1 = (B[1].distance(A[0]));
		
		double dx0x0 = dx0*dx0;
		double dx1x1 = dx1*dx1;
		
		if (d00 + d11 < dx0x0 + dx1x1)
			return true;
		else
			return false;
	}
	
	/**
	 * Reverses row 0 only, the row concatenateImages reads; for width 4, output x 0 takes input x
	 * 3.
	 */
	private static BufferedImage mirrorImage(BufferedImage bimg) {
		if (bimg == null)
			return null;
		BufferedImage rbimg = new MyBufferedImage(bimg.getWidth(), bimg.getHeight(), bimg.getType());
		int w = bimg.getWidth();
		for (int idx = 0; idx < w; idx++)
			rbimg.setRGB(idx, 0, bimg.getRGB(w-1 - idx, 0));
		return rbimg;
	}
	
	
	/**
	 * Each list gains one entry per frame output in which the bond had endpoints, in output order.
	 */
	private HashMap addImageToMap(HashMap imgMap, int idx, BufferedImage bimg)
	{
		ArrayList array;
		if (imgMap.containsKey(idx))
		{
			array = (ArrayList)imgMap.get(idx);
		}
		else
		{
			array = new ArrayList();
		}
		array.add(bimg);
		
		imgMap.put(idx, array);
		
		return imgMap;
	}
	
	/**
	 * Reads tracked_bd.tif from the folder named after the frame, plus the frame itself for
	 * intensities; errors go to fireError and give null.
	 */
	public Object[] extractBondEnds(String path)
	{				
		try
		{		
			PixelTracer pixTrace = new PixelTracer();
			
			String filename = ImageUtils.getName(path);
			BufferedImage fullSize = new ImageLoader().load(filename + "/" + "tracked_bd.tif");
			BufferedImage originalIntensity = new ImageLoader().load(path);
			// Copied before markComponent is applied to fullSize, so the neighbourhood reads and
			// strip tracing below see the original bond colours.
			BufferedImage backup = ImageUtils.copyImg(fullSize);
	
			int merge = 16777215;
			
			int w = fullSize.getWidth();
			int h = fullSize.getHeight();
			
			HashMap bondEndMap = new HashMap(); // <color, endpoints>
			
			for (int o_x = 1; o_x < w-1; o_x++)
			{
				for (int o_y = 1; o_y < h-1; o_y++)
				{
					int fill_color = fullSize.getRGB(o_x, o_y);
					if (fill_color != 0 && fill_color != merge)
					{
						pixTrace.markComponent(fullSize, o_x, o_y, 0);
						ArrayList neighbors = pixTrace.getNeighborPoints();
						
						Iterator it = neighbors.iterator();
						while (it.hasNext())
						{
							Point p = (Point)it.next();
							int[] neighborhood = pixTrace.neighborhood(backup, p.x, p.y, true);
							
							// Each merge-valued neighbour gives an endpoint: the first found fills
							// slot 0 and each later one overwrites slot 1, so a bond with a single
							// such neighbour keeps slot 1 null.
							for (int l_i = 0; l_i < neighborhood.length; l_i++)
							{
								if (neighborhood[l_i] == merge)
								{
									Point[] endpts = null;
									if (bondEndMap.containsKey(fill_color))
									{
										endpts = (Point[])bondEndMap.get(fill_color);
										endpts[1] = pixTrace.neighborPointAt(p.x, p.y, l_i);
									}
									else
									{
										endpts = new Point[2];
										endpts[0] = pixTrace.neighborPointAt(p.x, p.y, l_i);
									}
									
									bondEndMap.put(fill_color, endpts);
								}
							}
						}
					}
				}
			}
			
			HashMap indvBondMap = new HashMap(); // <color, intensity strip of the bond>
			
			for (Map.Entry entry : (Set<Map.Entry>) bondEndMap.entrySet())
		    {		        
		        int ccol = (Integer)entry.getKey();
		        Point[] endpts = (Point[])entry.getValue();
		        
		        // The first neighbour of endpoint 0 with the bond's colour seeds the component
		        // regionStrip reads; break keeps one strip per bond, and a null checked
		        // neighbourhood leaves the bond without a strip.
		        if (endpts[0] != null)
		        {

		        	int[] _neighborhood = pixTrace.checkedNeighborhood(backup, endpts[0].x, endpts[0].y, true);
		        	
		        	if (_neighborhood != null)
		        	{
			        	for (int l_i = 0; l_i < _neighborhood.length; l_i++)
						{
			        		if (_neighborhood[l_i] == ccol)
			        		{
			        			Point neighbor = pixTrace.offsetPoint(endpts[0], l_i);
			        			pixTrace.markComponent(backup, neighbor.x, neighbor.y, 0);

			        			BufferedImage indvBond = pixTrace.regionStrip(originalIntensity);
			        			indvBondMap.put(ccol, indvBond);
			        			break;
			        		}
						}
		        	}
		        }
		    }
						
			Object[] episurfing = new Object[2];
			episurfing[0] = bondEndMap;
			episurfing[1] = indvBondMap;

			return episurfing;
		}
		catch (Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			fireError("\nError:\n"+exceptionAsString);
		}
		
		return null;
	}
	
	public static void main(String[] args)
	{

		// The printed elapsed time includes the 30-second sleep.
		ImageUtils.setMaxNbOfProcessorsToMaxPossible();
		
		String in_ls = "C:/Users/user/Desktop/tests_sample/test_1s/list.lst";
		
		ArrayList list_of_all_files = new ListReader().readList(in_ls);
		
		
		long strt_time_mili = System.currentTimeMillis();
		
		
		BondKymographer bk = new BondKymographer();
		
		ImageUtils.openImageJ();
		
		
		bk.buildKymographs(list_of_all_files, 0, -1);
		
		
		try {
			Thread.sleep(30000);
		} catch (Exception e) {}
		System.out.println("ellapsed time --> " + ((System.currentTimeMillis() - strt_time_mili) / (1000.))+"s");
		
		
		
		System.exit(0);
	}
	
}
