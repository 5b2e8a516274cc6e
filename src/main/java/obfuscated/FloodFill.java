package obfuscated;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Breadth-first flood fill. xs/ys serve as both the queue and the result: the first size entries
 * are the filled pixels in fill order, and cursor is the queue head.
 */
public class FloodFill {
	public int xs[];
	public int ys[];
	public int size;

	public int cursor=0;
	int curX=0;
	int curY=0;

	public static final int FOUR_CONNECTED=4;
	public static final int EIGHT_CONNECTED=8;
	public static final int WHITE=0xFFFFFF;
	public static final int BLACK=0;
	
	// change the size of the coordinate arrays to what is required
	public void ensureCapacityFor(BufferedImage image) {
		// One slot per pixel is enough because a pixel is painted before it is queued and is never
		// queued twice; a 512x512 image needs 262144 entries. Any change of length, including
		// shrinking, reallocates and drops the old coordinates.
		if(xs==null || xs.length!=image.getWidth()*image.getHeight()) {
			reserveImage(image);
		}
	}
	
	// change the size of the coordinate arrays to reserveWidth*reserveHeight
	public void reserveArea(int reserveWidth,int reserveHeight) {
		reserveCount(reserveWidth*reserveHeight);
	}
	
	// change the size of the coordinate arrays to reservedNbOfElements single pixels
	public void reserveCount(int reservedNbOfElements) {
		// Reallocates whenever the length differs, not only when it is too small, so stored
		// coordinates are lost.
		if(xs==null || xs.length!=reservedNbOfElements) {
			allocate(reservedNbOfElements);
		}
	}
	
	
	private void reserveImage(BufferedImage image) {
		int width=image.getWidth();
		int height=image.getHeight();
		allocateArea(width, height);
	}
	
	// allocate arrays of the specified length
	private void allocate(int newLength) {
		xs=new int[newLength];
		ys=new int[newLength];
	}
	
	// allocate arrays for the specified area
	public void allocateArea(int width, int height) {
		allocate(width*height);
	}
	
	public Point getFirstPoint() {
		// Only meaningful when size>0; after a fill, entry 0 is the start pixel.
		return new Point(xs[0],ys[0]);
	}
	
	public int[] getXCoords() {
		int[] res=new int[size];
		System.arraycopy(xs, 0,res, 0, size);
		return res;
	}

	public int[] getYCoords() {
		int[] res=new int[size];
		System.arraycopy(ys, 0,res, 0, size);
		return res;
	}

	public Point getCentroid() {
		Point2D.Double d=getCentroidExact();
		// Math.rint rounds halves to even, so 2.5 becomes 2 and 3.5 becomes 4.
		return new Point((int)Math.rint(d.x),(int)Math.rint(d.y));
	}

	// return the centroid position with sub-pixel accuracy
	public Point2D.Double getCentroidExact() {
		Point2D.Double res=new Point2D.Double(-1,-1);
		double sumX=0;
		double sumY=0;
		for(int i=0;i<size;i++) {
			sumX+=xs[i];
			sumY+=ys[i];
		}
		// With size 0 this is 0/0, so both coordinates come out NaN.
		sumX/=size;
		sumY/=size;
		res.x=sumX;
		res.y=sumY;
		return res;
	}
	
	public int getSize() {
		return size;
	}

	public Rectangle getPaddedBounds(int padding){
		Rectangle r=getBounds();
		// Padding is added on every side. Bounds (10,10,4,4) with padding 2 give (8,8,8,8).
		return new Rectangle(r.x-padding,r.y-padding,r.width+2*padding,r.height+2*padding);
	}
	
	public Rectangle getBounds(){
		int xMin=Integer.MAX_VALUE;
		int xMax=Integer.MIN_VALUE;
		int yMin=Integer.MAX_VALUE;
		int yMax=Integer.MIN_VALUE;

		for(int i=0;i<size;i++) {
			int x=xs[i];
			int y=ys[i];
			xMin=(x<xMin)?x:xMin;
			xMax=(x>xMax)?x:xMax;
			yMin=(y<yMin)?y:yMin;
			yMax=(y>yMax)?y:yMax;
		}
		// Width is xMax-xMin, so a single pixel has width 0 and x from 3 to 7 gives width 4. With
		// size 0 the rectangle is built from the untouched sentinel values.
		return new Rectangle(xMin,yMin,xMax-xMin,yMax-yMin);
	}
	
	// flood fill the region at position x,y with newColor using 4-connectivity
	public void floodFill4(BufferedImage image, int x, int y, int newColor) {
		floodFillCore(image, x, y, newColor, FOUR_CONNECTED, true);
	}
	
	// flood fill the region at position x,y with newColor using 4-connectivity
	// WHITE will be part of the fill
	public void floodFill4IncludingWhite(BufferedImage image, int x, int y, int newColor) {
		floodFillCore(image, x, y, newColor, FOUR_CONNECTED, false);
	}
	
	// flood fill the region at position x,y with newColor using 8-connectivity
	public void floodFill8(BufferedImage image, int x, int y, int newColor) {
		floodFillCore(image, x, y, newColor, EIGHT_CONNECTED, true);
	}

	// flood fill the region at position x,y with newColor using 8-connectivity
	// WHITE will be part of the fill
	public void floodFill8IncludingWhite(BufferedImage image, int x, int y, int newColor) {
		floodFillCore(image, x, y, newColor, EIGHT_CONNECTED, false);
	}
	
	//flood fill an region using 4- or 8-connectivity
	public void floodFill(BufferedImage image, int x, int y, int newColor,int connectivity ) {
		// Passes false, so white is not excluded; this behaves like the IncludingWhite variants.
		floodFillCore(image, x, y, newColor, connectivity, false);
	}
	
	// clear information about last found region
	public void reset() {
		// Only the counters are cleared. Old coordinates stay in the arrays beyond size.
		cursor = 0;
		size = 0;

		curX = 0;
		curY = 0;
	}
	
	// get set up to work on next pixel
	public void advance() {
		// The caller must ensure cursor<size.
		curX = xs[cursor];
		curY = ys[cursor];
		cursor++;
	}
	
	// paint the pixel at the specified position <code>newColor</code> and add the position to the flood fill points
	public void addPixel(BufferedImage image,int x, int y,int newColor) {
		// Painting before queueing makes the pixel differ from oldColor, so it cannot be queued
		// again. The caller must have reserved room for it.
		image.setRGB(x, y, newColor);
        // add to queue for further investigation
		xs[size] = x;
		ys[size] = y;
		size++;
	}
	
	// helper method for floodFill algorithms
	// using simple queue operations enqueue and dequeue
	private void floodFillCore(BufferedImage image, int x, int y, int newColor, int connectivity, boolean honorExistingFill) {
		// Reset runs before the early returns, so a fill that does nothing still leaves size 0 and
		// discards the previous region.
		reset();

		int width = image.getWidth();
		int height = image.getHeight();

		// get colour of starting location
		int oldColor = image.getRGB(x,y);

		// if colour of starting pixel is replacement colour
		// then return - avoid getting stuck in infinite
		// loop!
		if(oldColor==newColor) {
			return;
		}
		// When honorExistingFill is set, a start pixel equal to WHITE yields an empty region.
		if(honorExistingFill && oldColor==WHITE) {
			return;
		}
		
		// Capacity is checked only after the early returns, which is the first point where pixels
		// get written.
		ensureCapacityFor(image);



		addPixel(image, x, y, newColor);
		// Ends because each pixel is queued at most once, so cursor eventually catches up with
		// size.
		while(cursor<size) {
			// get next pixel
			advance();


			// if colour of pixel to left is oldColor
			// then set pixel to newColour and add index
			// to queue
			if((curX-1>=0)&& image.getRGB(curX-1,curY)==oldColor) {
				addPixel(image, curX-1, curY, newColor);
			}

			// if colour of pixel to right is oldColor
			// then set pixel to newColour and add index
			// to queue
			if((curX+1<width)&& image.getRGB(curX+1,curY)==oldColor) {
				addPixel(image, curX+1, curY, newColor);
			}

			// if colour of pixel on top is oldColor
			// then set pixel to newColour and add index
			// to queue
			if((curY-1>=0)&& image.getRGB(curX,curY-1)==oldColor) {
				addPixel(image, curX, curY-1, newColor);
			}

			// if colour of pixel below is oldColor
			// then set pixel to newColour and add index
			// to queue
			if((curY+1<height)&& image.getRGB(curX,curY+1)==oldColor) {
				addPixel(image, curX, curY+1, newColor);
			}

			// Diagonal neighbours are visited only for 8-connectivity.
			if(connectivity==EIGHT_CONNECTED) {
				if(curX-1>=0 && curY-1>=0
						&& image.getRGB(curX-1,curY-1)==oldColor) {
					addPixel(image, curX-1, curY-1, newColor);
				}
				if(curX+1<width && curY+1<height
						&& image.getRGB(curX+1,curY+1)==oldColor) {
					addPixel(image, curX+1, curY+1, newColor);
				}
				if(curX+1<width && curY-1>=0
						&& image.getRGB(curX+1,curY-1)==oldColor) {
					addPixel(image, curX+1, curY-1, newColor);
				}
				if(curX-1>=0 && curY+1<height
						&& image.getRGB(curX-1,curY+1)==oldColor) {
					addPixel(image, curX-1, curY+1, newColor);
				}
				
			}
		}
	}
	
	/**
	 * Paints the recorded coordinates into the given image and returns that same image.
	 */
	public BufferedImage paintRegion(BufferedImage image,int paintColor) {
		for(int i=0;i<size;i++) {
			image.setRGB(xs[i], ys[i], paintColor);
		}
		return image;
	}
	
	public BufferedImage copyPixelsFrom(BufferedImage image,BufferedImage source) {
		for(int i=0;i<size;i++) {
			image.setRGB(xs[i], ys[i], source.getRGB(xs[i], ys[i]));
		}
		return image;
	}
	
	// replace the coordinates with the informations of the elements in the specified list
	public void setPoints(ArrayList list) {
		if(list==null || list.isEmpty()) {
			size=0;
		} else {
			size=list.size();
			// Only grows the arrays, unlike reserveCount. Elements must be Points or the cast
			// throws.
			if(xs==null || xs.length<list.size()) {
				allocate(list.size());
			}
			for(int i=0;i<list.size();i++){
				Point p=(Point)list.get(i);
				xs[i]=p.x;
				ys[i]=p.y;
			}
		}
	}
	
	public ArrayList translatedPoints(int dx, int dy) {
		ArrayList al=new ArrayList();
		for(int i=0;i<size;i++) {
			al.add(new Point(xs[i]+dx, ys[i]+dy));
		}
		return al;
	}

	public ArrayList getPoints() {
		ArrayList al=new ArrayList();
		for(int i=0;i<size;i++) {
			al.add(new Point(xs[i], ys[i]));
		}
		return al;
	}

	// other names used by the callers: region fills (4-connected, white seeds accepted)
	public void fill(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	public void fill(BufferedImage image, int x, int y, int newColor, int connectivity) { floodFill(image, x, y, newColor, connectivity); }
	public void fillAndLocate(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	public void fillRegion(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	public void setPixelColor(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	public void floodFillAt(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	public void fillAt(BufferedImage image, int x, int y, int newColor) { floodFill4IncludingWhite(image, x, y, newColor); }
	// line and label fills (8-connected, white seeds accepted)
	public void trace(BufferedImage image, int x, int y, int newColor) { floodFill8IncludingWhite(image, x, y, newColor); }
	public void traceRegion(BufferedImage image, int x, int y, int newColor) { floodFill8IncludingWhite(image, x, y, newColor); }
	public void markPixel(BufferedImage image, int x, int y, int newColor) { floodFill8IncludingWhite(image, x, y, newColor); }
	public void markComponent(BufferedImage image, int x, int y, int newColor) { floodFill8IncludingWhite(image, x, y, newColor); }
	// repaint the last region
	public void paint(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	public void paintFilled(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	public void paintTraced(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	public void fillSelection(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	public void labelComponent(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	public void clearLabels(BufferedImage image, int paintColor) { paintRegion(image, paintColor); }
	// size, centre and points of the last region
	public int getArea() { return getSize(); }
	public int getPixelCount() { return getSize(); }
	public int pixelCount() { return getSize(); }
	public int getRegionArea() { return getSize(); }
	public Point getCenter() { return getCentroid(); }
	public Point getLastCenter() { return getCentroid(); }
	public Point2D.Double centroid() { return getCentroidExact(); }
	public Point2D.Double getRegionCentroid() { return getCentroidExact(); }
	public Point getFilledPoint() { return getFirstPoint(); }
	public ArrayList getTracedPoints() { return getPoints(); }
	public ArrayList getNeighborPoints() { return getPoints(); }

	public static void main(String[] args) {
		BufferedImage img=new BufferedImage(512, 512,BufferedImage.TYPE_INT_RGB);
		FloodFill ff=new FloodFill();
		ff.floodFill4IncludingWhite(img, 0, 0, 0xff0000);
		ImageSaver.popJ(img);
		ff.paintRegion(img, 0xff00ff);
		ImageSaver.popJ(img);
		img=ImageUtils.loadResourceImage(FloodFill.class, "handCorrection.tif");
		ff.floodFill4IncludingWhite(img, 128, 128, 0xff0000);
		ImageSaver.popJ(img);
		ff.floodFill8IncludingWhite(img, 1, 1, 0xffff00);
		ImageSaver.popJ(img);

		try {
			Thread.sleep(3000);
		} catch (Exception e) {
		}
		System.exit(0);
	}
}
