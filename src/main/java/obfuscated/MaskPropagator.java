package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;
import Commons.MyBufferedImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class MaskPropagator extends GenericFunctionTools {
	
	public MaskPropagator() {	
	}
	
	public MaskPropagator(Object... parameters) {
		setCallableParameters(parameters);
	}
	
	@Override
	public Object call() {
		if(callableParameters.length==5) {
			
		}
		if(callableParameters.length==1) {
			
		}
		return super.call();
	}
	
	
	/**
	 * Recompute the mask of every file in the list from its own <code>/handCorrection.tif</code>
	 * and save the results under that name.
	 */
	public void propagateAll(ArrayList al, float diffusionConstant,int diffusionIterations, float sigma) {
		// The buffer holds one slot per processor to use. Cancelling returns before finalize
		// receives the last buffer.
		Callable[] callableBuffer = new Callable[ImageUtils.nb_of_processors_to_use];
		
		for(int i=0;i<al.size();i++) {
			fireProgress(100*i/al.size());
			if(cancel) {
				return;
			}
			String root=ImageUtils.getName((String)al.get(i));
			// regionGrowStartIterations 0 makes each image its own target. The float sigma
			// argument fills the borderGreyThreshold slot, and 3 fills sigma.
			BufferedImage image=propagateMask(-1,al,i,diffusionConstant, 3, diffusionIterations, sigma, 0, 0);
			callableBuffer=addCallableAndExecuteIfFull(callableBuffer, new SaveTask(image, root+"/handCorrection.tif"));
		}
		finalize(callableBuffer);
	}
	
	/**
	 * Propagate a mask without shift compensation,
	 * see {@link #propagateMask(int, ArrayList, int, float, int, int, float, int, int)}.
	 */
	public BufferedImage propagateMaskFrom(ArrayList al,int previousIndex, float diffusionConstant,int sigma, int diffusionIterations, float borderGreyThreshold, int regionGrowStartIterations, int maxShiftCompensationIterations) {
		return propagateMask(-1, al, previousIndex, diffusionConstant, sigma, diffusionIterations, borderGreyThreshold, regionGrowStartIterations, maxShiftCompensationIterations);
	}
	
	/**
	 * Segment the image at <code>previousIndex+regionGrowStartIterations</code> using the components
	 * of the mask saved for the image at <code>previousIndex</code> as seeds.
	 * If <code>minimumSize</code> is positive, the seeds are first moved by the shifts found
	 * by matching tiles of the two images.
	 *
	 * @return the segmented image, or null if no mask is available
	 */
	public BufferedImage propagateMask(int minimumSize, ArrayList al,int previousIndex, float diffusionConstant,int sigma, int diffusionIterations, float borderGreyThreshold, int regionGrowStartIterations, int maxShiftCompensationIterations) {
		// Rejects a null or empty list, a negative index and a target image past the end of the list.
		if(al==null || previousIndex<0 || al.isEmpty() || previousIndex+regionGrowStartIterations>=al.size()) {
			ImageUtils.Warning("<html><center><font color=#FF0000>Please create a mask<br>before using this function.");
			return null;
		}
		String root=ImageUtils.getName((String)al.get(previousIndex));
		boolean manualImageFroundNotFound=false;
		if(!new File(root+"/handCorrection.tif").exists()) {
			manualImageFroundNotFound=true;
		}
		BufferedImage seedImage=null;
		if(!manualImageFroundNotFound) {
			seedImage=new ImageLoader().load(root+"/handCorrection.tif");
		}
		if(seedImage==null) {
			ImageUtils.Warning("<html><center><font color=#FF0000>Please create a mask for the current image<br>before trying to apply the mask to the next image.");
			return null;
		}
		BufferedImage targetImage=new ImageLoader().load((String)al.get(previousIndex+regionGrowStartIterations));
		ComponentFinder cf=new ComponentFinder();
		// Components of the mask, found with 4-connectivity, become the seeds; each element is
		// cast to Point below.
		ArrayList compAl=cf.findComponents(seedImage,4);
		Point2D.Double[][] shiftGrid=null;
		if(minimumSize>0) {
			// minimumSize sets both the rows and the columns of the tile grid.
			// maxShiftCompensationIterations serves as both diffusionSteps and searchIterations,
			// and diffusionIterations selects the bit-plane.
			Object[] res=computeShiftFields(new ImageLoader().load((String)al.get(previousIndex)),ImageUtils.copyImg(targetImage), minimumSize, minimumSize,  maxShiftCompensationIterations, maxShiftCompensationIterations, 3, diffusionIterations);
			Rectangle[][] grid=(Rectangle[][])res[0];
			shiftGrid=(Point2D.Double[][])res[1];
			for(int c=0;c<compAl.size();c++) {
				// shiftPoint returns null for a seed outside every tile, and that null is stored
				// in compAl.
				compAl.set(c, shiftPoint((Point)compAl.get(c), grid, shiftGrid));
			}
		}
        
		
		HoughTransform ht=new HoughTransform();
		GaussianBlur gb=new GaussianBlur();
		BufferedImage blri=gb.blur(targetImage, diffusionConstant);
		return ht.segment(blri, 255, 4,false,diffusionIterations, compAl, sigma, borderGreyThreshold);
	}
	
	// move the point by the shift of the grid cell containing it; null if no cell contains it
	private Point shiftPoint(Point p, Rectangle[][] outGrid,
			Point2D.Double[][] shiftGrid) {
		// Without grids the point is returned unchanged.
		if(outGrid==null || shiftGrid==null) {
			return p;
		}
		for(int x=0;x<outGrid.length;x++) {
			// Assumes every column has the length of outGrid[0]; the first containing tile wins.
			for(int y=0;y<outGrid[0].length;y++) {
				if(outGrid[x][y].contains(p)) {
					Point2D.Double d=shiftGrid[x][y];
					// The point is changed in place. Compound assignment truncates toward zero:
					// x=10 with d.x=2.7 gives 12, and with d.x=-2.7 gives 7.
					p.x+=d.x;
					p.y+=d.y;
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Extract a bit-plane of the image as grey levels. A 16-bit image is first converted to 8 bits
	 * and plane 3 is then used; otherwise plane 3 converts the image to grey.
	 * 
	 * @param image the image to work on
	 * @param target the flag encoding the bit-plane to extract
	 * @return the image holding the selected bit-plane
	 */
	private BufferedImage extractBits(BufferedImage image, int target) {
		if(image==null) {
			return null;
		}
		// 16-bit images are converted first, and plane 3 is forced regardless of target.
		if(image instanceof MyBufferedImage && ((MyBufferedImage)image).is16Bits()) {
			image=((MyBufferedImage)image).get8BitsImage();
			target=3;
		} else if(target==3) {
			image=ImageColors.RGB2Grey(image);
		}
		int shift=ImageUtils.bitShift(target);
		int mask=ImageUtils.bitMask(target);
		int w=image.getWidth();
		int h=image.getHeight();
		for(int x=0;x<w;x++) {
			for(int y=0;y<h;y++) {
				int v=image.getRGB(x, y);
				// If neither branch above replaced image, the caller's image is overwritten here.
				v>>=shift;
				image.setRGB(x, y, v&mask);
			}
		}
		return image;
	}
	
	/**
	 * Divide the source image into a grid of tiles and match each tile against the target image.
	 * 
	 * @param source the source image
	 * @param target the target image
	 * @param rows the number of rows passed to the tiler
	 * @param columns the number of columns passed to the tiler
	 * @param bitTarget the bit-plane extracted from both images
	 * @return an array holding the tile rectangles and the dx,dy shift of each tile
	 */
	private Object[] computeShiftFields(BufferedImage source, BufferedImage target, int rows, int columns, int diffusionSteps, int searchIterations, int colorThreshold, int bitTarget) {
		target=extractBits(target, bitTarget);
		source=extractBits(source, bitTarget);
		ImageTiler it1=new ImageTiler(source, rows, columns, 2);
		// The target is passed as packed ints, row by row with scan width equal to the image
		// width; element 0 of the result is the shift grid.
		Point2D.Double[][] res=(Point2D.Double[][])it1.matchAllTiles(target.getRGB(0, 0,target.getWidth(), target.getHeight(), null, 0, target.getWidth()), diffusionSteps,searchIterations, colorThreshold, ImageUtils.bitShift(2), ImageUtils.bitMask(2))[0];
		Rectangle[][] frames=it1.buildRectangleGrid();
		// The order matters: propagateMask reads res[0] as the tiles and res[1] as the shifts.
		return new Object[]{frames,res};
	}

	public static void main(String[] args) {
		ImageUtils.openImageJ();
		ImageUtils.setMaxNbOfProcessors(ImageUtils.getNbOfCPUs());
		
		ListReader lr=new ListReader();
		ArrayList al=lr.readList("/D/sample_images_PA/trash_test_mem/mini_vide_shifted/reversed_list.lst");
		MaskPropagator mp=new MaskPropagator();
		BufferedImage mask = mp.propagateMask(256, al, 0, 1.7f, 6, 1, -1f, 1,51);
		ImageSaver.popJ(mask);
	}
}
