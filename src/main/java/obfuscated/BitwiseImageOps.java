package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Class that contains some facilities to operate with multiple images at once
 */
public class BitwiseImageOps extends GenericFunctionTools{
	
	private static final int OP_OR = 0;
	private static final int OP_XOR = 1;
	private static final int OP_AND = 2;
	
	/**
	 * Merges the images pixel by pixel with OR, XOR or AND on the low 24 colour bits. Null entries
	 * are skipped when sizing. Returns null for a null or empty array, or when no non-null image
	 * has a non-zero size.
	 */
	private static BufferedImage combine(int operator, boolean toMaxSize, BufferedImage... imgs){
		int width_max = 0;
		int width_min = Integer.MAX_VALUE;
		int height_max = 0;
		int height_min = Integer.MAX_VALUE;

		if(imgs==null || imgs.length==0){
			return null;
		}
		
		for(BufferedImage img:imgs){
			if(img!=null){
				height_min = (height_min>img.getHeight())?img.getHeight():height_min;
				height_max = (height_max<img.getHeight())?img.getHeight():height_max;

				width_min = (width_min>img.getWidth())?img.getWidth():width_min;
				width_max = (width_max<img.getWidth())?img.getWidth():width_max;
			}
		}
		
		// A zero maximum means every image was null or zero-sized, so there is nothing to combine.
		if(width_max==0 || height_max==0){
			return null;
		}
		if(width_min==Integer.MAX_VALUE || height_min==Integer.MAX_VALUE){
			return null;
		}
		
		BufferedImage tempImg;
		// With toMaxSize the canvas covers the largest width and height. Only the common top-left
		// width_min x height_min area is combined bitwise, and the rest keeps whatever drawImage
		// painted there.
		if(toMaxSize){
			tempImg = new MyBufferedImage(width_max, height_max, BufferedImage.TYPE_INT_RGB);
		}else{
			tempImg = new MyBufferedImage(width_min, height_min, BufferedImage.TYPE_INT_RGB);
		}
		
		//combine
		
		Graphics2D g = tempImg.createGraphics();
		// Each image is drawn over the previous one, so the canvas starts as the last image
		// painted on top. OR and AND below then run against this painted result. For XOR the
		// common area is cleared first.
		for(BufferedImage img:imgs){
			g.drawImage(img, 0, 0, null);			
		}
		if(operator==OP_XOR){
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, width_min, height_min);
		}
		g.dispose();
		
		// The operator is applied once per image, including against its own pixels already on the
		// canvas. With XOR the common area starts at 0, so each image is applied exactly once and
		// no image cancels itself against its painted copy.
		for(BufferedImage img:imgs){
			if(img==null){
				continue;
			}
			// The cancel flag is checked only per column, so a cancelled run returns a partly
			// combined image instead of null.
			for(int i=0;i<width_min && !cancel;i++){
				for(int j=0;j<height_min;j++){
					
					int rgb = tempImg.getRGB(i, j);
					int _rgb = img.getRGB(i, j);
					
					int new_val = rgb;
					switch (operator) {
					case OP_OR:
						new_val = (rgb) | (_rgb);
						break;
					case OP_XOR:
						new_val = (rgb) ^ (_rgb);
						break;
					case OP_AND:
						new_val = (rgb) & (_rgb);
						break;
					default:
						break;
					}
					// The alpha byte is masked off. This keeps results comparable with
					// TYPE_INT_RGB pixels, which hold no alpha.
					tempImg.setRGB(i, j, new_val&0xFFFFFF);
				}
			}
		}
		
		return tempImg;		
	}
	
	/**
	 * Defaults to the largest size among the inputs.
	 */
	public static BufferedImage or(BufferedImage... imgs){
		return or(true, imgs);
	}
	public static BufferedImage or(boolean toMaxSize, BufferedImage... imgs){
		return combine(OP_OR, toMaxSize, imgs);
	}
	public static BufferedImage xor(BufferedImage... imgs){
		return xor(true, imgs);
	}
	public static BufferedImage xor(boolean toMaxSize, BufferedImage... imgs){
		return combine(OP_XOR, toMaxSize, imgs);
	}
	public static BufferedImage and(BufferedImage... imgs){
		return and(true, imgs);
	}
	public static BufferedImage and(boolean toMaxSize, BufferedImage... imgs){
		return combine(OP_AND, toMaxSize, imgs);
	}

	/**
	 * Fills with 0xFF the cells of the skeleton copy whose pattern or semantic
	 * labels overlap each other.
	 */
	public static BufferedImage keepLabeledCells(BufferedImage skeletonFilled, BufferedImage semanticInfo, String patternPath, 
			int minThreshPattern, int minThreshSemantic){
		
		//copy input image, 
		//remove all borders
		//clear skeleton filled shape
		int w = skeletonFilled.getWidth();
		// Every loop below indexes the pattern and semantic images with this width and height, so
		// they must be at least as large as skeletonFilled.
		int h = skeletonFilled.getHeight();
		
		BufferedImage output = ImageUtils.copyImg(skeletonFilled);
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){	
				// Pixels whose RGB is exactly 0xFF are reset to 0. This lets the fill passes below
				// treat them as empty and refill them.
				if(output.getRGB(i, j)==0xFF){
					output.setRGB(i, j, 0);
				}
			}
		}
		
		
		//load pattern images inner borders
		//load semantic information images
		PixelTracer pixTracer = new PixelTracer();
		
		// Both label images are generated from the same patternPath and differ only in threshold.
		// The semanticInfo argument is not read.
		BufferedImage patternImg = new PatternGenerator().generate(patternPath, pixTracer, minThreshPattern)[1];
		BufferedImage semanticImg = new PatternGenerator().generate(patternPath, pixTracer, minThreshSemantic)[1];
		// m is a separate copy, so tracing in the second pass does not depend on any marks the
		// first pass left on patternImg.
		BufferedImage m = ImageUtils.copyImg(patternImg);
		
		//search for labels in semantic maps, matching the pattern "database"
		
		HashSet<Integer> acceptRGB_1 = new HashSet<Integer>();
		HashSet<Integer> acceptRGB_2 = new HashSet<Integer>();
		
		// Pass 1: a pattern label and a semantic label are accepted together when any traced point
		// of the pattern region has a non-zero semantic value at the same position.
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = patternImg.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(patternImg, i, j, 0);
					ArrayList<Point> points = pixTracer.getTracedPoints();
					for(int k=0;k<points.size();k++){
						Point p = points.get(k);
						int semanticRGB = semanticImg.getRGB(p.x, p.y);
						if(semanticRGB!=0){
							acceptRGB_1.add(rgb);
							acceptRGB_2.add(semanticRGB);
						}
					}
				}
			}
		}
		
		// Pass 2: regions of m whose label was accepted fill every still-empty connected cell of
		// output with 0xFF. The 0 check stops an already filled cell from being filled again.
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = m.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(m, i, j, 0);
					if(acceptRGB_1.contains(rgb)){
						ArrayList<Point> points = pixTracer.getTracedPoints();
						for(int k=0;k<points.size();k++){
							Point p = points.get(k);
							if(output.getRGB(p.x, p.y)==0){
								pixTracer.fillRegion(output, p.x, p.y, 0xFF);
							}
						
						}
					}
				}
			}
		}
		
		// Pass 3 does the same for accepted semantic labels. Since a cell is filled if either
		// label matches, the result is the union of both.
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = semanticImg.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(semanticImg, i, j, 0);
					if(acceptRGB_2.contains(rgb)){
						ArrayList<Point> points = pixTracer.getTracedPoints();
						for(int k=0;k<points.size();k++){
							Point p = points.get(k);
							if(output.getRGB(p.x, p.y)==0){							
								pixTracer.fillRegion(output, p.x, p.y, 0xFF);
							}
							
						}
					}
				}
			}
		}
		return output;
	}
	
	/**
	 * Fills with 0xFF the cells of the skeleton copy whose pattern or semantic
	 * labels do not overlap each other.
	 */
	public static BufferedImage removeLabeledCells(BufferedImage skeletonFilled, BufferedImage semanticInfo, String patternPath, 
			int minThreshPattern, int minThreshSemantic){
		
		//copy input image, 
		//remove all borders
		//clear skeleton filled shape
		int w = skeletonFilled.getWidth();
		// The pattern and semantic images must be at least w x h.
		int h = skeletonFilled.getHeight();
		
		BufferedImage output = ImageUtils.copyImg(skeletonFilled);
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){	
				// As in keepLabeledCells, 0xFF pixels are first cleared so the fill passes can
				// mark them again.
				if(output.getRGB(i, j)==0xFF){
					output.setRGB(i, j, 0);
				}
			}
		}
		
		
		//load pattern images inner borders
		//load semantic information images
		PixelTracer pixTracer = new PixelTracer();
		
		BufferedImage patternImg = new PatternGenerator().generate(patternPath, pixTracer, minThreshPattern)[1];
		BufferedImage semanticImg = new PatternGenerator().generate(patternPath, pixTracer, minThreshSemantic)[1];
		BufferedImage m = ImageUtils.copyImg(patternImg);
		
		//search for labels in semantic maps, matching the pattern "database"
		
		HashSet<Integer> acceptRGB_1 = new HashSet<Integer>();
		HashSet<Integer> acceptRGB_2 = new HashSet<Integer>();
		
		// This builds the same overlap sets as keepLabeledCells. The two methods differ only in
		// the negated tests below.
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = patternImg.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(patternImg, i, j, 0);
					ArrayList<Point> points = pixTracer.getTracedPoints();
					for(int k=0;k<points.size();k++){
						Point p = points.get(k);
						int semanticRGB = semanticImg.getRGB(p.x, p.y);
						if(semanticRGB!=0){
							acceptRGB_1.add(rgb);
							acceptRGB_2.add(semanticRGB);
						}
					}
				}
			}
		}
		
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = m.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(m, i, j, 0);
					// Fills the cells touched by pattern regions whose label never overlapped any
					// semantic label.
					if(!acceptRGB_1.contains(rgb)){
						ArrayList<Point> points = pixTracer.getTracedPoints();
						for(int k=0;k<points.size();k++){
							Point p = points.get(k);
							if(output.getRGB(p.x, p.y)==0){
								pixTracer.fillRegion(output, p.x, p.y, 0xFF);
							}
						
						}
					}
				}
			}
		}
		
		for(int i=0;i<w && !cancel;i++){
			for(int j=0;j<h;j++){
				int rgb = semanticImg.getRGB(i, j);
				if(rgb!=0){			
					pixTracer.traceRegion(semanticImg, i, j, 0);
					// Fills the cells touched by semantic regions that no pattern region
					// overlapped.
					if(!acceptRGB_2.contains(rgb)){
						ArrayList<Point> points = pixTracer.getTracedPoints();
						for(int k=0;k<points.size();k++){
							Point p = points.get(k);
							if(output.getRGB(p.x, p.y)==0){							
								pixTracer.fillRegion(output, p.x, p.y, 0xFF);
							}
							
						}
					}
				}
			}
		}
		return output;
	}
	
	public static void main(String[] args) {		
		BufferedImage skelfilled = new ImageLoader().load("/D/sample_images_PA/trash_test_mem/mini_vide/focused_Series012/tracked_clone.png");
		BufferedImage markers = new ImageLoader().load("/D/sample_images_PA/trash_test_mem/mini_vide/focused_Series012/tracked_clone_002.tif");
		
		BufferedImage out1 = keepLabeledCells(skelfilled, markers, "/D/sample_images_PA/trash_test_mem/mini_vide/focused_Series012/", 0, 2);
		
		ImageSaver.popJ(new BufferedImage[]{skelfilled, markers, out1});
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
