/*
 * Refines a labeled hand-correction image by clearing the seed points of cells whose intensity,
 * read from a transformed copy of the original, falls below a fraction of the typical intensity of
 * nearby cells. Each pass measures every cell, labels the non-cell regions, and links each label
 * to its adjacent labels and to the cells it covers. Each covered cell is then compared with a
 * median or mean over a neighborhood of labels, and the cleaned result feeds the next pass.
 * processFileList and processFile load the image pair for each input and write the result back
 * over handCorrection.tif.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

public class HandCorrectionFilter extends GenericFunctionTools{
	
	public static final int MODE_MEDIAN = 0;
	public static final int MODE_MEAN = 1;
	public static final int MODE_MODE = 2;
	
	public HandCorrectionFilter(){
		
	}
	
	public HandCorrectionFilter(Object... objs){
		setCallableParameters(objs);
	}
	
	@Override
	public Object call() {
		if(callableParameters.length==1){
			
		}
		return super.call();
	}

	public void processFileList(ArrayList<String> inFiles, int channel, double alpha, int neighDepth, int mode, int nbPasses, double intensityFactor){
		// Filtering runs on the calling thread; only the saves are batched in this array, sized to
		// the processor count, and run when it fills, with finalize running the rest.
		Callable<Object>[] futures = new Callable[ImageUtils.nb_of_processors_to_use];
		for(int i=0;i<inFiles.size();i++){	
			fireProgress(i*100/inFiles.size());
			if(cancel){ return;}
			
			String outFile = ImageUtils.getName(inFiles.get(i));
			
			BufferedImage workImg = filterFiles(inFiles.get(i), outFile+"/handCorrection.tif",
				channel, alpha, neighDepth, mode, nbPasses, intensityFactor);
						
			futures = addCallableAndExecuteIfFull(futures, 
					new SaveTask(workImg, outFile+"/handCorrection.tif"));
		}
		finalize(futures);
	}
	
	public BufferedImage filterFiles(String inFile, String bin, int channel, 
			double alpha, int neighDepth, int mode, int nbPasses, double intensityFactor){
		BufferedImage img = new ImageLoader().load(inFile);
		BufferedImage workImg = new ImageLoader().load(bin);
		return filterImage(img, workImg, channel, alpha, neighDepth, mode, nbPasses, intensityFactor);
	}
	
	public BufferedImage filterImage(BufferedImage imgOriginal, BufferedImage binImage, int channel, 
			double alpha, int neighDepth, int mode, int nbPasses, double intensityFactor){
		// Kept so that on error the caller gets back the image it passed in rather than a partial
		// pass result.
		BufferedImage workImg = binImage;
		try {
			BufferedImage gShiftImg = HoughTransform.transform(imgOriginal, channel);
			
			//16 bits images are read on their own channel
			if(gShiftImg instanceof MyBufferedImage && ((MyBufferedImage) gShiftImg).is16Bits()){
				// A 16-bit transform is read from channel 3 whatever channel was requested.
				channel = 3;
			}
			int channelShift = ImageUtils.getShift(channel);
			int mask = ImageUtils.getMask(channel);
			
			// Pixels equal to 0 or 0xFFFFFF are treated as belonging to no cell in every scan
			// below.
			int maxRGB = 0xFFFFFF;
			
			PixelTracer pixTracer = new PixelTracer();			
			
			for(int loop=0;loop<nbPasses;loop++){
				//scale alpha, at most 1
				double tempAlpha = alpha + intensityFactor;
				alpha = (tempAlpha<1)?tempAlpha:1;
				
				BufferedImage paint16Cleaned = ImageCleaner.prepare(binImage);
				BufferedImage paint16Internal = ImageUtils.copyImg(paint16Cleaned);
				HashMap<Integer, Integer> statByInt = new HashMap<Integer, Integer>();
				HashMap<Integer, Point> pointByInt = new HashMap<Integer, Point>();
				
				int w = paint16Cleaned.getWidth();
				int h = paint16Cleaned.getHeight();
				
				//intensity statistic and seed point of each cell
				for(int i=1;i<w-1;i++){
					for(int j=1;j<h-1;j++){
						int rgb = paint16Cleaned.getRGB(i, j);
						if(rgb!=0 && rgb!=maxRGB){
							pixTracer.traceRegion(paint16Cleaned, i, j, 0);
							switch (mode) {
							case MODE_MEDIAN:
								ArrayList<Point> tr = pixTracer.getTracedPoints();
								ArrayList<Integer> als = new ArrayList<Integer>();
								if(tr!=null){
									for(Point p:tr){
										int getVal = (gShiftImg.getRGB(p.x, p.y)>>channelShift)&mask;
										als.add(getVal);
									}								
								}
								Collections.sort(als);
								// Takes the middle of the sorted list, so for an even count the
								// upper of the two middle values; an empty list throws and lands
								// in the catch.
								int median = als.get(als.size()/2);
								statByInt.put(rgb, median);
								break;
							// MODE_MODE also falls here, so per-cell statistics in that mode are
							// means.
							case MODE_MEAN:
							default:
								int mean = (int)pixTracer.computeStatistic(gShiftImg, channel);
								statByInt.put(rgb, mean);
								break;
							}
							// The seed kept for a label is the pixel at which that label was last
							// met in this scan.
							pointByInt.put(rgb, new Point(i,j));
						}
					}
				}
				
				HashMap<Integer, ArrayList<Integer>> trueNeighborsIndex = new HashMap<Integer, ArrayList<Integer>>();
				//layer where the dark cells are cleared
				BufferedImage paintLayer = ImageUtils.copyImg(binImage);
				
				//give each edge and background region its own label
				int ctr = 1;
				for(int i=1;i<w-1;i++){
					for(int j=1;j<h-1;j++){
						if(binImage.getRGB(i, j)==0){
							pixTracer.fillRegion(binImage, i, j, ctr++);
						}
					}
				}
				
				BufferedImage internal = ImageUtils.copyImg(binImage);
				HashMap<Integer, HashSet<Integer>> trueNeighborsVal = new HashMap<Integer, HashSet<Integer>>();
				//get the labels surrounding each region
				for(int i=1;i<w-1;i++){
					for(int j=1;j<h-1;j++){
						int rgb = binImage.getRGB(i, j);
						if(rgb!=0 && rgb!=maxRGB){
							ArrayList<Integer> nebulak = pixTracer.collectNeighbors(internal, i, j, 0, maxRGB);
							pixTracer.clearLabels(binImage, 0);
							trueNeighborsIndex.put(rgb, nebulak);
						}
					}
				}
				
				//get the cell values covered by each label
				for(int i=1;i<w-1;i++){
					for(int j=1;j<h-1;j++){
						int rgb = internal.getRGB(i, j);
						if(rgb!=0 && rgb!=maxRGB){
							// The label's pixels are looked up in the cleaned copy to find which
							// cell values the label covers.
							ArrayList<Point> points = pixTracer.collectRegion(internal, i, j, 0, maxRGB);
							HashSet<Integer> neighVal = new HashSet<Integer>();
							for(Point p:points){
								int val = paint16Internal.getRGB(p.x, p.y);
								if(val!=0 && val!=maxRGB){
									neighVal.add(val);
								}
							}
							trueNeighborsVal.put(rgb, neighVal);
						}
					}
				}
				
				for(Map.Entry<Integer, HashSet<Integer>> e:trueNeighborsVal.entrySet()){
					int index = e.getKey();
					
					//propagate to the neighbors up to the given depth
					HashSet<Integer> testDepth = new HashSet<Integer>(trueNeighborsIndex.get(index));
					// The starting set already holds the direct neighbors, so neighDepth 1 keeps
					// only those, and neighDepth 3 expands twice, reaching three steps out.
					for(int depth=1;depth<neighDepth;depth++){
						HashSet<Integer> tempSet = new HashSet<Integer>();
						for(Integer test:testDepth){
							tempSet.addAll(trueNeighborsIndex.get(test));
						}
						testDepth.addAll(tempSet);
					}
					//keep itself
					testDepth.add(index);
					
					// Kept as a list, so a cell covered by several of these labels counts once per
					// label in the median or mean.
					ArrayList<Integer> alTrueN = new ArrayList<Integer>();
					for(Integer ind:testDepth){
						alTrueN.addAll(trueNeighborsVal.get(ind));
					}
					
					ArrayList<Integer> als = new ArrayList<Integer>();
					for(Integer ind:alTrueN){
						Integer val = statByInt.get(ind);
						if(val!=null){
							als.add(val);
						}
					}

					int reduced;
					switch (mode) {
					case MODE_MEDIAN:
					case MODE_MODE:
						// MODE_MODE uses the same middle element as median. This throws on an
						// empty list.
						Collections.sort(als);
						reduced = als.get(als.size()/2);
						break;
					case MODE_MEAN:
					default:
						double lum_sum = 0;
						for(Integer ind:als){
							lum_sum+= ind;
						}
						// With no values reduced stays 0, and the test below becomes valNeigh < 0.
						if(!als.isEmpty()){
							lum_sum/= als.size();
						}
						reduced = (int)lum_sum;
						break;
					}
					
					//clear the seed point of each cell darker than alpha*reduced
					for(Integer ind:e.getValue()){
						Integer valNeigh = statByInt.get(ind);
						// Strict comparison: with reduced 200 and alpha 0.4 the cut is 80, so a
						// cell at 79 has its seed cleared in paintLayer and one at 80 is kept.
						if(valNeigh!=null && valNeigh<reduced*alpha){
							Point seedPoint = pointByInt.get(ind);
							paintLayer.setRGB(seedPoint.x, seedPoint.y, 0);
						}
					}
				}
				
				// The finished paint layer becomes the input of the next pass and the final
				// result.
				binImage = ImageCleaner.finish(paintLayer);
			}
			
			return binImage;
		} catch (Exception e) {
			StringWriter out = new StringWriter();
			e.printStackTrace(new PrintWriter(out));						
			String exceptionAsString = out.toString();
					
			fireError("\nError:\n"+exceptionAsString);
			return workImg;
		}
	}
	
	public void processFile(String inFile, int channel, double alpha, int neighDepth, int mode, int nbPasses, double intensityFactor){
		String fileName = ImageUtils.getName(inFile);
	
		BufferedImage img = new ImageLoader().load(inFile);
		// Same processing as processFileList for one file, but saved synchronously on this thread.
		BufferedImage workImg = new ImageLoader().load(fileName+"/handCorrection.tif");
		workImg = filterImage(img, workImg, channel, alpha, neighDepth, mode, nbPasses, intensityFactor);
		ImageSaver.save(workImg, fileName+"/handCorrection.tif");		
	}
		
	public static void main(String[] args) {	
		new HandCorrectionFilter().processFile("/E/sample_images_PA/trash_test_mem/mini_vide/focused_Series019.png"
			,1,0.35, 3, MODE_MEDIAN, 3, 0.05);
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {					
			e.printStackTrace();
		}
	}
}
