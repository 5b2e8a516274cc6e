/*
 * Grows labelled regions of an image outward into background pixels, one ring per cycle, around
 * pixels that are set in a boundary image read from the source directory. grow calls
 * growWithinBoundary with no cycle limit. Each new ring is written into the image from
 * ExportUtils.copyImg through ContourWalker.setPixel.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.SaverLight;

import java.awt.image.BufferedImage;

public class BoundaryGrower extends GenericFunctionTools{
	public BufferedImage grow(String sourceDir, BufferedImage trackedCell	) {
		// NO_LIMIT is -1, and only a positive limit stops growth early. This call therefore runs
		// until no inner pixel is background, nothing changes, or MAX_ITERATIONS is reached.
		return this.growWithinBoundary( sourceDir,trackedCell,  NO_LIMIT);
	}
	public BufferedImage growWithinBoundary(String sourceDir,BufferedImage trackedCell, int cycleLimit) {
		//grows the labelled pixels by one ring per cycle, only where the boundary image is set;
		//each new pixel gets the cycle number as value
		ContourWalker myWalker=new ContourWalker();
		BufferedImage dst=ExportUtils.copyImg(trackedCell);
		final int bgColor=0x0;

		BufferedImage boundary=new ImageLoader().load(sourceDir+"/boundaryPlotter.tif");
		// Seeds must hold value 1 in their low 24 bits. The first growth pass raises cycle to 2
		// and looks for neighbours equal to 1.
		int cycle = 1;
		int width= dst.getWidth();
		int height= dst.getHeight();
		boolean modified=true;

		while ((cycle<MAX_ITERATIONS) && modified) {
			modified=false;
			boolean complete = true;


			// The one-pixel frame is skipped, and the scan breaks at the first inner background
			// pixel found.
			for (int x=1;(x<width-1);x++){
				for (int y=1;(y<height-1);y++){
					if ((dst.getRGB(x, y) & 0xFFFFFF)==bgColor) {
						complete = false;

						break;
					}            
				} if (!complete) break;
			}
			if (complete==true) return  dst;
			cycle++;

			for (int x=1;(x<width-1);x++){
				for (int y=1;(y<height-1);y++){
					// The boundary test is on the centre pixel, which then fills its own
					// background neighbours, frame pixels included. Pixels written now get cycle,
					// not cycle-1, so they do not spread again within this pass.
					if ((boundary.getRGB(x, y)& 0xFFFFFF) !=bgColor) {
						if (((dst.getRGB(x+1, y) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x+1, y+1) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x-1, y ) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x-1, y+1) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x-1, y-1) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x+1, y-1) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x, y-1) & 0xFFFFFF)==cycle-1       )||
								((dst.getRGB(x, y+1) & 0xFFFFFF)==cycle-1       )) {
							if ((dst.getRGB(x+1, y) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x+1, y, cycle); modified=true;
							}
							if ((dst.getRGB(x+1, y+1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x+1, y+1, cycle); modified=true;
							}
							if ((dst.getRGB(x-1, y) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x-1, y, cycle); modified=true;
							}
							if ((dst.getRGB(x-1, y+1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x-1, y+1, cycle); modified=true;
							} 
							if ((dst.getRGB(x-1, y-1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x-1, y-1, cycle); modified=true;
							}
							if ((dst.getRGB(x+1, y-1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x+1, y-1, cycle); modified=true;
							}
							if ((dst.getRGB(x, y-1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x, y-1, cycle); modified=true;
							}
							if ((dst.getRGB(x, y+1) & 0xFFFFFF)==bgColor) {
								myWalker.setPixel(dst,x, y+1, cycle); modified=true;
							}
						}
					}
				}
			}
			// With a limit of 5, the passes end with cycle 2, 3, 4 and 5 and return after the
			// fourth, leaving rings labelled 2 to 5.
			if ((cycleLimit>0)&&(cycle>=cycleLimit)) return dst;

		}	
		return  dst;
	}
	
	/**
	 * cycle starts at 1 and the loop runs while cycle < 20000, so there are at most 19999 growth
	 * passes.
	 */
	public static final int MAX_ITERATIONS=20000;
	/**
	 * Any value of zero or below disables the limit, since only cycleLimit > 0 is tested.
	 */
	public static final int NO_LIMIT=-1;
	public static void runDemo(String [] args) {

		BoundaryGrower demoGrower=new BoundaryGrower();
		ExportUtils.openImageJ();
		BufferedImage trackedCell=ExportUtils.applyMask(ExportUtils.loadImageResource(BoundaryGrower.class,"tracked_clone.png"),255,1);
		BufferedImage results=demoGrower.grow(ExportUtils.getResourceDir(BoundaryGrower.class),trackedCell);
		SaverLight.popJ(new BufferedImage[]{(new PlotRenderer()).render(ExportUtils.applyMask(results,0xFFFFFF,0),null)} );
	}
}
