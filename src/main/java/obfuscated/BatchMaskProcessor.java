package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Batch operations on mask images.
 * <ul>
 * <li>removeSmallRegions</li> Deletes regions whose size is lower than a threshold (interpreted in pixels).
 * </ul>
 */
public class BatchMaskProcessor extends GenericFunctionTools{

	FloodFill pixels=new FloodFill();
 	
	/**
	 * Remove the small regions of the <code>/handCorrection.tif</code> mask of every file
	 * in the list, using several threads when possible.
	 * @param al
	 * @param threshold the minimum region size in pixels
	 */
	public void processMasks(ArrayList al, int threshold){
		// Threads are used only when at least two processors are allowed.
		if(ImageUtils.isMultiThreadable() && ImageUtils.nb_of_processors_to_use>=2) {
			ExecutorService exec=Executors.newFixedThreadPool(ImageUtils.nb_of_processors_to_use);
			int factor=ImageUtils.nb_of_processors_to_use;
			ArrayList futures;
			int step=0;
			while(step<al.size() && step<al.size()) {
				futures=new ArrayList();
				// Submits up to factor tasks, then waits for each in order before starting the
				// next batch.
				for(int i=0;(i<factor && step+i<al.size());i++) {
					Future f=exec.submit(new HandCorrectionTask((String)al.get(step+i),threshold));
					futures.add(f);
				}
				for(int i=0;i<futures.size();i++) {
					fireProgress(100*step/al.size());
					if(cancel) {
						exec.shutdownNow();
						return;
					}
					try {
						Future f=(Future)futures.get(i);
						// A failed task is reported and the remaining files are still processed.
						// Cancelling calls shutdownNow.
						f.get();
					} catch (Exception e) {
						StringWriter writer = new StringWriter();
						PrintWriter pw=new PrintWriter(writer);
						e.printStackTrace(pw);
						String stacktrace=writer.toString();
						fireError("\nError:\n"+stacktrace);
					}
					step++;
				}
			}
			futures=new ArrayList();
			while(step<al.size()) {
				Future f=exec.submit(new HandCorrectionTask((String)al.get(step),threshold));
				futures.add(f);
				step++;
			}
			for(int i=0;i<futures.size();i++) {
				fireProgress(100*(step+i)/al.size());
				if(cancel) {
					exec.shutdownNow();
					return;
				}
				try {
					Future f=(Future)futures.get(i);
					f.get();
				} catch (Exception e) {
					StringWriter writer = new StringWriter();
					PrintWriter pw=new PrintWriter(writer);
					e.printStackTrace(pw);
					String stacktrace=writer.toString();
					fireError("\nError:\n"+stacktrace);
				}
			}
			exec.shutdown();
		} else {
			// Each handCorrection.tif is overwritten in place.
			for(int i=0;i<al.size();i++){
				fireProgress(100*i/al.size());
				if(cancel) {
					return;
				}
				String root=ImageUtils.getName((String)al.get(i));
				String filename=root+"/handCorrection.tif";
				BufferedImage img=new ImageLoader().load(filename);
				if(img==null) {
					fireError("\nError:\ncannot load "+filename);
					continue;
				}
				img=removeSmallRegions(img,threshold);
				ImageSaver.save(img,filename);
			}
		}
	}

	/** removeSmallRegions under the name CommandLineRunner (shiftenter) calls. */
	public BufferedImage process(BufferedImage img, int threshold) {
		return removeSmallRegions(img, threshold);
	}

	public BufferedImage removeSmallRegions(BufferedImage img, int threshold) {
		// Works on a copy, so the input image is left unchanged.
		BufferedImage res=ImageUtils.copyImg(img);
		int w=res.getWidth();
		int h=res.getHeight();
		// mark each region of value 0 and turn it white if it is smaller than the threshold
    	for(int x=0;x<w;x++) {
    		for(int y=0;y<h;y++) {
    			if(res.getRGB(x, y)==0) {
    		    	// Painting the region red gives its size and stops it from being visited
    		    	// again. With threshold 10, a 9-pixel region turns white while a 10-pixel
    		    	// region stays red.
    		    	pixels.floodFill4IncludingWhite(res, x, y, 0xff0000);
    		    	if(pixels.getSize()<threshold) {
    		    		pixels.floodFill4IncludingWhite(res, x, y, 0xffffff);
    		    	}
    			}
    		}
    	}
		
		HoughTransform ht=new HoughTransform();
		res=ht.segment4(res, 2);
		return res;
	}

	public static void main(String[] args) {
		System.out.println("toto");
	}
}
