package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Tracks cell divisions frame to frame and derives boundary colors, boundary fates and lineages
 * from them. Every step reads and writes per-frame images in the folder named after each frame, so
 * the public steps depend on each other's output files.
 */
public class DivisionTracker  extends GenericFunctionTools {

	/**
	 * These state values are only ever written by recordColors and assignNewColors, which always
	 * store STATE_THREE.
	 */
	static final int STATE_ONE=1;
	
	static final int STATE_TWO=2;
	
	static final int STATE_THREE=3;
	
	/** flood fill tool shared by the processing steps */
	ComponentLabeler pixelTools = new ComponentLabeler();
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// DIVISION TRACKING
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	
	
	
	/**
	 * This method collects dividing cells for each frame.
	 * The hand corrections of the first frame are saved as dividing_cells.tif and 
	 * dividing_cells_computer_mode.tif, then each frame is matched with the previous one.
	 * @param list
	 */
	public void computeDivisions(ArrayList list){
		
		try{
			BufferedImage divisions;
			BufferedImage automaticCorrection;
			
			// the name of current exploited image
			String cellPath;
			
			/// pairwise tracked cells association
			String previous;
			String current;
			
			// the first frame keeps its hand corrections
			cellPath = ExportUtils.getName((String)list.get(0));
			// The first frame has no previous frame to compare with, so both outputs are plain
			// copies of its hand correction. The file is loaded twice so the two saved images are
			// separate objects.
			divisions = new ImageLoader().load(cellPath+"/handCorrection.tif");
			automaticCorrection = new ImageLoader().load(cellPath+"/handCorrection.tif");
			ImageSaver.save(divisions,cellPath+"/dividing_cells.tif");
			ImageSaver.save(automaticCorrection,cellPath+"/dividing_cells_computer_mode.tif");
			
			// translation of each frame and common bounding box
			CellExportTask tools = new CellExportTask();
			// There is one translation point per frame, indexed like the list. All pair tasks crop
			// to the same bounding box, so two consecutive frames are compared pixel for pixel in
			// one shared frame of reference.
			ArrayList<Point> points = tools.computeTranslations(list);
			int[] boundingBox = tools.getBoundingBox(points);
			
			// The thread pool is only used when at least two processors are allowed; otherwise the
			// frames run one after the other on the calling thread.
			if(ExportUtils.isMultiThreadable() && ExportUtils.nb_of_processors_to_use >= 2){
				
				int nb_processor = ExportUtils.nb_of_processors_to_use;
	
				// merge the tasks to perform
				ArrayList<String[]> previousCurrent = new ArrayList<String[]>();
				ArrayList<Point[]> translations = new ArrayList<Point[]>();
				
				for(int i=1;i<list.size();i++){
					// current and previous image name
					previousCurrent.add(new String[]{(String)list.get(i),(String)list.get(i-1)});
					// current and previous translation
					translations.add(new Point[]{points.get(i),points.get(i-1)});
				}
				
				ExecutorService pool;
				
				Future currentTask1;
				
				ArrayList<Future> taskList = new ArrayList<Future>();
				
				int count1 = 0;
				
				// general thread handler
				pool = Executors.newFixedThreadPool(nb_processor);
				
				// Tasks are submitted in batches of nb_processor, and each batch is fully awaited
				// before the next one starts. Since count1 grows by the batch size, the loop stops
				// once every pair has been awaited.
				for(int i=0;i<previousCurrent.size() && count1<previousCurrent.size() ;i+=nb_processor){
					
					for(int j=0;j<nb_processor && i+j<previousCurrent.size() ;j++){
						String[] names = previousCurrent.get(i+j);
						Point[] tr = translations.get(i+j);
						taskList.add(pool.submit(new DivisionPairTask(names[0],names[1],tr[0],tr[1],boundingBox)));
					}
					
					for(int j=0;j<taskList.size();j++){
						
						// This is an integer percentage of the pairs already finished. For
						// example, 3 done out of 8 gives 37.
						fireProgress((count1*100)/previousCurrent.size());
						// Cancelling stops the pool and returns at once. Output files written by
						// tasks that already finished stay on disk.
						if(cancel){
							pool.shutdownNow();
							return;
						}
						
						currentTask1 = taskList.get(j);
						
						try {
							// A failing pair is reported and skipped, so the other frames are
							// still processed.
							currentTask1.get();
						} catch (Exception e) {
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							String sStackTrace = sw.toString();
							fireError("\nError:\n"+sStackTrace);
						}
						
						count1++;
					}
					
					// free the current batch.
					taskList.clear();
				}
				
				// process the remaining tasks.
				taskList.clear();
				// After the batch loop count1 equals the number of pairs, so this remainder loop
				// normally submits nothing and only guards against an early exit from the batch
				// loop.
				for(int j=count1;j<previousCurrent.size();j++){
					String[] names = previousCurrent.get(j);
					Point[] tr = translations.get(j);
					taskList.add(pool.submit(new DivisionPairTask(names[0],names[1],tr[0],tr[1],boundingBox)));
				}
				
				for(int j=0;j<taskList.size();j++){
					
					fireProgress(((count1+j)*100)/previousCurrent.size());
					if(cancel){
						pool.shutdownNow();
						return;
					}
					
					currentTask1 = taskList.get(j);

					try {
						currentTask1.get();
					} catch (Exception e) {
						
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String sStackTrace = sw.toString();
						fireError("\nError:\n"+sStackTrace);
					}
				}
				
				// shutdown only refuses new tasks. Every submitted task has already been awaited
				// by this point.
				pool.shutdown();
				
			} else {
				
				// all frames are processed.
				for(int i=1;i<list.size();i++){
					
					// This counts frames rather than pairs, so the last update reaches (n-1)*100/n
					// and never 100.
					fireProgress((i*100)/list.size());
					if(cancel){
						return;
					}
					
					current = (String)list.get(i);
					previous = (String)list.get(i-1);
					
					Point previousPoint = (Point)points.get(i-1);
					Point currentPoint = (Point)points.get(i);
					
					// This is the sequential equivalent of DivisionPairTask, with the same argument
					// order: current first, then previous.
					this.matchDivisionPair(current, previous, currentPoint, previousPoint, boundingBox);
				}				
			}

			
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString();
			fireError("\nError:\n"+sStackTrace);			
		}		
	}
	
	
	/**
	 * Compares a frame with the previous one to find the newly divided cells and
	 * writes them to dividing_cells.tif and dividing_cells_computer_mode.tif.
	 */
	public void matchDivisionPair(String current,String previous,
									Point currentPoint,Point previousPoint,
									int[]boundingBox){
			
			
			// neighbour colors of each cell
			HashMap<Integer,ArrayList<Integer>> cellPairs = new HashMap<Integer,ArrayList<Integer>>();
			
			// image to correct and correction on a special channel.
			BufferedImage current_dividing; 
			BufferedImage automaticCorrection;
			
			// setting up the new image for the current computation
			String imgPath = ExportUtils.getName(current);
			
			BufferedImage cellColors;
			
			// loading the current tracked cells
			cellColors = new ImageLoader().load(imgPath+"/tracked_cells_resized.tif");
			
			// CROPPING IMAGE
			BufferedImage cellColorsCropped = CellExportTask.translateImage(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3], cellColors, currentPoint.x, currentPoint.y);
			
			// COPY OF THE CROPPED COLOR MAP
			BufferedImage cellColorsCroppedCopy = ExportUtils.copyImg(cellColorsCropped);
			
			// ACCUMULATE CELLS NEIGHBOURS
			this.collectBoundaryMap(cellColors, new ImageLoader().load(imgPath+"/boundaryPlotter.tif"), pixelTools, cellPairs );
			
			// loading the previous tracked cells
			BufferedImage previousColors = new ImageLoader().load(ExportUtils.getName(previous)+"/tracked_cells_resized.tif");

			// cropping the previous image with its own translation
			previousColors = CellExportTask.translateImage(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3],previousColors, previousPoint.x, previousPoint.y);
			
			current_dividing = new ImageLoader().load(imgPath+"/handCorrection.tif");
			automaticCorrection = new ImageLoader().load(imgPath+"/handCorrection.tif");
			
			int width = cellColorsCropped.getWidth();
			int height = cellColorsCropped.getHeight();
			
			// cells list
			ArrayList<Integer> colors = this.collectColors(cellColorsCropped, pixelTools);
			ArrayList<Integer> previous_colors = this.collectColors(previousColors, pixelTools);
			
			// colors that did not exist in the previous frame
			colors.removeAll(previous_colors);
			
			// size of each cell
			HashMap<Integer,Integer> previousRanks = this.mapColorPositions(cellColorsCropped, pixelTools);
			
			// one position per color
			HashMap<Integer,Point> multiValuedPrevious = new HashMap<Integer,Point>();

			// Each region is blackened on the copy once it is seen, so it is recorded once, at its
			// first pixel in column-major order.
			for(int i=0;i<width;i++){
				for(int j=0;j<height;j++){
					
					// the color
					int currentColor = cellColorsCroppedCopy.getRGB(i, j);
					
					// detecting some color
					if(currentColor!=0x000000 && currentColor!=0xffffff){
												
						// remove the colors once detected
						pixelTools.floodFill(cellColorsCroppedCopy, i, j, 0x000000);
												
						multiValuedPrevious.put(currentColor, new Point(i,j));
					}
				}
			}
			
			
			
			HashMap<Integer,Integer> divisionPairs = new HashMap<Integer,Integer>();
			
			// minimal size ratio between the two daughter cells
			double threshold = 0.25;

			for(Integer uniqueCell : colors){
				
				int colorId = (int)uniqueCell;
				
				// Every color in colors came from the same cropped image, so a seed point exists
				// for it.
				Point auxiliar = (Point)multiValuedPrevious.get(colorId);
				
				// color of the previous frame at this location
				int pairColor = pixelTools.floodFillAndGetColor(cellColorsCropped, previousColors, auxiliar.x, auxiliar.y, 0x000000);
				
				// The fill blackened the cell in cellColorsCropped, so its own color is put back.
				// Later lookups and fills on this image still need that color.
				pixelTools.recolorLastFill(cellColorsCropped, colorId);
				
				double ratio = 0; 
				
				// This only applies if the previous color still exists in the current frame;
				// otherwise it cannot be the sister of the new cell.
				if(previousRanks.containsKey(pairColor)){
					
					// larger is the denominator
					if(((Integer)previousRanks.get(pairColor)>((Integer)previousRanks.get(colorId)))){
						ratio = ((Integer)previousRanks.get(colorId)).doubleValue()/((Integer)previousRanks.get(pairColor)).doubleValue();
					} else {
						ratio = ((Integer)previousRanks.get(pairColor)).doubleValue()/((Integer)previousRanks.get(colorId)).doubleValue();
					}
					
					// cells must be adjacent to be considered as a candidate.
					if(ratio>threshold && cellPairs.get(pairColor).contains(colorId)){
						// The key is the mother-side color and the value the new color. A second
						// new cell matching the same mother replaces the first one.
						divisionPairs.put(pairColor, colorId);
					}
				}
			}
			
			ArrayList<Integer> uniqueAdjacent = new ArrayList<Integer>(divisionPairs.keySet());
			uniqueAdjacent.addAll(divisionPairs.values());
			
			// Keys and values are merged and deduplicated, then cut back to the keys. What is left
			// is one entry per kept division, and its index below becomes the division number.
			ArrayList<Integer> cleanedAdjacent = ExportUtils.uniqueValues(uniqueAdjacent);
			
			// keep the keys
			cleanedAdjacent.retainAll(new ArrayList<Integer>(divisionPairs.keySet()));
			
			ArrayList<Integer> divisionColors = new ArrayList<Integer>();
			ArrayList<Integer> neighbours = new ArrayList<Integer>();
			// The two lists stay parallel, so divisionColors.get(n) and neighbours.get(n) are the
			// two cells of division n.
			for(Integer firstColor : cleanedAdjacent){
				
				divisionColors.add(firstColor);
				neighbours.add(((Integer)divisionPairs.get(firstColor)).intValue());
			}
			
			int width1 = cellColors.getWidth();
			int height1 = cellColors.getHeight();
			
			for(int j=0;j<width1;j++){
				for(int k=0;k<height1;k++){

					// get the current color				
					int currentColorAutomatic = cellColors.getRGB(j, k);
					
					if(currentColorAutomatic!=0x000000 && currentColorAutomatic!=0xffffff){
														
						// Each cell is checked once, by its first pixel. Every other cell is
						// blackened below without being marked.
						if(divisionColors.contains((Integer)currentColorAutomatic) || neighbours.contains((Integer)currentColorAutomatic)){
							
							// highlight the dividing cells
							pixelTools.floodFill(current_dividing, j, k, 0xff);
							
							// both daughters get the same index starting from 1
							if(divisionColors.contains((Integer)currentColorAutomatic)){
																	
								// The index is shifted by 1 so the first division is numbered 1,
								// not 0, which would read as black background. Both cells of one
								// division get the same number; for example, the pair stored at
								// index 2 is written as 3.
								pixelTools.floodFill(automaticCorrection, j, k,divisionColors.indexOf((Integer)currentColorAutomatic)+1);
								
							} else {
								
								pixelTools.floodFill(automaticCorrection, j, k,neighbours.indexOf((Integer)currentColorAutomatic)+1);
								
							}
						}
						
						// The cell is blackened on cellColors so its remaining pixels are not
						// handled again in this scan.
						pixelTools.floodFill(cellColors, j, k, 0x000000);
					}
				}
			}
								
			ImageSaver.save(current_dividing,imgPath+"/dividing_cells.tif");
			ImageSaver.save(automaticCorrection,imgPath+"/dividing_cells_computer_mode.tif");
	}
				

	
	/**
	 * collect the colors in an image
	 * @param img
	 * @return
	 */
	private ArrayList collectColors(BufferedImage img,ContourWalker tools){
		
		BufferedImage copy = ExportUtils.copyImg(img);
		
		ArrayList<Integer> previousColors = new ArrayList<Integer>();
		
		int color;
		
		// image properties 
		int w;
		int h;
		
		// initialize the data 
		w = copy.getWidth();
		h = copy.getHeight();
		
		for(int i=0;i<w;i++){
			for(int j=0;j<h;j++){
				
				color = copy.getRGB(i, j);
				
				// remove the color region once read
				tools.floodFill(copy, i, j, 0x000000);
				
				if(color!=0x000000 && color!=0xFFFFFF){
					previousColors.add(color);
				}				
			}
		}
		
		return previousColors;
	}
	

	/**
	 * Compute the size of each colored region of the image.
	 * @param img
	 * @return
	 */
	public HashMap mapColorPositions(BufferedImage img,ContourWalker tools) {
		
		HashMap<Integer,Integer> positions = new HashMap<Integer,Integer>();
		BufferedImage copy;
		
		int color;
		
		// image properties 
		int w;
		int h;
		
		copy = ExportUtils.copyImg(img);
		
		// initialize the data 
		w = img.getWidth();
		h = img.getHeight();
		
		for(int i=0;i<w;i++){
			for(int j=0;j<h;j++){
				
				color = copy.getRGB(i, j);
								
				if(color!=0x000000 && color!=0xFFFFFF && color!=0x0000FF){
					
					// remove the region and record its size
					tools.floodFill(copy, i, j, 0x000000);
					// The fill size has to be read right after this fill, because getLastFillSize
					// reports the most recent fill only.
					positions.put(color, tools.getLastFillSize());
				}				
			}
		}
			
		return positions;
	}
	
	/**
	 * Fetch the neighbour colors of a set of points.
	 * @return
	 */
	public ArrayList neighbourColors(ArrayList points,BufferedImage img,int exclude) {
		
		// UNIQUE SET
		HashSet neighboursPair = new HashSet();
		
		Point current;
		
		int x;
		int y;
		
		int w = img.getWidth();
		int h = img.getHeight();
		
		// neighbours array
		int[] neighbours = new int[8];
		
		for(int i=0;i<points.size();i++){

			current = (Point)points.get(i);

			x = current.x;
			y = current.y;

			if(x>0 && y>0 && x<w-1 && y<h-1){	
				
				neighbours[0] = img.getRGB(x, y-1);
				neighbours[1] = img.getRGB(x-1, y);
				neighbours[2] = img.getRGB(x+1, y);
				neighbours[3] = img.getRGB(x, y+1);
				neighbours[4] = img.getRGB(x+1, y-1);
				neighbours[5] = img.getRGB(x-1, y+1);
				neighbours[6] = img.getRGB(x+1, y+1);
				neighbours[7] = img.getRGB(x-1, y-1);
				
				// add the neighbour colors to an uniquely indexed set of colors
				for(int j=0;j<8;j++){
					// Black is not filtered here; only white and, further down, the exclude value
					// are removed.
					if(neighbours[j]!=0xffffff){
						neighboursPair.add(neighbours[j]);
					}
				}
			}
		}
		neighboursPair.remove(exclude);

		// keep an unique list of neighbour
		return new ArrayList(neighboursPair);
	}
	
	
	/**
	 * Fills each hole of the image with a color equal to its size.
	 * @param img
	 */
	public void paintHoles(BufferedImage img,ContourWalker tools) {
		
		int color;
		
		int w = img.getWidth();
		int h = img.getHeight();
		
		for(int i=0;i<w;i++){
			for(int j=0;j<h;j++){
				
				color = img.getRGB(i, j);
				
				if(color==0x000000){
					
					// The region is first filled with a color that is neither black nor the
					// target. That fill measures the size, and the second fill then rewrites the
					// region with that size.
					tools.floodFill(img, i, j, 0xEFFFFF);
					tools.floodFill(img, i, j, tools.getLastFillSize());
				}				
			}
		}				
	}
	
    
	/**
	 * This method gives each boundary a color identified by the pair of cells it separates,
	 * so that the same boundary keeps its color from one frame to the next.
	 * Results are saved as tracked_bd.tif.
	 * @param list
	 */
	public void trackBoundaries(ArrayList list){
		
		try{
			
			// This restarts the random color sequence so a rerun produces the same boundary
			// colors.
			ExportUtils.reinitRandom();
			
			// color of the boundary between each pair of cells
			HashMap<Point,Integer> colorMap = new HashMap<Point,Integer>();
			
			BufferedImage boundaryPlotter;
			BufferedImage trackedCells;
			
			int w;
			int h;
			
			String cellPath;
			
			// colors already used
			ArrayList<Integer> uniqueColors = new ArrayList<Integer>();

			for(int i=0;i<list.size();i++){
				
				fireProgress((i*100)/list.size());		
				if(cancel){
					return;
				}
				
				cellPath = ExportUtils.getName((String)list.get(i));
				
				trackedCells = new ImageLoader().load(cellPath+"/tracked_cells_resized.tif");
				boundaryPlotter = new ImageLoader().load(cellPath+"/boundaryPlotter.tif");
			
				
				// image dimension
				w = trackedCells.getWidth();
				h = trackedCells.getHeight();
				
				// copy of the image
				BufferedImage copy = ExportUtils.copyImg(boundaryPlotter);
				
				// Border pixels are skipped because neighbourPair reads all 8 neighbours.
				for(int j=1;j<w-1;j++){
					for(int k=1;k<h-1;k++){
						
						int color = copy.getRGB(j, k);
						
						if( color != 0x000000 && color !=0xFFFFFF){
							
							// UNSET COLOR
							pixelTools.floodFillBoundary(copy, j, k, 0x000000);
							
							// pair of cells separated by this boundary
							Point neighbourSet = this.neighbourPair(trackedCells, new Point(j,k));
							
							if(colorMap.containsKey(neighbourSet)){
								int newValue = colorMap.get(neighbourSet);
								pixelTools.floodFillBoundary(boundaryPlotter, j, k, newValue);
							} else {
								// generate a new color
								int newColor = ExportUtils.new_unique_random_color(uniqueColors);
								uniqueColors.add((Integer)newColor);
								colorMap.put(neighbourSet, (Integer)newColor);
								pixelTools.floodFillBoundary(boundaryPlotter, j, k, newColor);
							}							
						}
					}
				}
				
				ImageSaver.save(boundaryPlotter,cellPath+"/tracked_bd.tif");
				
				// the map of the next frame is built from the colors of this one
				colorMap.clear();
				
				this.mapBoundaryPairs(trackedCells, boundaryPlotter, colorMap,pixelTools);
				
			}
		}catch(Exception e){
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString();
			fireError("\nError:\n"+sStackTrace);
		}		
	}


	/**
	 * Assign a fate to each boundary of the frames in the processing list.
	 * - Boundaries appearing and disappearing are collected.
	 * - Boundaries lying on divisions are collected.
	 * Images saved are called bd_fate.tif.
	 * @param list the list of frames to process
	 */
	public void assignFates(ArrayList list){
		
		try{
			
			// DIVISION BOUNDARIES
			this.computeBoundaries(list);
			
			// boundary colors of the previous frame
			ArrayList<Integer> previous = new ArrayList<Integer>();
			// boundary colors of the first frame and the ones that changed
			ArrayList<Integer> reference = new ArrayList<Integer>();
			
			// FATE SETS SEPARATED
			ArrayList<Integer> death = new ArrayList<Integer>();
			ArrayList<Integer> merge = new ArrayList<Integer>();
			/** colors of the boundaries lying on a division */
			ArrayList<Integer> divisionFrames = new ArrayList<Integer>();
			ArrayList<Integer> nextColors;
			ArrayList<Integer> currentDivisionFrames;
			
			BufferedImage boundaryPlotter;
			BufferedImage boundaryCopy;
			BufferedImage boundaryCopy2;
			BufferedImage dividingCells;
			BufferedImage ignoringDivisions;
			
			// the files to read and write to
			String filePath;
			
			// image dimensions
			int w;
			int h;
			
			// the color read in the division image
			int color;
			
			for(int i=0;i<list.size();i++){
				
				// for displaying
				fireProgress((i*50)/list.size());
				if(cancel){
					return;
				}
				
				// boundary colors of the current frame
				nextColors = new ArrayList<Integer>();
				
				// This cuts at the last ".", the same folder naming as getName elsewhere.
				filePath = ExportUtils.strCutLeftLast((String)list.get(i),".");
				
				boundaryPlotter = new ImageLoader().load(filePath+"/tracked_bd.tif");
				dividingCells = new ImageLoader().load(filePath+"/division_bd.tif");
				
				boundaryCopy = ExportUtils.copyImg(boundaryPlotter);
				boundaryCopy2 = ExportUtils.copyImg(boundaryPlotter);
				
				w = boundaryPlotter.getWidth();
				h = boundaryPlotter.getHeight();
				
				currentDivisionFrames = new ArrayList<Integer>();
				
				for(int j=0;j<w;j++){
					for(int k=0;k<h;k++){
						
						int currentColor = boundaryCopy2.getRGB(j, k);
						
						if(currentColor!=0x000000 && currentColor!=0xffffff){
							
							// Each boundary is read at its first pixel only. The division test
							// below also uses that one pixel.
							pixelTools.floodFillBoundary(boundaryCopy2, j, k, 0x000000);
							
							if(!nextColors.contains(currentColor)){
								nextColors.add(currentColor);
							}
							
							// boundary lying on a division
							color = dividingCells.getRGB(j, k);
							if(color!=0x000000 && color!=0xffffff && !currentDivisionFrames.contains(currentColor)){
								currentDivisionFrames.add(currentColor);
							}
						}
					}
				}
				
				divisionFrames.addAll(currentDivisionFrames);
				
				// On the first frame previous equals nextColors, so nothing counts as appeared or
				// disappeared.
				if(i==0){
					// FIRST BOUNDARIES ARE REFERENCE AND PREVIOUS
					previous.addAll(nextColors);
					reference.addAll(nextColors);
				}
				
				// boundaries as they would be without the divisions of this frame
				ignoringDivisions = this.renderFrame(list, i, pixelTools);
				ImageSaver.save(ignoringDivisions, filePath+"/tracked_bd_ignoring_current_divisions.tif");
				
				ArrayList<Integer> deathDescendants = new ArrayList<Integer>();
				ArrayList<Integer> divisionDescendants = new ArrayList<Integer>();
				ArrayList<Integer> changedColors = new ArrayList<Integer>();
				ArrayList<Integer> replacedColors = new ArrayList<Integer>();
				
				for(int j=0;j<w;j++){
					for(int k=0;k<h;k++){
						
						int currentColor = boundaryCopy.getRGB(j, k);
						
						if(currentColor!=0x000000 && currentColor!=0xffffff){
							
							pixelTools.floodFillBoundary(boundaryCopy, j, k, 0x000000);
							
							int ignoredColor = ignoringDivisions.getRGB(j, k);
							
							// the color changed because of a division
							if(currentColor!=ignoredColor){
								if(!changedColors.contains(currentColor)){
									changedColors.add(currentColor);
									if(death.contains(ignoredColor)){
										deathDescendants.add(currentColor);
									} else if(divisionFrames.contains(ignoredColor)){
										divisionDescendants.add(currentColor);
										divisionFrames.add(currentColor);
									}
								}
								if(!replacedColors.contains(ignoredColor)){
									replacedColors.add(ignoredColor);
								}
							}
						}
					}
				}
				
				// boundaries appearing in this frame
				ArrayList<Integer> appeared = new ArrayList<Integer>(nextColors);
				// These are new colors that are not explained by a division. Colors that only
				// changed name are taken out further down.
				appeared.removeAll(previous);
				
				// boundaries vanishing in this frame
				ArrayList<Integer> disappeared = new ArrayList<Integer>(previous);
				disappeared.removeAll(nextColors);
				// Colors replaced by a division are not counted as vanished.
				disappeared.removeAll(replacedColors);
				
				appeared.removeAll(changedColors);
				
				reference.addAll(changedColors);
				death.addAll(appeared);
				death.addAll(deathDescendants);
				merge.addAll(disappeared);
				
				previous.clear();
				previous.addAll(nextColors);
			}
			
			// Order matters here: reference keeps the first colors and renamed colors minus every
			// death and merge, and the death list drops boundaries that lie on divisions.
			reference.removeAll(death);
			reference.removeAll(merge);
			death.removeAll(divisionFrames);
			
			if(ExportUtils.isMultiThreadable() && ExportUtils.nb_of_processors_to_use >= 2){
				
				// simple multithreading approach.
				ExecutorService pool = Executors.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
				
				Future currentTask1;
				
				ArrayList<Future> taskList = new ArrayList<Future>();
				
				int nb_processor = ExportUtils.nb_of_processors_to_use;
				
				int count1 = 0;
				int count2 = 0;
				
				for(int i=0;i<list.size() && count2<list.size() ;i+=nb_processor){
					
					/** Collects a batch of tasks to execute */
					for(int j=0;j<nb_processor && i+j<list.size() ;j++){
						
						/** only the first task receives the fate sets */
						if(i+j == 0){
							// Only the task for the first frame is built with the fate lists.
							// Frames 1 and later go through FateTask's one-argument form.
							taskList.add(pool.submit(new FateTask((String) list.get(i+j),death,merge,divisionFrames,false,null)));
						} else {
							taskList.add(pool.submit(new FateTask((String) list.get(i+j))));
						}

					}
					
					/** Continuously processes the batch.*/
					for(int j=0;j<taskList.size();j++){

						fireProgress(50+(count2*100)/list.size());
						if(cancel){
							pool.shutdownNow();
							return;
						}
						
						currentTask1 = (Future)taskList.get(j);
						
						try {
							currentTask1.get();
						} catch (Exception e) {
							
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							String sStackTrace = sw.toString();
							fireError("\nError:\n"+sStackTrace);
						}
						count1++;
						count2++;
					}
					
					// free the current batch.
					taskList.clear();
					
				}
				
				// process the remaining tasks.
				taskList.clear();
				for(int j=count1;j<list.size();j++){

					taskList.add(pool.submit(new FateTask((String) list.get(j))));
				}
				
				for(int j=0;j<taskList.size();j++){

					fireProgress(50+((count2+j)*100)/list.size());
					if(cancel){
						pool.shutdownNow();
						return;
					}
					
					currentTask1 = (Future)taskList.get(j);
					try {
						currentTask1.get();
					} catch (Exception e) {
						
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String sStackTrace = sw.toString();
						fireError("\nError:\n"+sStackTrace);
					}
				}
				
				pool.shutdown();
								
				
			} else {

				for(int i=0;i<list.size();i++){

					// for displaying
					fireProgress(50+(i*50)/list.size());
					if(cancel){
						return;
					}
					
					// The sequential path passes the fate lists for every frame. Note that
					// divisionFrames is given as the reference parameter.
					this.colorFate((String) list.get(i), death, merge, divisionFrames, false, null);
				}
			}
			
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString();
			fireError("\nError:\n"+sStackTrace);		
		}
	}


	/**
	 * Colors the boundaries of a frame according to their fate and saves them as bd_fate.tif.
	 * @param name
	 * @param death
	 * @param merge
	 * @param reference
	 * @param includeDivisions whether the boundaries including divisions are read and only the listed ones recolored in the existing bd_fate.tif
	 * @param divisionFrames the boundaries to recolor when includeDivisions is true
	 */
	public void colorFate(String name, ArrayList death, ArrayList merge, ArrayList reference, boolean includeDivisions, ArrayList divisionFrames){
		
		/** the path to current file. */
		String filePath = ExportUtils.getName(name);
		
		BufferedImage boundaryPlotter;
		BufferedImage boundaryCopy;
		
		int color; 
		int augmentedColor;
		
		// image dimensions
		int w;
		int h;
		
		if(!includeDivisions){
		
			// loading the current color map to write the fates on it.
			boundaryPlotter = new ImageLoader().load(filePath+"/tracked_bd.tif");
			boundaryCopy = ExportUtils.copyImg(boundaryPlotter);

			w = boundaryPlotter.getWidth();
			h = boundaryPlotter.getHeight();
			
			for(int i=0;i<w;i++){
				for(int j=0;j<h;j++){
					color = boundaryPlotter.getRGB(i, j);
					
					if(color!=0x000000 && color!=0xffffff){
						
						// Pixels are read from boundaryPlotter and cleared there, while the fate
						// color goes onto the copy. recolorLastFill then repaints exactly the
						// region that was just filled.
						pixelTools.floodFillBoundary(boundaryPlotter, i, j, 0x000000);
						
						// change the color
						augmentedColor = 0xff0000;
						
						if(death.contains(color)) {
							augmentedColor = 0x00FF33;
						} 
						if(merge.contains(color)){
							augmentedColor = 0xFFCC00;
						} 
						
						if(merge.contains(color) && death.contains(color)){
							augmentedColor = 0xFF99CC;
						}
						
						if(reference.contains(color)){
							augmentedColor = 0x6666FF;
						}
						
						pixelTools.recolorLastFill(boundaryCopy, augmentedColor);
					}
				}
			}
			
			ImageSaver.save(boundaryCopy,filePath+"/bd_fate.tif");	
			
		} else {

			boundaryPlotter = new ImageLoader().load(filePath+"/tracked_bd_including_divisions.tif");
			
			// the fates already computed are overwritten
			boundaryCopy = new ImageLoader().load(filePath+"/bd_fate.tif");

			w = boundaryPlotter.getWidth();
			h = boundaryPlotter.getHeight();
			
			for(int i=0;i<w;i++){
				for(int j=0;j<h;j++){
					color = boundaryPlotter.getRGB(i, j);
					
					if(color!=0x000000 && color!=0xffffff){
						
						pixelTools.floodFillBoundary(boundaryPlotter, i, j, 0x000000);
						
						// The parameter called divisionFrames selects which boundaries to redraw;
						// the reference parameter decides which ones get blue.
						if(divisionFrames.contains(color)){
							
							int newFate = 0xff0000;
							
							if(death.contains(color)) {

								newFate = 0x00FF33;
							} 
							if(merge.contains(color)){
								newFate = 0xFFCC00;
							} 
							
							if(merge.contains(color) && death.contains(color)){

								newFate = 0xFF99CC;
							}
							
							if(reference.contains(color)){
								newFate = 0x6666FF;
							}
							
							pixelTools.recolorLastFill(boundaryCopy, newFate);
						}
					}
				}				
			}
			
			ImageSaver.save(boundaryCopy,filePath+"/bd_fate.tif");	
		}
	}


	
	/**
	 * Number the divisions.<br>
	 * Each boundary touching a division gets a new color for every frame in which it touches one,
	 * then every frame is rewritten with these colors.
	 * @param images
	 */
	public void indexDivisions(ArrayList images){
		
		int color_;
		
		// frames in which each boundary touches a division
		HashMap<Integer,ArrayList<Integer>> divisionMap = new HashMap<Integer,ArrayList<Integer>>();
		
		// path to image
		String imgPath;
		
		// colors of all the frames
		ArrayList<Integer> previousColors = new ArrayList<Integer>();
		
		// read images
		BufferedImage tracked_cells_resized;
		BufferedImage handCorrection;
		
		ArrayList<Integer> previousColorsSet;
		
		int width;
		int depth;
		
		for(int i=0;i<images.size();i++){
			
			// for displaying
			fireProgress((i*100)/images.size());
			if(cancel){
				return;
			}
			
			imgPath = ExportUtils.getName((String)images.get(i));
			
			tracked_cells_resized = new ImageLoader().load(imgPath+"/tracked_bd.tif");
			handCorrection = new ImageLoader().load(imgPath+"/dividing_cells_computer_mode.tif");
			
			previousColorsSet = new ArrayList<Integer>();
			
			width = tracked_cells_resized.getWidth();
			depth = tracked_cells_resized.getHeight();
					
			for(int j=0;j<width;j++){
				for(int k=0;k<depth;k++){
					
					color_ = handCorrection.getRGB(j, k);
							
					if(color_!=0x000000 && color_!=0xFFFFFF){
						
						// boundary colors touched by the division
						previousColorsSet.addAll(pixelTools.floodFillAndGetColors(handCorrection, tracked_cells_resized, j, k, 0x000000));
					}	
				}
			}
					
			// FILLING THE DIVISIONS MAP
			for(int j=0;j<width;j++){
				for(int k=0;k<depth;k++){
					
					int currentColor;
					currentColor = tracked_cells_resized.getRGB(j, k);
					
					if(currentColor!=0x000000 && currentColor!=0xFFFFFF){
						
						// clear the colors
						pixelTools.floodFillBoundary(tracked_cells_resized, j, k, 0x000000);
						
						// This collects every boundary color of every frame, so the new colors
						// drawn below cannot clash with any existing one.
						previousColors.add(currentColor);
																		
						if(previousColorsSet.contains(currentColor)){
							
							if(divisionMap.get(currentColor)==null){
								
								ArrayList<Integer> auxiliar = new ArrayList<Integer>();
								// Frame indices are appended in increasing order, because frames
								// are scanned from first to last.
								auxiliar.add(i);
								
								divisionMap.put(currentColor, auxiliar);
								
							} else {
								
								ArrayList<Integer> auxiliar = divisionMap.get(currentColor);
								auxiliar.add(i);

								divisionMap.put(currentColor, auxiliar);
							}
						}
					}				
				}
			}
		}
			
		ArrayList<Integer> indexes = new ArrayList<Integer>(previousColors);
		// The keys and values of an unmodified HashMap are read in matching order, so
		// colorsDivisions.get(n) and positions.get(n) describe the same boundary.
		ArrayList<Integer> colorsDivisions = new ArrayList<Integer>(divisionMap.keySet());
		ArrayList<ArrayList<Integer>> positions = new ArrayList<ArrayList<Integer>>(divisionMap.values());
				
		// new colors for each frame index of each division boundary
		ArrayList<ArrayList<Integer>> rand = new ArrayList<ArrayList<Integer>>();
		
		for(int j=0;j<positions.size();j++){
			
			ArrayList<Integer> randomDraw = positions.get(j);
			
			ArrayList<Integer> newLine = new ArrayList<Integer>();
			
			for(int k=0;k<randomDraw.size();k++){
				
				// Each new color is added to indexes right away, so no color is handed out twice.
				int newColor = ExportUtils.new_unique_random_color(indexes);
				
				indexes.add((Integer)newColor);
				
				newLine.add((Integer)newColor);
			}
			
			rand.add(newLine);
		}
					
		// rewrite the frames with the new colors
		for(int i=0;i<images.size();i++){
			
			// for displaying
			fireProgress((i*100)/images.size());
			if(cancel){
				return;
			}
			
			this.writeDivisionLabels((String)images.get(i), images, colorsDivisions, positions, rand , i);
		}
	}
		

	/**
	 * Rewrites a frame with the colors assigned to the divisions up to this frame and saves
	 * tracked_bd_including_divisions.tif and tracked_bd_ignoring_current_divisions.tif.
	 * @param strCutLeftLast
	 * @param images
	 * @param i
	 */
	public void writeDivisionLabels(String strCutLeftLast,ArrayList images,ArrayList colorsDivisions,ArrayList positions,ArrayList newColors,int i){
	
		ArrayList<Integer> read;
		ArrayList<Integer> cutted;
		
		BufferedImage toRewrite; 
		BufferedImage rewriteReference;
			
		int currentColor;
	
		// setup information from the currently read file
		String imgPath = ExportUtils.getName(strCutLeftLast);
		
		// read and overwrite the current frame.
		toRewrite = new ImageLoader().load(imgPath+"/tracked_bd.tif");		
		rewriteReference = ExportUtils.copyImg(toRewrite);
		
		int w = toRewrite.getWidth();
		int h = toRewrite.getHeight();
				
		for(int k=0;k<w;k++){
			for(int l=0;l<h;l++){
				currentColor = toRewrite.getRGB(k, l);
				
				if(currentColor == 0x000000 || currentColor == 0xffffff){
					continue;
				}
				
				pixelTools.floodFillBoundary(toRewrite, k, l, 0x000000);
				
				int auxiliarIndex = colorsDivisions.indexOf(currentColor);
				
				// color to write
				int writtenColor = currentColor;
				
				// jump if not found
				if(auxiliarIndex != -1){
					cutted = (ArrayList)positions.get(auxiliarIndex);
					read = (ArrayList)newColors.get(auxiliarIndex);
					
					for(int m=0;m<cutted.size();m++){
						// latest division reached by this frame
						if(i>=(Integer)cutted.get(m)){
							writtenColor = (Integer)read.get(m);
						}
				    }
					pixelTools.recolorLastFill(rewriteReference, writtenColor);
				}
			}
		}
		
		ImageSaver.save(rewriteReference,imgPath+"/tracked_bd_including_divisions.tif");
		// This must come after saving the including-divisions file, because
		// renderFrameWithDivisions reads that file for this frame and the previous one.
		ImageSaver.save(this.renderFrameWithDivisions(images, i, pixelTools), imgPath+"/tracked_bd_ignoring_current_divisions.tif");
		
	}
	
	
	/**
	 * Links the boundary colors replaced through divisions into lineages and colors the
	 * division boundaries according to the fate of their lineage.
	 * @param handCorrList
	 */
	public void linkLineages(ArrayList handCorrList){
		
		// colors of the first frame
		ArrayList<Integer> initialColors = new ArrayList<Integer>();
		
		// colors of the last frame
		ArrayList<Integer> globalResult = new ArrayList<Integer>();
		
		// first frame in which each color is replaced
		HashMap<Integer,Integer> references = new HashMap<Integer,Integer>();	
		// colors replaced by each color
		HashMap<Integer,ArrayList<Integer>> mitosisInverse = new HashMap<Integer,ArrayList<Integer>>();
		// frames in which these colors were first replaced
		HashMap<Integer,ArrayList<Integer>> frames = new HashMap<Integer,ArrayList<Integer>>();
		
		BufferedImage nextCells;
		BufferedImage currentCells;
		BufferedImage handCorrection;
		BufferedImage dividingCells;
		
		String imgPath;
		
		/** image dimensions */
		int w;
		int h;
		
		// current color
		int currentColor;
		
		// next color
		int nextColor;
		ArrayList<Integer> pair;
		
		for(int i=0;i<handCorrList.size();i++){
			
			// for displaying
			fireProgress((i*100)/handCorrList.size());
			if(cancel){
				return;
			}
			
			imgPath = ExportUtils.getName((String)handCorrList.get(i));
			nextCells = new ImageLoader().load(imgPath+"/tracked_bd_ignoring_current_divisions.tif");
			currentCells = new ImageLoader().load(imgPath+"/tracked_bd_including_divisions.tif");
			handCorrection = new ImageLoader().load(imgPath+"/dividing_cells_computer_mode.tif");

			ArrayList<Integer> divisionBounds = new ArrayList<Integer>();
			
			w = currentCells.getWidth();
			h = currentCells.getHeight();
			
			for(int j=0;j<w;j++){
				for(int k=0;k<h;k++){
					
					currentColor = handCorrection.getRGB(j, k);
					
					if(currentColor!=0x000000 && currentColor!=0xffffff){
						// The result is never read; the scan only blackens the division regions in
						// handCorrection.
						divisionBounds.addAll(pixelTools.floodFillAndGetColors(handCorrection, currentCells, j, k, 0x000000));
					}
				}
			}
			
			for(int j=0;j<w;j++){
				for(int k=0;k<h;k++){
					currentColor = currentCells.getRGB(j, k);
					
					if(currentColor!=0x000000 && currentColor!=0xffffff){
						
						pixelTools.floodFillBoundary(currentCells, j, k, 0x000000);
						
						if(i==0){
							initialColors.add((Integer)currentColor);
						}
						if(i==handCorrList.size()-1){
							globalResult.add((Integer)currentColor);
						}
						
						// the color was replaced by a division
						if(currentColor!=nextCells.getRGB(j, k)){
							
							nextColor = nextCells.getRGB(j, k);
							
							if(references.get(currentColor)==null){
								// Only the first frame of the replacement is stored, and it is
								// later used to order the lineage.
								references.put(currentColor, (Integer)i);
							}
							
							if(mitosisInverse.get(nextColor)==null){
								
								pair = new ArrayList<Integer>();
								pair.add((Integer)currentColor);
								mitosisInverse.put(nextColor, pair);
								
								pair = new ArrayList<Integer>();
								pair.add(references.get(currentColor));
								// frames holds the same number of entries as mitosisInverse for
								// each key, in the same order. uniqueKeys relies on this to pair
								// each color with its frame.
								frames.put((Integer)nextColor, pair);
								
							} else {
								
								pair = mitosisInverse.get(nextColor);
								pair.add((Integer)currentColor);
								mitosisInverse.put(nextColor, pair);
								
								pair = frames.get(nextColor);
								pair.add(references.get(currentColor));
								frames.put(nextColor,pair);
							}
						}
					}
				}
			}
		}
		
		// gather all the descendants of each color
		ArrayList<Integer> mitosisKeys = new ArrayList<Integer>(mitosisInverse.keySet());
		
		for(int i=0;i<mitosisKeys.size();i++){
			int key = mitosisKeys.get(i);
			ArrayList<Integer> mitosisResult = mitosisInverse.get(key);
			ArrayList<Integer> mitosisFrames = frames.get(key);
			ArrayList<Integer> children = mitosisInverse.get(key);
			
			for(int j=0;j<children.size();j++){
				ArrayList<Integer> track = new ArrayList<Integer>(5000);
				int scan = children.get(j);
				track.add(scan);
				
				// This walks breadth first through everything reachable from each child and
				// appends all descendants and their frames to the key's lists. It stops only when
				// no unvisited path is left, so a cycle in mitosisInverse would never end the
				// loop.
				while(!track.isEmpty()){
					if(!track.isEmpty()){
						scan = track.get(0);
					}
					ArrayList<Integer> nextTrack = mitosisInverse.get(scan);
					if(nextTrack!=null && !nextTrack.isEmpty()){
						mitosisResult.addAll(mitosisInverse.get(scan));
						mitosisFrames.addAll(frames.get(scan));
						track.addAll(mitosisInverse.get(scan));
					}
					if(!track.isEmpty()){
						track.remove(0);
					}
				}
			}
			mitosisInverse.put(key, mitosisResult);
			frames.put(key, mitosisFrames);
		}
		
		// colors descending from another one
		ArrayList<Integer> allLinked = new ArrayList<Integer>();
		for(int i=0;i<mitosisKeys.size();i++){
			allLinked.addAll(mitosisInverse.get(mitosisKeys.get(i)));
		}
		
		// lineage roots
		ArrayList<Integer> roots = new ArrayList<Integer>(mitosisKeys);
		// Roots are colors that replace others but are not themselves a descendant of anything.
		roots.removeAll(allLinked);
		
		for(int i=0;i<roots.size();i++){
			int root = roots.get(i);
			// Duplicate descendants collapse to one entry, and the list is ordered by frame
			// through ExportUtils.sortByValue.
			ArrayList sorted = uniqueKeys(mitosisInverse.get(root), frames.get(root));
			mitosisInverse.put(root, sorted);
		}
		
		String colorPath;
		
		// the boundaries lying on a division
		ArrayList<Integer> divisionFrames = new ArrayList<Integer>();
		
		BufferedImage boundal;
		
		for(int i=0;i<handCorrList.size();i++){
			
			// for displaying
			fireProgress((i*50)/handCorrList.size());
			if(cancel){
				return;
			}
			
			colorPath = ExportUtils.getName((String)handCorrList.get(i));
			boundal = new ImageLoader().load(colorPath+"/tracked_bd_including_divisions.tif");
			dividingCells = new ImageLoader().load(colorPath+"/division_bd.tif");
			
			int nextColor_;
			// image dimensions
			w = boundal.getWidth();
			h = boundal.getHeight();
			
			ArrayList<Integer> nextDivisionFrames = new ArrayList<Integer>();
			for(int j=0;j<w;j++){
				for(int k=0;k<h;k++){
					nextColor_ = boundal.getRGB(j, k);
					
					if(nextColor_!=0x000000 && nextColor_!=0xFFFFFF){
						pixelTools.floodFillBoundary(boundal, j, k, 0x000000);
						
						if(dividingCells.getRGB(j, k)!=0x000000 && dividingCells.getRGB(j, k)!=0xFFFFFF){
							if(!nextDivisionFrames.contains(nextColor_)){
								nextDivisionFrames.add(nextColor_);
							}
						}
					}
				}
			}
			
			divisionFrames.addAll(nextDivisionFrames);
		}
		
		// lineages present in the first and the last frame
		ArrayList<Integer> survivingList = new ArrayList<Integer>();
		// lineages missing in the last frame
		ArrayList<Integer> deathList = new ArrayList<Integer>();
		// lineages missing in the first frame
		ArrayList<Integer> appearedList = new ArrayList<Integer>();
		
		for(int i=0;i<roots.size();i++){

			int key = roots.get(i);
			
			ArrayList<Integer> initialIntersection = mitosisInverse.get(key);
			ArrayList<Integer> offspring = new ArrayList<Integer>(initialIntersection);
			// The root itself counts as part of its lineage when checking the first and last
			// frames.
			initialIntersection.add((Integer)key);
			ArrayList<Integer> finalIntersection = new ArrayList<Integer>(initialIntersection);
			initialIntersection.retainAll(initialColors);
			finalIntersection.retainAll(globalResult);
			
			// A lineage survives if it is present in both the first and the last frame. It died if
			// it is missing from the last frame, and it appeared if it is missing from the first
			// frame. One lineage can be in both deathList and appearedList.
			if(!initialIntersection.isEmpty() && !finalIntersection.isEmpty()){
				survivingList.add((Integer)key);
			}
			if(finalIntersection.isEmpty()){
				deathList.add((Integer)key);
			}
			if(initialIntersection.isEmpty()){
				appearedList.add((Integer)key);
			}
			
			// the most recently replaced color of the lineage so far
			int latestFrame = 0;
			int latestColor = key;
			
			// Descendants inherit status from the most recently replaced lineage color met so far.
			// Since the offspring are ordered by frame, a child takes its status from its
			// predecessor.
			if(!offspring.isEmpty()){
				for(int j=0;j<offspring.size();j++){
					
					int child = offspring.get(j);
					ArrayList<Integer> childFinal = mitosisInverse.get(child);
					if(childFinal!=null && !childFinal.isEmpty()){
						childFinal.add((Integer)child);
					} else {
						childFinal = new ArrayList<Integer>();
						childFinal.add((Integer)child);
					}
					childFinal.retainAll(globalResult);
					
					if(divisionFrames.contains(latestColor)){
						divisionFrames.add((Integer)child);
					}
					if(survivingList.contains(latestColor) && !childFinal.isEmpty()){
						survivingList.add((Integer)child);
					}
					if(childFinal.isEmpty()){
						deathList.add((Integer)child);
					}
					if(appearedList.contains(latestColor)){
						appearedList.add((Integer)child);
					}
					
					// Every offspring color has an entry in references, because it was recorded
					// there as a replaced color.
					int childFrame = references.get(child);
					if(childFrame>latestFrame){
						latestFrame = childFrame;
						latestColor = child;
					}
				}
			}
		}
		
		allLinked.addAll(roots);
		
		if(ExportUtils.isMultiThreadable() && ExportUtils.nb_of_processors_to_use >= 2){
			
			// simple multithreading approach.
			ExecutorService pool = Executors.newFixedThreadPool(ExportUtils.nb_of_processors_to_use);
			
			Future currentTask1;
			
			ArrayList<Future> taskList = new ArrayList<Future>();
			
			int nb_processor = ExportUtils.nb_of_processors_to_use;
			
			int count1 = 0;
			int count2 = 0;
			
			for(int i=0;i<handCorrList.size() && count2<handCorrList.size() ;i+=nb_processor){
				
				/** Collects a batch of tasks to execute */
				for(int j=0;j<nb_processor && i+j<handCorrList.size() ;j++){
					
					/** only the first task receives the fate sets */
					if(i+j == 0){
						// Note the argument order: appearedList goes into the death slot and
						// deathList into the merge slot. The same order is used in the sequential
						// call.
						taskList.add(pool.submit(new FateTask((String) handCorrList.get(i+j),appearedList,deathList,divisionFrames,true,allLinked)));
					} else {
						taskList.add(pool.submit(new FateTask((String) handCorrList.get(i+j))));
					}

				}
				
				/** Continuously processes the batch.*/
				for(int j=0;j<taskList.size();j++){

					fireProgress(50+(count2*100)/handCorrList.size());
					if(cancel){
						pool.shutdownNow();
						return;
					}
					
					currentTask1 = (Future)taskList.get(j);
					
					try {
						currentTask1.get();
					} catch (Exception e) {
						
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String sStackTrace = sw.toString();
						fireError("\nError:\n"+sStackTrace);
					}
					count1++;
					count2++;
				}
				
				// free the current batch.
				taskList.clear();
				
			}
			
			// process the remaining tasks.
			taskList.clear();
			for(int j=count1;j<handCorrList.size();j++){

				taskList.add(pool.submit(new FateTask((String) handCorrList.get(j))));
			}
			
			for(int j=0;j<taskList.size();j++){

				fireProgress(50+((count2+j)*100)/handCorrList.size());
				if(cancel){
					pool.shutdownNow();
					return;
				}
				
				currentTask1 = (Future)taskList.get(j);
				try {
					currentTask1.get();
				} catch (Exception e) {
					
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String sStackTrace = sw.toString();
					fireError("\nError:\n"+sStackTrace);
				}
			}
			
			pool.shutdown();
							
			
		} else {

			for(int i=0;i<handCorrList.size();i++){

				// for displaying
				fireProgress(50+(i*50)/handCorrList.size());
				if(cancel){
					return;
				}
				
				this.colorFate((String) handCorrList.get(i), appearedList, deathList, divisionFrames, true, allLinked);
			}
		}
	}



	
	/**
	 * Returns the keys of the map built from the two lists, in the order given by ExportUtils.sortByValue.
	 * @param keys
	 * @param values
	 */
	public static ArrayList uniqueKeys(ArrayList keys,ArrayList values){
	
		// build the map of keys and values
		HashMap archive = new HashMap();
		
		for(int i=0;i<keys.size();i++){
			archive.put(keys.get(i), values.get(i));
		}
		Map sorted = ExportUtils.sortByValue(archive, false);
		return new ArrayList(sorted.keySet());
	}
		
	
	
	/**
	 * Renders the tracked boundaries of a frame as they would be without the divisions of this frame.
	 * @param handCorrList 
	 * @param i
	 * @param tools 
	 */
	public BufferedImage renderFrame(ArrayList handCorrList,int i,ContourWalker tools){
		
		BufferedImage img;
	
		String cellPath;
		
		/** the previous frame boundaries */
		BufferedImage neighbourBd;
		
		BufferedImage neighbourColor;
		
		BufferedImage localColor;
		BufferedImage localColorCopy;
		
		// the first frame has no previous one
		if(i==0){
			String buildPath = ExportUtils.strCutLeftLast((String)handCorrList.get(0),".");
			img = new ImageLoader().load(buildPath+"/tracked_bd.tif");
			return img;
		} 
		
		cellPath = ExportUtils.strCutLeftLast((String)handCorrList.get(i),".");
		
		localColor = new ImageLoader().load(cellPath+"/tracked_cells_resized.tif");
		localColorCopy = ExportUtils.copyImg(localColor);
		
		neighbourColor = new ImageLoader().load(ExportUtils.strCutLeftLast((String)handCorrList.get(i-1),".")+"/tracked_cells_resized.tif");
		
		neighbourBd = new ImageLoader().load(ExportUtils.strCutLeftLast((String)handCorrList.get(i-1),".")+"/tracked_bd.tif");
		
		// read this image and write on it.
		img = new ImageLoader().load(cellPath+"/tracked_bd.tif");
		
		BufferedImage ignored_divisions = new ImageLoader().load(cellPath+"/boundaryPlotter.tif");
	
		int w = localColor.getWidth();
		int h = localColor.getHeight();
		
		
		// position of each color in the previous frame
		HashMap<Integer,Point> previousPositions = new HashMap<Integer,Point>();
		this.collectPointsByColor(previousPositions, tools, neighbourColor);
				
		// position of each color in the current frame
		HashMap<Integer,Point> currentPositions = new HashMap<Integer,Point>();
		this.collectPointsByColor(currentPositions, tools, localColor);
		
		
		ArrayList previousKeys = new ArrayList(previousPositions.keySet());
		ArrayList currentKeys = new ArrayList(currentPositions.keySet());
	
		// colors absent from the previous frame
		ArrayList<Integer> disparitions = new ArrayList(currentKeys);
		// These are colors that are new in frame i, so only new daughters are merged back and
		// mothers keep their own color.
		disparitions.removeAll(previousKeys);
	
		/** MERGE THE DAUGHTER CELLS BACK */
		{
	
			// pairs of daughter cells
			HashMap<Integer,Integer> pairMap = this.matchColorPairs(handCorrList, tools, i);
			
			ArrayList matched = new ArrayList(pairMap.keySet());
			matched.addAll(pairMap.values());
			ArrayList<Integer> values = new ArrayList<Integer>(pairMap.values());
			ArrayList<Integer> keys = new ArrayList<Integer>(pairMap.keySet());
			
			ArrayList overriddenPairMap = new ArrayList(matched);
			// keep only the new colors
			overriddenPairMap.retainAll(disparitions);
			
			// the map works in both directions
			for(int j=0;j<values.size();j++){
				// The pair map is made two-way so that either daughter can be looked up. Keys and
				// values were copied before this loop, so the added entries do not affect it.
				pairMap.put(values.get(j), keys.get(j));
			}
			
			for(int k=0;k<w;k++){
				for(int l=0;l<h;l++){
					
					int color = localColor.getRGB(k, l);
					
					if(color!=0x000000 && color!=0xffffff){
						
						tools.floodFill(localColor, k, l, 0x000000);
						
						if(overriddenPairMap.contains(color) ){
							// The whole new cell is repainted on the copy with its sister's color.
							// The two daughters then read as one cell when neighbours are checked.
							tools.recolorLastFill(localColorCopy, pairMap.get(color));
						}						
					} 
				}
			}
		}		
	
		/** CORRECTING THE BOUNDARY INTERACTIONS */
		{
			
			// boundary color of each pair of cells in the previous frame
			HashMap<Point,Integer> boundaryPos = new HashMap<Point,Integer>();
			
			this.mapBoundaryPairs(neighbourColor, neighbourBd , boundaryPos, tools);
			
			for(int k=1;k<w-1;k++){
				for(int l=1;l<h-1;l++){
					
					int color = ignored_divisions.getRGB(k, l);
					// The fill runs before the color check, so every region is cleared once
					// whatever its color is.
					tools.floodFillBoundary(ignored_divisions, k, l, 0x000000);
					
					if(color!=0x000000 && color!=0xffffff){

						// read the neighbours
						Point pair = neighbourPair(localColorCopy,new Point(k,l));
					
						if(boundaryPos.containsKey(pair)){
							tools.recolorLastFill(img, boundaryPos.get(pair));
						}
						
					} 
				}
			}
		}

		return img;
	}
	
	
	/**
	 * Renders the tracked boundaries including divisions of a frame as they would be without the divisions of this frame.
	 * @param handCorrList 
	 * @param i
	 * @param tools 
	 */
	public BufferedImage renderFrameWithDivisions(ArrayList handCorrList,int i,ContourWalker tools){
		
		BufferedImage img;
	
		String cellPath;
		
		/** the previous frame boundaries */
		BufferedImage neighbourBd;
		
		BufferedImage neighbourColor;
		
		BufferedImage localColor;
		BufferedImage localColorCopy;
		
		// the first frame has no previous one
		if(i==0){
			String buildPath = ExportUtils.strCutLeftLast((String)handCorrList.get(0),".");
			img = new ImageLoader().load(buildPath+"/tracked_bd_including_divisions.tif");
			return img;
		} 
		
		cellPath = ExportUtils.strCutLeftLast((String)handCorrList.get(i),".");
		
		localColor = new ImageLoader().load(cellPath+"/tracked_cells_resized.tif");
		localColorCopy = ExportUtils.copyImg(localColor);
		
		neighbourColor = new ImageLoader().load(ExportUtils.strCutLeftLast((String)handCorrList.get(i-1),".")+"/tracked_cells_resized.tif");
		
		neighbourBd = new ImageLoader().load(ExportUtils.strCutLeftLast((String)handCorrList.get(i-1),".")+"/tracked_bd_including_divisions.tif");
		
		// read this image and write on it.
		img = new ImageLoader().load(cellPath+"/tracked_bd_including_divisions.tif");
		
		BufferedImage ignored_divisions = new ImageLoader().load(cellPath+"/boundaryPlotter.tif");
	
		int w = localColor.getWidth();
		int h = localColor.getHeight();
		
		
		// position of each color in the previous frame
		HashMap<Integer,Point> previousPositions = new HashMap<Integer,Point>();
		this.collectPointsByColor(previousPositions, tools, neighbourColor);
				
		// position of each color in the current frame
		HashMap<Integer,Point> currentPositions = new HashMap<Integer,Point>();
		this.collectPointsByColor(currentPositions, tools, localColor);
		
		
		ArrayList previousKeys = new ArrayList(previousPositions.keySet());
		ArrayList currentKeys = new ArrayList(currentPositions.keySet());
	
		// colors absent from the previous frame
		ArrayList<Integer> disparitions = new ArrayList(currentKeys);
		disparitions.removeAll(previousKeys);
	
		/** MERGE THE DAUGHTER CELLS BACK */
		{
	
			// pairs of daughter cells
			HashMap<Integer,Integer> pairMap = this.matchColorPairs(handCorrList, tools, i);
			
			ArrayList matched = new ArrayList(pairMap.keySet());
			matched.addAll(pairMap.values());
			ArrayList<Integer> values = new ArrayList<Integer>(pairMap.values());
			ArrayList<Integer> keys = new ArrayList<Integer>(pairMap.keySet());
			
			ArrayList overriddenPairMap = new ArrayList(matched);
			// keep only the new colors
			overriddenPairMap.retainAll(disparitions);
			
			// the map works in both directions
			for(int j=0;j<values.size();j++){
				pairMap.put(values.get(j), keys.get(j));
			}
			
			for(int k=0;k<w;k++){
				for(int l=0;l<h;l++){
					
					int color = localColor.getRGB(k, l);
					
					if(color!=0x000000 && color!=0xffffff){
						
						tools.floodFill(localColor, k, l, 0x000000);
						
						if(overriddenPairMap.contains(color) ){
							tools.recolorLastFill(localColorCopy, pairMap.get(color));
						}						
					} 
				}
			}
		}		
	
		/** CORRECTING THE BOUNDARY INTERACTIONS */
		{
			
			// boundary color of each pair of cells in the previous frame
			HashMap<Point,Integer> boundaryPos = new HashMap<Point,Integer>();
			
			this.mapBoundaryPairs(neighbourColor, neighbourBd , boundaryPos, tools);
			
			for(int k=1;k<w-1;k++){
				for(int l=1;l<h-1;l++){
					
					int color = ignored_divisions.getRGB(k, l);
					tools.floodFillBoundary(ignored_divisions, k, l, 0x000000);
					
					if(color!=0x000000 && color!=0xffffff){

						// read the neighbours
						Point pair = neighbourPair(localColorCopy,new Point(k,l));
					
						if(boundaryPos.containsKey(pair)){
							tools.recolorLastFill(img, boundaryPos.get(pair));
						}
						
					} 
				}
			}
		}

		return img;
	}
	
	
	
	
	
	
	/**
	 * Collects the pairs of cells sharing the same division index in dividing_cells_computer_mode.tif.
	 * @return
	 */
	public 	HashMap matchColorPairs(ArrayList handCorrList,ContourWalker tools,int i){ 
		
		// list of color pairs.
		HashMap<Integer,Integer>colorPairs= new HashMap<Integer,Integer>();
		
		try{

			String imgPath;
			imgPath = ExportUtils.strCutLeftLast((String)handCorrList.get(i),".");
			
			BufferedImage img = new ImageLoader().load(imgPath+"/tracked_cells_resized.tif");
			BufferedImage imgCopy = ExportUtils.copyImg(img);
			
			BufferedImage handCorrection = new ImageLoader().load(imgPath+"/dividing_cells_computer_mode.tif");
	
			int w = img.getWidth();
			int h = img.getHeight();
			
			HashMap<Integer,Integer> iterateMap = new HashMap<Integer,Integer>(); // first cell found for each division index
			
			BufferedImage imgModel = ExportUtils.copyImg(imgCopy);
			
			int color_X1_Y1;
			
			for(int k=0;k<w;k++){
				for(int l=0;l<h;l++){
					
					// read the pixel color in the initial image
					color_X1_Y1 = imgModel.getRGB(k, l);
					
					if(color_X1_Y1!=0x000000 && color_X1_Y1!=0xffffff){
						
						// division index at this position
						int color = handCorrection.getRGB(k, l);
												
						int oldID;
						if(color!=0x000000 && color!=0xffffff){
							// Each cell is visited once, at its first pixel, because of the fill
							// below. The division value is read at that same pixel.
							if(iterateMap.get(color)==null){
								
								iterateMap.put(color, color_X1_Y1);
							} else {
								oldID = iterateMap.get(color);
								colorPairs.put(oldID, (Integer)color_X1_Y1);
							}
						}
						tools.floodFill(imgModel, k, l, 0x000000);
					}
				}
			}		
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String sStackTrace = sw.toString();
			fireError("\nError:\n"+sStackTrace);
		}		
		
		return colorPairs;
		
	}

	
	/**
	 * Maps each region color of img to the first pixel of one of its regions in column-major
	 * order. img is left unchanged.
	 */
	public void collectPointsByColor(HashMap positions,ContourWalker tools,BufferedImage img) {
		int w;
		int h;
		int color_X1_Y1;
				
		w = img.getWidth();
		h = img.getHeight();
		
		BufferedImage imgCopy =ExportUtils.copyImg(img);

		for(int k=0;k<w;k++){
			for(int l=0;l<h;l++){

				if(imgCopy.getRGB(k, l)!=0x000000 && imgCopy.getRGB(k, l)!=0xffffff){
					color_X1_Y1 = imgCopy.getRGB(k, l);
					positions.put(color_X1_Y1, new Point(k,l));
					tools.floodFill(imgCopy, k, l, 0x000000);
				}
			}
		}
	}

	



	/**
	 * Computes the boundaries separating the two daughter cells of each division of a frame
	 * and saves them as division_bd.tif.
	 */
	public void computeDivisionBoundary(String current){
		
		BufferedImage mappedDivision; 
		BufferedImage trackedCell;
		String cellPath;
		BufferedImage boundaryPlotter;
		BufferedImage boundaryCopy;
		BufferedImage divisionBoundary;
		
		int w;
		int h;
		
		// boundary color of each pair of cells
		HashMap<Point,Integer> cellPairs;
		mappedDivision = new ImageLoader().load(ExportUtils.getName(current)+"/dividing_cells_computer_mode.tif");
		trackedCell = new ImageLoader().load(ExportUtils.getName(current)+"/tracked_cells_resized.tif");
		
		cellPath = current;
		
		boundaryPlotter = new ImageLoader().load(ExportUtils.getName(cellPath)+"/boundaryPlotter.tif");
		boundaryCopy = ExportUtils.copyImg(boundaryPlotter);
		divisionBoundary = ExportUtils.copyImg(boundaryPlotter);
		
		w = trackedCell.getWidth();
		h = trackedCell.getHeight();
		int point1;
		int point2;
		
		cellPairs = new HashMap<Point,Integer>();
		this.mapBoundaryPairs(trackedCell, boundaryPlotter, cellPairs, pixelTools);
		
		// pair of cells found for each division index
		HashMap<Integer,Point> pointMap = new HashMap<Integer,Point>();
		
		// boundary index list
		ArrayList<Integer> boundaryIndex = new ArrayList<Integer>();
		
		int color;
		Point p;
		
		int color1;

		for(int s=0;s<w;s++){
			for(int t=0;t<h;t++){

				if(mappedDivision.getRGB(s, t)!=0x000000 && mappedDivision.getRGB(s, t)!=0xffffff){
					
					// Alpha is masked off so the same division number always gives the same key.
					color = (mappedDivision.getRGB(s, t) & 0x00ffffff);
					
					pixelTools.floodFill(mappedDivision, s, t, 0x000000);
					
					if(pointMap.containsKey(color)){
						
						p = (Point)pointMap.get(color);
						// The second cell with this number completes the pair; until then y holds
						// the placeholder -1. The pair is then ordered like mapBoundaryPairs keys
						// so it can be looked up.
						p.y = trackedCell.getRGB(s, t);
						
						point1 = p.x;
						point2 = p.y;
						
						// pairs are stored as (smaller color,higher color)
						p.x = Math.min(point1,point2);
						p.y = Math.max(point1,point2);
						
						pointMap.put(color,p);
						
						if(cellPairs.containsKey(p)){
							color1 = (Integer)cellPairs.get(p);
							boundaryIndex.add((Integer)color1);
						}
							
					} else {
						pointMap.put(color,new Point(trackedCell.getRGB(s, t),-1));
					}						
				}
			}
		}
		
		// Border pixels are skipped, the same way mapBoundaryPairs skips them when building
		// cellPairs.
		for(int k=1;k<w-1;k++){
			for(int l=1;l<h-1;l++){ 
				
				color = boundaryCopy.getRGB(k, l);
				
				if(color == 0x000000 || color == 0xffffff){
					continue;
				} 
					
				if(boundaryIndex.contains((Integer)color)){
					pixelTools.floodFillBoundary(boundaryCopy, k, l, 0x000000);
					pixelTools.floodFillBoundary(divisionBoundary, k, l, 0xff);
				} else {
					pixelTools.floodFillBoundary(boundaryCopy, k, l, 0x000000);
					pixelTools.floodFillBoundary(divisionBoundary, k, l, 0x000000);
				}
			}
		}
		

		
		ImageSaver.save(divisionBoundary,ExportUtils.getName(cellPath)+"/division_bd.tif");
	}
	

	

	/**
	 * Computes the division boundaries of each frame in a single threaded or multi-threaded mode.
	 * @param handCorrList
	 */
	public void computeBoundaries(ArrayList handCorrList){
		
		ExecutorService pool;
		
		Future currentTask1;
		
		ArrayList<Future> taskList = new ArrayList<Future>();
		
		int nb_processor;
		
		int count1;
		
		if(ExportUtils.isMultiThreadable() && ExportUtils.nb_of_processors_to_use >= 2){
			
			nb_processor = ExportUtils.nb_of_processors_to_use;
			
			count1 = 0;
			
			pool = Executors.newFixedThreadPool(nb_processor);
			
			for(int i=0;i<handCorrList.size() && count1<handCorrList.size() ;i+=nb_processor){
				
				for(int j=0;j<nb_processor && i+j<handCorrList.size() ;j++){
					taskList.add(pool.submit(new PathTask((String) handCorrList.get(i+j))));
				}
				
				for(int j=0;j<taskList.size();j++){
					fireProgress((count1*100)/handCorrList.size());
					if(cancel){
						pool.shutdownNow();
						return;
					}
					
					currentTask1 = (Future)taskList.get(j);
					
					try {
						currentTask1.get();
					} catch (Exception e) {
						
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String sStackTrace = sw.toString();
						fireError("\nError:\n"+sStackTrace);
					}
					count1++;
				}
				
				// free the current batch.
				taskList.clear();
			}
			
			// process the remaining tasks.
			taskList.clear();
			for(int j=count1;j<handCorrList.size();j++){
				taskList.add(pool.submit(new PathTask((String) handCorrList.get(j))));
			}
			
			for(int j=0;j<taskList.size();j++){
				fireProgress(((count1+j)*100)/handCorrList.size());
				if(cancel){
					pool.shutdownNow();
					return;
				}
				
				currentTask1 = (Future)taskList.get(j);
				
				try {
					currentTask1.get();
				} catch (Exception e) {
					
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String sStackTrace = sw.toString();
					fireError("\nError:\n"+sStackTrace);
				}
			}
			
			pool.shutdown();
			
		} else {
			
			// frames are processed in a single threaded approach.
			for(int i=0;i<handCorrList.size();i++){
				
				this.computeDivisionBoundary((String) handCorrList.get(i));
			}
		}
	}


	/**
	 * return the two colors surrounding a point
	 * @param img
	 * @param current
	 * @return the two colors if only two colors, an empty point otherwise
	 */
	public Point neighbourPair(BufferedImage img,Point current) {
		
		// unique set
		ArrayList neighboursPair = new ArrayList();
		
		// neighbours array
		int[] neighbours = new int[8];
	
		neighbours[0] = img.getRGB(current.x, current.y-1);
		neighbours[1] = img.getRGB(current.x-1, current.y);
		neighbours[2] = img.getRGB(current.x+1, current.y);
		neighbours[3] = img.getRGB(current.x, current.y+1);
	
		neighbours[4] = img.getRGB(current.x+1, current.y-1);
		neighbours[5] = img.getRGB(current.x-1, current.y+1);
		neighbours[6] = img.getRGB(current.x+1, current.y+1);
		neighbours[7] = img.getRGB(current.x-1, current.y-1);
				
		// add the neighbour colors to an uniquely indexed set of colors
		for(int j=0;j<8;j++){
			
			if(neighbours[j]!=0x000000 && neighbours[j]!=0xffffff && !neighboursPair.contains((Integer)neighbours[j])){
				neighboursPair.add(neighbours[j]);
			}
		}	
		Point pair = new Point();
		
		// CREATE THE POINT PATTERN AS (smaller color,higher color)
		if(neighboursPair.size()==2){
			
			pair.x = Math.min((Integer)neighboursPair.get(0),(Integer)neighboursPair.get(1));
			pair.y = Math.max((Integer)neighboursPair.get(0),(Integer)neighboursPair.get(1));
			
		} 
		
		return pair;
	}

	
	/**
	 * Associate each pair of neighbouring labels with the color of the boundary between them.
	 * @param canvas
	 * @param boundaryPlotter
	 * @param boundaryColors
	 */
	public void mapBoundaryPairs(BufferedImage canvas, BufferedImage boundaryPlotter, HashMap boundaryColors,ContourWalker tools) {
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		int color;
		
		// neighbours array
		int[] neighbours = new int[8];

		ArrayList neighboursPair;
		Point pair;
		
		for(int k=1;k<w-1;k++){
			for(int l=1;l<h-1;l++){ 
				
				color = boundaryPlotter.getRGB(k, l);
								
				if(color!=0x000000 && color!=0xffffff){
					
					// UNIQUE SET
					neighboursPair = new ArrayList();
					
					// the boundary is removed once read
					tools.floodFillBoundary(boundaryPlotter, k, l, 0x000000);
					
					neighbours[0] = canvas.getRGB(k, l-1);
					neighbours[1] = canvas.getRGB(k-1, l);
					neighbours[2] = canvas.getRGB(k+1, l);
					neighbours[3] = canvas.getRGB(k, l+1);

					neighbours[4] = canvas.getRGB(k+1, l-1);
					neighbours[5] = canvas.getRGB(k-1, l+1);
					neighbours[6] = canvas.getRGB(k+1, l+1);
					neighbours[7] = canvas.getRGB(k-1, l-1);
					
					// add the neighbour colors to an uniquely indexed set of colors
					for(int j=0;j<8;j++){
						if(neighbours[j]!=0x000000 && neighbours[j]!=0xffffff && !neighboursPair.contains((Integer)neighbours[j])){
							neighboursPair.add(neighbours[j]);
						}
					}	
					pair = new Point();
					
					// CREATE THE POINT PATTERN AS (smaller color,higher color)
					if(neighboursPair.size()==2){
						
						pair.x = Math.min((Integer)neighboursPair.get(0),(Integer)neighboursPair.get(1));
						pair.y = Math.max((Integer)neighboursPair.get(0),(Integer)neighboursPair.get(1));
						
						boundaryColors.put(pair, color);
						
					}
				}
			}
		}
		
	}

	/**
	 * Records each colored region of the image with its position, a step number and the color of the other image at this place.
	 * @param regionColors
	 * @param previousRegionColors
	 * @param tools
	 * @param regionColorMap
	 * @param prev_div_reg
	 */
	public void recordColors(BufferedImage regionColors, BufferedImage previousRegionColors, ContourWalker tools,HashMap regionColorMap,ArrayList prev_div_reg) {
				
		int w;
		int h;
				
		w = regionColors.getWidth();
		h = regionColors.getHeight();
		
		int color;
		int backupColor;
		
		for(int i=0;i<w;i++){
			for(int j=0;j<h;j++){
				
				// NECESSARILY A DEFINED COLOR
				if(regionColors.getRGB(i, j)!=0x000000 && regionColors.getRGB(i, j)!=0xffffff){
					
					color = regionColors.getRGB(i, j);
					prev_div_reg.add(color);
					
					tools.floodFill(regionColors, i, j, 0x000000);
					
					backupColor = previousRegionColors.getRGB(i, j) & 0x00ffffff;
					int[] rankDescription = new int[4];
					
					Point auxiliar = (Point)tools.getLastFillPoint();
					rankDescription[0] = auxiliar.x;
					rankDescription[1] = auxiliar.y;
					rankDescription[2] = STATE_THREE;
					rankDescription[3] = backupColor;
					
					regionColorMap.put(color, rankDescription);
					
					// restore the region color
					tools.floodFill(regionColors, i, j, color);
				}				
			}
		}

	}

	
	/**
	 * Fills the empty regions with new unique colors and records them.
	 * @param regionColors
	 * @param previousColors
	 * @param tools
	 * @param regionColorMap
	 * @param revertRegionColorMap
	 * @param colorRegionMap
	 * @param prev_div_reg
	 */
	public void assignNewColors(BufferedImage regionColors,BufferedImage previousColors, ContourWalker tools,HashMap regionColorMap,HashMap revertRegionColorMap,HashMap colorRegionMap, ArrayList prev_div_reg) {
				
		int w;
		int h;

		w = regionColors.getWidth();
		h = regionColors.getHeight();
		
		int color;
		int backupColor;
		
		for(int i=0;i<w;i++){
			for(int j=0;j<h;j++){
				
				// Only pure black counts as empty here. Once a region is filled it is no longer
				// black, so it is not visited again.
				if(regionColors.getRGB(i, j)==0x000000){
					
					color = ExportUtils.new_unique_random_color(prev_div_reg);
					
					prev_div_reg.add((Integer)color);
					
					tools.floodFill(regionColors, i, j, color);
					
					// Fetching the color from the previous frame
					backupColor = previousColors.getRGB(i, j) & 0x00ffffff;
					
					Point auxiliar = (Point)tools.getLastFillPoint();
					
					int[] rankDescription = new int[4];
					rankDescription[0] = auxiliar.x;
					rankDescription[1] = auxiliar.y;
					rankDescription[2] = STATE_THREE;
					rankDescription[3] = backupColor;
					
					regionColorMap.put((int)color, rankDescription);
					
					revertRegionColorMap.put(auxiliar, backupColor);
					
					colorRegionMap.put(auxiliar, color);
				}				
			}
		}
	}


	/**
	 * puts dots on the black corners of the image.
	 * @param img
	 * @param tools
	 */
	public void paintCorners(BufferedImage img,ContourWalker tools) {
		
		// load the image limits
		int w = img.getWidth();
		int h = img.getHeight();
		
		// Only the black regions touching the four corners are filled with 0xff.
		if(img.getRGB(0, 0)==0x000000){
			tools.floodFill(img, 0, 0, 0xff);
		}
		if(img.getRGB(0, h-1)==0x000000){
			tools.floodFill(img, 0, h-1, 0xff);
		}
		if(img.getRGB(w-1, 0)==0x000000){
			tools.floodFill(img, w-1, 0, 0xff);
		}
		if(img.getRGB(w-1, h-1)==0x000000){
			tools.floodFill(img, w-1, h-1, 0xff);
		}
	}
	
	/**
	 * sets the non white corners of the image back to black
	 * @param img
	 * @param tools
	 */
	public void clearCorners(BufferedImage img,ContourWalker tools) {

		// load the image limits
		int w = img.getWidth();
		int h = img.getHeight();
		
		// Any corner region that is not white is turned black, including one that was already
		// black.
		if(img.getRGB(0, 0)!=0xffffff){
			tools.floodFill(img, 0, 0, 0x000000);
		}
		if(img.getRGB(0, h-1)!=0xffffff){
			tools.floodFill(img, 0, h-1, 0x000000);
		}
		if(img.getRGB(w-1, 0)!=0xffffff){
			tools.floodFill(img, w-1, 0, 0x000000);
		}
		if(img.getRGB(w-1, h-1)!=0xffffff){
			tools.floodFill(img, w-1, h-1, 0x000000);
		}
	}

	

	/**
	 * Records for each cell color the colors of its neighbouring cells.
	 * @param canvas
	 * @param canvas2
	 * @param labeler
	 * @param handCorrectionVisual
	 */
	public void collectBoundaryMap(BufferedImage canvas,BufferedImage canvas2, ComponentLabeler labeler,HashMap handCorrectionVisual) {
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		// copy of the cell image
		BufferedImage canvasCopy = ExportUtils.copyImg(canvas);
		
		int color;
						
		for(int k=0;k<w;k++){
			for(int l=0;l<h;l++){
				
				color = canvasCopy.getRGB(k, l);
				
				if(color!= 0x000000 && color!=0xffffff && color!=0xFF && !handCorrectionVisual.containsKey(color)){
					
					// The cell is painted 0xFF during the fill so that it is left out of its own
					// neighbour list. That means a real pure blue cell cannot be told apart from
					// this marker.
					ArrayList neighbourColor = this.neighbourColors(labeler.floodFillAndGetPoints(canvas, canvas2, k, l, 0xFF), canvas, 0xFF);
					
					handCorrectionVisual.put((Integer)color,neighbourColor);
					// restore the cell color
					labeler.recolorLastFill(canvas, color);
					// the cell is not read again
					labeler.recolorLastFill(canvasCopy, 0x000000);
				}
			}
		}
	}
	
	/**
	 * Records for each cell color the colors of its neighbouring cells, working on the image itself.
	 * @param canvas
	 * @param canvas1
	 * @param labeler
	 * @param handCorrectionVisual
	 */
	public void collectNeighbourBoundaries(BufferedImage canvas,BufferedImage canvas1, ComponentLabeler labeler,HashMap handCorrectionVisual) {
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		int color;
		for(int k=0;k<w;k++){
			for(int l=0;l<h;l++){
				
				color = canvas.getRGB(k, l);
				
				if(color!= 0x000000 && color!=0xffffff && color!=0xFF){

					if(!handCorrectionVisual.containsKey(color)){
						
						ArrayList neighbourColor = this.neighbourColors(labeler.floodFillAndGetPoints(canvas, canvas1, k, l, 0xFF), canvas, 0xFF);
						
						handCorrectionVisual.put((Integer)color,neighbourColor);

						// restore the cell color
						labeler.floodFill(canvas,k,l,color);
					} 
				}

			}
		}
	}
	
	public static void main(String[] args){
		ArrayList handCorrList = new ListReader().readList("/home/user/Bureau/trash/trash_test_mem/long/list.lst");
		ExportUtils.nb_of_processors_to_use = 2;
		long t = System.currentTimeMillis();
		new DivisionTracker().linkLineages(handCorrList);
		System.out.println("ellapsed time --> "+(System.currentTimeMillis()-t)/1000.+"s");
		System.exit(0);
	}

	
}
