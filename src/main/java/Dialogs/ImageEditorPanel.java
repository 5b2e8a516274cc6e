/*
 * Shows an image in a layered pane and lets the mouse paint round strokes onto a drawing layer
 * above it, with an optional mask layer and a shared ROI panel. The child layer panels read this
 * object's fields (images, transform, composites, cursor position, locked) each time they paint.
 * Mouse positions map to image pixels as x / zoom - offsetX, the inverse of the transform that
 * updateTransform builds. setBaseImage must run before drawing, because it creates the drawing
 * layer and its canvas; the constructor does this with a blank 512x512 image.
 */
package Dialogs;

import Commons.ImageColors;
import Commons.MyBufferedImage;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obfuscated.FloodFill;
import obfuscated.ImageAlphaFilter;
import obfuscated.ImageBlender;
import obfuscated.ImageSnapshot;
import obfuscated.ImageUtils;
import obfuscated.StrokeHistory;

/**
 * A layered panel that displays an image with an editable drawing layer and an optional mask.
 */
public class ImageEditorPanel extends JLayeredPane implements MouseListener, MouseMotionListener, Runnable {

	StrokeHistory history = new StrokeHistory();
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	public static final long	serialVersionUID = 7388556966064154108L;
	//Brush properties
	double brushRadius;
	/**
	 * The channel flags are read only by setBaseImage, so changes apply to the next base image;
	 * forceWhite matters only when exactly one channel is on.
	 */
	public boolean greenChannel =true;
	public boolean redChannel =true;
	public boolean blueChannel =true;
	public boolean forceWhite =true;
	
	/**
	 * When true, the base and cursor layers stop painting and press, drag and move events are
	 * ignored; release and click events still run.
	 */
	public boolean locked = false;
	
	public float maskOpacity = 0.3f;
	public boolean maskVisible = false;
	
	/**
	 * Static, so every editor instance shares one ROI panel.
	 */
	public static ROIpanel roiPanel = new ROIpanel();
	
	/**
	 * Color(int) ignores the top byte, so penColor and eraseColor are opaque; eraseColor paints
	 * black, which createWhiteMask treats as empty.
	 */
	public static Color penColor = new Color(0xFFFF0000); //Default is red
	public static Color eraseColor = new Color(0x00000000); //Black
	/**
	 * RGB only; setFillColor also replaces the static penColor, which changes the pen of every
	 * instance.
	 */
	public int fillColor = 0xFF0000; //default is red 
	private Color activeColor = penColor;
	public static Color pickedColor = new Color(0x0); //Default is black
	public boolean outlineMode = false;

	/**
	 * Static, so setZoom on one editor changes the mouse mapping and the overlay drawing in every
	 * instance.
	 */
	public static double zoom = 1.00d;
	
	/**
	 * Image-space coordinates, already divided by zoom and shifted by the offset; lastX/lastY hold
	 * the previous stroke end, so each drag draws a connected segment.
	 */
	int	pressX;
	int	pressY;
	int	dragX;
	int	dragY;
	int lastX;
	int lastY;
	
	public double cursorX;
	public double cursorY;

	int refreshPeriodMs = 60;
	
	public boolean cursorInside = false;
	
	//Available drawing mode
	public final static int MODE_PEN	= 0;
	public final static int MODE_ERASE	= 1;
	
	private int mode=MODE_PEN; //default mode is PEN
	
	public Point pressPoint;
	public Point dragPoint;
	
	private float strokeWidth = 3.0f;
	/**
	 * Round caps make the single-point line drawn on press appear as a dot of diameter
	 * strokeWidth.
	 */
	BasicStroke stroke = new BasicStroke(strokeWidth,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	
	//Handles
	int anchorX = -1;
	int anchorY = -1;
	
	//Layers : background, unmodifiable image
	public BufferedImage baseImage 		= null;
	/**
	 * Graphics of processedImage; the color and stroke set on press persist on it through the
	 * drags that follow.
	 */
	public Graphics2D 		canvas 			= null; //draws on the processed image
	
	public BufferedImage maskImage;
	public BufferedImage processedImage 	= null;
	ArrayList <BufferedImage> pendingShapes = new ArrayList<BufferedImage>();
	public boolean  modified = false;
	public int 		selectedIndex = -1;
	ArrayList <Shape> extraShapes = new ArrayList();
	
	//display parameters
	int				offsetX=0;
	int				offsetY=0;
	/**
	 * When true, updateLayout also sets the bounds of the pane and every layer; resizePanels turns
	 * it off, and updateTransform or a change in base-image size turns it back on.
	 */
	boolean		autoResize=true;
			
	public float imageOpacity =0.75f;
	
	AffineTransform	transform = new AffineTransform();
		
	public boolean hasImage;
	
	/**
	 * Built once from the opacity fields; setImageOpacity and setMaskOpacity rebuild them, while
	 * assigning imageOpacity or maskOpacity directly leaves the drawn opacity unchanged.
	 */
	AlphaComposite imageComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,imageOpacity);
	AlphaComposite maskComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,maskOpacity);
	
	/*
	 * Available Layers
	 */
	JPanel cursorPanel = new CursorOverlayPanel(this); //this panel display the cursor position!
	public	JPanel resultPanel = new ResultLayerPanel(this);		//the result layer
	public	JPanel imagePanel = new BaseLayerPanel(this);			//the original image
	JPanel maskPanel = new MaskLayerPanel(this);			//the mask to be mixed with original image
	
	public float getImageOpacity() { return imageOpacity;}
	
	/**
	 * Set Opacity of the image
	 */
	public void setImageOpacity( float opacity) {
		imageOpacity=opacity;
		imageComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,imageOpacity);
	}
	
	public void setMaskOpacity( float opacity) {
		maskOpacity=opacity;
		maskComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,maskOpacity);
	}
	
	/**
	 * Builds a mask the size of processedImage. A pixel whose RGB bits are nonzero becomes
	 * 0x00FFFFFF, and any other pixel, black included, becomes 0. It returns null when no drawing
	 * layer exists.
	 */
	public BufferedImage createWhiteMask() {
		if (processedImage != null) {
			int width = processedImage.getWidth(),
			height = processedImage.getHeight();
		BufferedImage im = new MyBufferedImage(width, height);

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if ((processedImage.getRGB(i, j) & 0xFFFFFF) != 0) {
					im.setRGB(i, j, 0x00FFFFFF);
				}
				else
					im.setRGB(i, j, 0x0);
			}
		}
		return im;
		}
		
	return null;
	}
	
	
	public void setButtons(Object... args) {
		
	}
	
	/**
	 * Reset the image
	 */
	public void clearImage() {
		setProcessedImage(null, false);
	}
	
	/**
	 * 
	 * The processed image will be the active draw layer. If an image is provided, the active drawing layer
	 * will be set to use the image.
	 * If image is set to null, the layer is cleared.
	 *  
	 */
	public void setProcessedImage(BufferedImage image, boolean fill) {

		// A null image clears the layer, sets hasImage false and releases the canvas.
		if (image == null) {
			hasImage = false;
			if (canvas != null)
				canvas.dispose();
			canvas = null;
			if (processedImage != null)
				processedImage.flush();
			processedImage = null;
		}
		else {
			hasImage = true;
			
			processedImage = applyFillColor(image, fill);
			
			// The old canvas is disposed before a new one is made on the new layer, so strokes
			// always go to the current processedImage.
			if (canvas != null)
				canvas.dispose();
			canvas = processedImage.createGraphics();
		}
			resultPanel.repaint();
	}

	/**
	 * First passes the image to makeColorsTransparent with the listed colors. With fill, it paints
	 * a new ARGB image entirely in fillColor and then draws the converted image with DstIn. This
	 * keeps the fill color but takes each pixel's alpha from the converted image, so alpha 0 stays
	 * transparent and alpha 255 becomes opaque fillColor.
	 */
	private BufferedImage applyFillColor(BufferedImage image, boolean fill) {

		BufferedImage image2 = ImageAlphaFilter.makeColorsTransparent(image, new int[] { 0, 0, 0xFF000000 });
		//Render with the right color
		if (!fill)
			return image2;

		BufferedImage image3 = new BufferedImage(image2.getWidth(), image2.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image3.createGraphics();
		g2.setColor(new Color(fillColor));
		g2.fillRect(0, 0, image2.getWidth(), image2.getHeight());
		g2.setComposite(AlphaComposite.DstIn);
		g2.drawImage(image2, 0, 0, null);
		g2.dispose();
		return image3;
	}
	
	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		penColor = new Color(fillColor);
		resultPanel.repaint();
	}
	
	
	/**
	 * Builds the export in this order: a copy of the base image, the ROIs if the ROI panel is
	 * visible and not empty, the shapes recolored to fillColor and blended at imageOpacity, and
	 * then the mask at maskOpacity when maskVisible. It does nothing without a base image.
	 */
	public void exportComposite() {
		if (baseImage == null)
			return;
		BufferedImage imageToSend = ImageUtils.copyImg(baseImage); 
		if (roiPanel.isVisible() && !roiPanel.isEmpty()) {
			Graphics2D g2 = imageToSend.createGraphics();
			roiPanel.drawAllROIs(g2);
			g2.dispose();
		}

		BufferedImage ovrl = createWhiteMask();

		//Render with the right color
		if (ovrl != null) {
			int width = ovrl.getWidth();
			int height = ovrl
					.getHeight();
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					if ((ovrl.getRGB(i, j) & 0xFFFFFF) != 0) {
						ovrl.setRGB(i, j, fillColor);
					}
					else
						ovrl.setRGB(i, j, 0x0);
				}
			}
			imageToSend = new ImageBlender().blend(imageToSend, ovrl, imageOpacity, 0);
		}

		if (maskVisible) {

			imageToSend = new ImageBlender().blend(imageToSend, maskImage, maskOpacity, 0);
		}
		ImageUtils.sendImage(imageToSend);

	}
	
	/**
	 * Return the stroke history
	 */
	public StrokeHistory getHistory() {
		return history;
	}
	
	public void clearHistory() {
		history.clear();
	}
	
	/**
	 * Copy part of the processedImage image.
	 * The bounding rectangle parameter represent the part to be copied on the snapshot.
	 */
	public ImageSnapshot snapshotProcessed( Rectangle boundingRect ) {
		ImageSnapshot is = new ImageSnapshot();
		is.copyFrom( processedImage,boundingRect);
		return is;
	}
	
	public ImageSnapshot snapshotBase( Rectangle boundingRect ) {
		ImageSnapshot is = new ImageSnapshot();
		is.copyFrom( baseImage,boundingRect);
		return is;
	}
	
	
	/**
	 * Restore the snapshot on the processedImage image
	 * after making its black pixels transparent and optionally applying the fill color.
	 * 
	 */
	public void restoreSnapshot( ImageSnapshot snapshot, boolean fill) {

		// The snapshot goes through the same conversion as setProcessedImage, so a restored region
		// matches the color handling of the rest of the layer.
		snapshot.setImage(applyFillColor(snapshot.getImage(), fill));
		snapshot.pasteInto(processedImage);
		repaint();
	}
	
	/**
	 * Restore the snapshot on the base image 
	 */
	public void fillSnapshot(ImageSnapshot snapshot) {
		snapshot.pasteInto(baseImage);
	}
	
	
	public boolean getLocked() {
		return locked;
	}
	
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * Set the mask image, shifted by the given offsets.
	 * The given colors are made transparent.
	 */
	public void setMask(BufferedImage im, int offsetX,int offsetY,int... colorsToRemove) {
		// The offsets are stored even when im is null; they feed mouse mapping and layout, but the
		// transform is rebuilt only by setOffset or setZoom.
		this.offsetX=offsetX;
		this.offsetY=offsetY;
		if (im == null) {
			maskImage = null;
			return;
		}
		
		BufferedImage temp = im;
		// Nonzero offsets pad the image at the top-left: a 100x80 image with offsets (10, 5)
		// becomes a 110x85 RGB image with the original drawn at (10, 5).
		if ( (offsetX!=0) || (offsetY!=0)) {
			int mX = im.getWidth()+offsetX;
			int mY = im.getHeight()+offsetY;
			BufferedImage bb = new BufferedImage(mX,mY,BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = bb.createGraphics();
			g2.drawImage(im, offsetX, offsetY, null);
			g2.dispose();
			temp = bb;
		}

		maskImage = ImageAlphaFilter.makeColorsTransparent(temp,colorsToRemove);
		
	}

	public void resetOffset() {
		offsetX=0;
		offsetY=0;
		repaint();
	}
	public void clearMask() {
		maskImage = null;
	}
	
	/**
	 * Hiding also drops maskImage, so showing the mask again needs a new setMask call.
	 */
	public void setMaskVisible(boolean activate) {
		maskVisible = activate;
		if (!activate)
			maskImage = null;
	}
	
	/**
	 * The base image sits on DEFAULT_LAYER beneath the four PALETTE_LAYER panels, which are
	 * non-opaque so the lower layers show through.
	 */
	private void initPanels() {
		
		cursorPanel.setOpaque(false);
		maskPanel.setOpaque(false);
		resultPanel.setOpaque(false);
		roiPanel.setOpaque(false);

		add(imagePanel,JLayeredPane.DEFAULT_LAYER);
		add(cursorPanel,JLayeredPane.PALETTE_LAYER);
		add(resultPanel,JLayeredPane.PALETTE_LAYER);
		add(maskPanel,JLayeredPane.PALETTE_LAYER); 
		add(roiPanel,JLayeredPane.PALETTE_LAYER);
		
		updateLayout();
	}
	
	private void initLayout() {
		/*----------------------------------Principal panel -------------------------------------*/

		this.setBackground(UIManager.getDefaults().getColor("Panel.background"));

		GroupLayout layeredPanelLayout = new GroupLayout(this);
		this.setLayout(layeredPanelLayout);
		layeredPanelLayout.setHorizontalGroup(layeredPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 290, Short.MAX_VALUE));
		layeredPanelLayout.setVerticalGroup(layeredPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 214, Short.MAX_VALUE));
			
	}
	
	public Point getCursorLocation() {
		return new Point((int)Math.rint(cursorX),(int)Math.rint(cursorY) );
	}

	/**
	 * True if the displayed image is a stack
	 */
	public boolean isStackImage() {
		if (baseImage == null)
			return false;
		if ( (baseImage instanceof MyBufferedImage) &&
			(( (MyBufferedImage) baseImage ).isStack() == true))
			return true;
		return false;
	}
	
	public ImageEditorPanel() {
		
		initLayout();
		initPanels();
		
		setFocusable(true); //accept focus
		requestFocus();
		
		/*------ Creates a default blank image ------*/
		BufferedImage temp = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
		setBaseImage(temp);
		transform.scale(zoom, zoom);
	}

	public ImageEditorPanel(BufferedImage image) {
		this();
		setBaseImage(image);
	}

	/**
	 * Fit the displayed image to the given size
	 */
	public void fitZoom(int jdiW,int jdiH) {
		// A 35-pixel margin is taken off both sizes, then the smaller ratio is used so the whole
		// image fits. For example, 835x635 with a 512x512 image gives 1.5625 and 1.171875, so the
		// zoom becomes 1.171875.
		jdiW-=35;
		jdiH-=35;

		if (baseImage != null) {
			double xF = (double) jdiW/(double)baseImage.getWidth();
			double yF = (double) jdiH/(double)baseImage.getHeight();
			if (Math.min(yF, xF) == xF)
				setZoom(xF);
			else
				setZoom(yF);
		}
	}
	
	public void resizePanels(int realX, int realY) {

		// Gives the pane and every layer the same bounds, then turns autoResize off so
		// updateLayout leaves the bounds alone until a zoom, offset or base-size change.
		setBounds(0, 0, realX, realY);
		cursorPanel.setBounds(0, 0, realX, realY);
		resultPanel.setBounds(0, 0, realX, realY);
		imagePanel.setBounds(0, 0, realX, realY);
		maskPanel.setBounds(0, 0, realX, realY); 
		roiPanel.setBounds(0, 0, realX, realY);
		autoResize=false;
	}
	
	/**
	 * Pins the size, preferred, minimum and maximum size of the pane and every layer to one
	 * dimension, so layout managers cannot stretch any layer away from the image size.
	 */
	public void resizeAll(int realX, int realY) {

		applySize(this,realX,realY);
		applySize(resultPanel,realX,realY); 
		applySize(cursorPanel,realX,realY);
		applySize(imagePanel,realX,realY);
		applySize(maskPanel,realX,realY);
		applySize(roiPanel,realX,realY);
		
	}
	
	private void applySize( Component panel, int realX, int realY ) {
	    Dimension size = new Dimension(realX,realY);
		panel.setSize(size);
		panel.setPreferredSize(size);
		panel.setMinimumSize(size);
		panel.setMaximumSize(size);
	}
	
	private void updateLayout() {
		if (baseImage != null) {
			// The panel covers the shifted image: a width of 512 with offsetX 128 at zoom 1.2
			// gives rint(640 * 1.2) = 768.
			int realX   = (int) Math.rint((baseImage.getWidth()+offsetX)*zoom);
			int realY   = (int) Math.rint((baseImage.getHeight()+offsetY)*zoom);
			
			if (autoResize) {
				resizePanels(realX, realY);
			}
			
			resizeAll(realX, realY);
		}
	}
	
	/**
	 * Set image display offsets
	 */
	public void setOffset(int offsetX,int offsetY) {
		this.offsetX=offsetX;
		this.offsetY=offsetY;
		updateTransform();
	}
	
	public void setZoom( double newZoomFactor) {
		zoom = newZoomFactor;
		updateTransform();
	}
	
	/**
	 * Scale is applied before translate, so the offsets are in image pixels and image x lands at
	 * (x + offsetX) * zoom. The mouse handlers invert this, and the ROI panel gets the same zoom.
	 */
	private void updateTransform() {
		transform = new AffineTransform();
		transform.scale(zoom, zoom);
		transform.translate(offsetX,offsetY);
		roiPanel.setZoom(zoom);
		if (baseImage != null) {
			autoResize=true;
			updateLayout();
		}
	}
	
	public void setOutlineMode(boolean outline) {
		this.outlineMode= outline;
	}
	
	public void setStrokeWidth( float w ) {

		// Also updates brushRadius through updateCursor; the canvas picks up the new stroke at the
		// next press.
		strokeWidth = w;
		stroke =  new BasicStroke(strokeWidth,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		updateCursor();
	}

	public Point getPressPoint() {
		return pressPoint;
	}

	public Point getDragPoint() {
		return dragPoint;
	}
	/**
	 * 
	 * For test purpose
	 */
	public static void main(String[] args) {
		//Standalone test
		final 	JFrame frame 					= new JFrame("Test advanced image panel");
		final 	ImageEditorPanel jdiPanel 	= new ImageEditorPanel();
		jdiPanel.setStrokeWidth(10.0f);
		jdiPanel.setFillColor(0xFFFF00);
		jdiPanel.setZoom(1.2); 
		jdiPanel.setOffset(256, 256);
		jdiPanel.setOffset(128,  0);
		
		jdiPanel.setChannelFlags(false, true, false, true);
		
		jdiPanel.setBaseImage(ImageUtils.loadSampleImage(ImageEditorPanel.class));
		
		jdiPanel.startRefreshTimer();
		
		jdiPanel.addMouseListener(jdiPanel);
	    jdiPanel.addMouseMotionListener(jdiPanel);
	    
		
		frame.add(jdiPanel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		
		frame.addWindowListener( new ImageEditorWindowListener( jdiPanel ) );
		
		frame.setVisible(true);
	} 



	/**
	 * True if at least one color channel is disabled
	 */
	private boolean isChannelFiltered() {
		return (   (redChannel==false) ||  (greenChannel==false ) || ( blueChannel==false) );
	}

	private boolean isSingleChannel() {
		int numChan = 0;
		if ( redChannel==true)
			numChan ++;
		if ( greenChannel==true)
			numChan ++;
		if ( blueChannel==true)
			numChan ++;
		return (numChan==1);
	}
	/**
	 * Removes every mouse and motion listener, not only this one, then re-adds only this panel
	 * when enabled; other listeners are not restored.
	 */
	public void setMouseEnabled(boolean enabled) {

		MouseListener listeners[] = getMouseListeners();
		for( MouseListener listener : listeners)
			removeMouseListener(listener);

		MouseMotionListener motionlisteners[] = getMouseMotionListeners();
		for( MouseMotionListener listener : motionlisteners)
			removeMouseMotionListener(listener);
	
		if( enabled) {
			addMouseListener( this);
			addMouseMotionListener( this);
		}
		else {
			removeMouseMotionListener( this );
			removeMouseListener(this);
		}
	}
	
	/**
	 * Change the current pen color.
	 * This is the color of the pixel added to the shape at mouse pressed / pen down event.
	 */
	public void setPenColor( Color penColor) {
		// penColor is static, so this changes the pen of every instance from its next press.
		this.penColor = penColor;
	}
	
	public void setMode( int newMode) {
		mode = newMode;
	}
	
	public BufferedImage getBaseImage() {
		return baseImage;
	}
	 /**
	  * Set the baseImage (original or background image)
	  * The given image can be coloured or grayscaled image
	  */
	public final void setBaseImage( BufferedImage image) {

		// History is cleared even when image is null, while the rest of the method is skipped in
		// that case.
		history.clear();
        
		if (image != null) {
		
			if (baseImage != null) {
				if ((baseImage.getWidth()!=image.getWidth()) || (baseImage.getHeight()!=image.getHeight()) )
					autoResize=true;
				baseImage.flush();
			}

			if (ImageUtils.is16Bits(image))
				image = ((MyBufferedImage)image).get8BitsImage();
			
		if (isChannelFiltered()) {

			baseImage = ImageColors.RGB2R_G_B( image,redChannel,greenChannel,blueChannel);
			// With exactly one channel kept and forceWhite on, the RGB2R_G_B result is replaced by
			// forceWhite applied to the input image.
			if ((forceWhite == true) && isSingleChannel()) {
				baseImage = ImageColors.forceWhite( image,redChannel,greenChannel,blueChannel);
			}
		} else {
			
			baseImage = ImageUtils.copyImg(image);
		}
	
		// A blank ARGB layer is created the first time and whenever the base image size changes.
		if ((baseImage != null) && ((processedImage==null) || (processedImage.getWidth()!=baseImage.getWidth())
				|| (processedImage.getHeight()!=baseImage.getHeight())) ) {
			//instantiate a blank processedImage layer
			processedImage = new MyBufferedImage(baseImage.getWidth(), baseImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
			// The blank layer goes through setProcessedImage to get a canvas and the color
			// conversion; strokes already drawn are lost whenever the size changes.
			setProcessedImage(processedImage,false);
		}
		updateLayout();
		image.flush();
		repaint();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {  

		if( locked )
			return;

		// The right button or Ctrl selects eraseColor; any other press selects the static
		// penColor.
		if (SwingUtilities.isRightMouseButton(e)) {
			activeColor = eraseColor;
		} else {
			if (e.isControlDown())
				activeColor = eraseColor;
			else
				activeColor = penColor;
		}
	
		// Converts panel to image coordinates. At zoom 2 with offsetX 10, a press at x = 45 gives
		// rint(12.5) = 12, since rint rounds halves to even.
		pressX = (int) Math.rint(e.getX()/zoom-offsetX);
		pressY = (int) Math.rint(e.getY()/zoom-offsetY);
		
		history.add( new Point(pressX,pressY));
		
		lastX = pressX;
		lastY = pressY;
		
		pressPoint = new Point( pressX, pressY );
		cursorX = pressX;
		cursorY = pressY;

			// Nothing is drawn without a drawing layer, though the history and press point are
			// still recorded.
			if (canvas != null) {
				try {
					// pickedColor is static and comes from the base image; a press outside the
					// image throws from getRGB, and the old color is kept.
					pickedColor = new Color(baseImage.getRGB(pressX, pressY));
				} catch (Exception ex) {
					//the point may lie outside the image
				}

				if (mode == MODE_PEN) {
					// The stroke and color set here stay on the canvas for the drags that follow.
					Line2D.Double line = new Line2D.Double(pressX, pressY, pressX, pressY);
					canvas.setStroke(stroke);
					canvas.setColor(activeColor); //May erase
					canvas.draw(line);
					repaint();
				} else if (mode == MODE_ERASE) {

					Line2D.Double line = new Line2D.Double(pressX, pressY, pressX, pressY);
					canvas.setStroke(stroke);
					canvas.setColor(activeColor);
					canvas.draw(line);
					repaint();
				}
			}
	}

	@Override
	public void mouseDragged(MouseEvent e) { 

		if( locked)
			return;

		dragX = (int) Math.rint(e.getX()/zoom-offsetX);
		dragY = (int) Math.rint(e.getY()/zoom-offsetY);
		dragPoint = new Point( dragX, dragY );
		cursorX = dragX;
		cursorY = dragY;

		if (canvas != null) {

			if (mode==MODE_PEN) {
				// Draws from the previous point with the canvas state set on press, so fast drags
				// still give a continuous line.
				canvas.drawLine(lastX, lastY, dragX, dragY);

				repaint();
			} else if (mode == MODE_ERASE) {
				canvas.drawLine(lastX, lastY, dragX, dragY);
				repaint();
			}
		}

		lastX = dragX;
		lastY = dragY;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (baseImage != null) {
			dragX = (int) Math.rint(e.getX() / zoom - offsetX);
			dragY = (int) Math.rint(e.getY() / zoom - offsetY);
		}

		repaint();
	}

	/**
	 * Update the brush radius from the pen width and hide the system cursor
	 */
	public void updateCursor() {
		
		// The radius is half the stroke width with a floor of 1.5: width 10 gives 5, and width 2
		// gives 1.5.
		brushRadius = strokeWidth;
		if (brushRadius < 3)
			brushRadius = 3; //2 pixels circle is not very good...
		brushRadius/=2d;
		
		// A blank 15x15 ARGB image hides the system cursor, leaving the overlay circle as the
		// visible cursor.
		BufferedImage cimg = new BufferedImage(15, 15, BufferedImage.TYPE_INT_ARGB);
		
		setCursor( Toolkit.getDefaultToolkit().createCustomCursor(cimg, new Point(0, 0), "1 px cursor"));
	}

	public void resetCursor() {
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		updateCursor();
		cursorInside = true;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		resetCursor();
		cursorInside = false;
	}

	public int clickX;
	public int clickY;

	@Override
	public void mouseClicked(MouseEvent e) {
		clickX = (int) Math.rint(e.getX() / zoom - offsetX);
		clickY = (int) Math.rint(e.getY() / zoom - offsetY);
		if ((e.getClickCount() == 2) && (SwingUtilities.isLeftMouseButton(e) == true)) {

			if (JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(),
					new JLabel("Double click detected. Do you want to fill the shape ?"), "Warning",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
				// The fill works on a two-tone mask built from the drawing layer; the result
				// replaces the layer and is recolored with fillColor.
				BufferedImage im = createWhiteMask();
				if (im == null)
					return;
				// fill
				FloodFill ff = new FloodFill();
				// Fills the clicked region with 0 and then with 0x00FFFFFF; the delete branch
				// below runs the same two fills in the reverse order.
				ff.fill(im, clickX, clickY, 0);
				ff.fill(im, clickX, clickY, 0x00FFFFFF);
				setProcessedImage(im,true); //reapply fill color on the new shape
			}
		}

		//Erase it
		if ((e.getClickCount() == 2) && (SwingUtilities.isRightMouseButton(e) == true)) {

			if (JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(),
					new JLabel("Double click detected. Do you want to delete the shape ?"), "Warning",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {

				//fill
				BufferedImage im = createWhiteMask();
				if (im == null)
					return;
				FloodFill ff = new FloodFill();
				ff.fill(im, clickX, clickY, 0x00FFFFFF);
				ff.fill(im, clickX, clickY, 0);
				setProcessedImage(im,true); //reapply fill color on the new shape
			}
		}
	}
	
	/**
	 * True to display the result image or false to hide it
	 * @param newVal
	 */
	public void setResultVisible(boolean newVal) {
		resultPanel.setVisible(newVal);
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {

		if( locked)
			return;
		
		if ( baseImage == null)
			return;
	
		cursorX = (int) Math.rint(e.getX()/zoom-offsetX);
		cursorY = (int) Math.rint(e.getY()/zoom-offsetY);
		cursorPanel.repaint();
	}
	
	public void startRefreshTimer() {
		
		scheduler.scheduleAtFixedRate(this, 0, refreshPeriodMs, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Reruns the current layer through setProcessedImage with fill on, recoloring every visible
	 * stroke in the current fillColor; with no layer, it clears.
	 */
	public void reapplyEffects() {
		//alpha
		setProcessedImage(processedImage,true);
	}

	@Override
	public void run() {
		//nothing to do on each tick
	}
	
	/**
	 * Takes effect only at the next setBaseImage.
	 */
	public void setChannelFlags(boolean useRed,boolean useGreen,boolean useBlue, boolean force) {
		redChannel = useRed;
		greenChannel = useGreen;
		blueChannel = useBlue;
		forceWhite = force;
	}
}
