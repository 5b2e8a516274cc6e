package Dialogs;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;

import obfuscated.ImageUtils;

/**
 * Needs the Robot created in setUp: if its creation fails, robot stays null and run throws on its
 * first pixel read.
 */
@SuppressWarnings("serial")
public class PixelColorPickerFrame
extends      JFrame
implements   KeyListener, Runnable
{
	
	// Undecorated, always-on-top frame that shows the coordinates
	// and the color of the pixel at the current pointer location,
	// refreshed by a background thread until escape is pressed

	public PixelColorPickerFrame(){
		setUp();
	}
	public void setUp() {
		try {
			robot  = new Robot();
		} catch (AWTException e) {
		}

		setUndecorated(true);

		// Placeholder text sized for the widest expected content, so pack gives the frame room for
		// the live updates.
		infoLabel.setText("<html>10000;10000hjdjasdga<br>bob<br>bob<br>bob<br>bob");
		getContentPane().add(infoLabel);

		pack();

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

		// Centres the frame on the screen; for example a 1920 pixel wide screen and a 200 pixel
		// frame give x = 860.
		centerX = (int)(size.getWidth()  - getWidth()) /2;
		centerY = (int)(size.getHeight() - getHeight())/2;
		setLocation(centerX, centerY);

		addWindowListener(new WindowCloseHandler(this));

		addMouseListener      (new DragStartHandler(this));
		addMouseMotionListener(new DragMoveHandler (this));

		// Close the window when the
		// escape key is pressed.
		addKeyListener(this);

		setAlwaysOnTop(true);
		setVisible(true);

		// Focus is needed so that the key listener receives the escape key.
		requestFocus();
	}

	//--------------------------------------------------------------------------------------------

	/**  Starts the update thread if it is not already running.
     @see   #stopThread()
	 */

	public void startThread() {
		// Guards against starting a second update thread.
		if (thread == null) {
			thread = new Thread(this);

			// This will call the run( ) method
			// of this class.
			thread.start();
		}
	}

	//--------------------------------------------------------------------------------------------

	/**  Drops the reference to the update thread.
	 */

	public void stopThread() {
		// This only drops the reference; the loop in run ends only through stopRequested.
		if (thread != null) {
			thread = null;
		}
	}

	//--------------------------------------------------------------------------------------------

	/**  When escape is pressed, stop updating and close the window.
	 */

	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()) {
		// Setting the flag ends the run loop on its next pass; the case then falls through to the
		// default break, with no further effect.
		case KeyEvent.VK_ESCAPE:
			stopRequested = true;
			dispose( );

		default:
			break;
		}
	}

	//--------------------------------------------------------------------------------------------

	/**  Ignores key releases
	 */

	public void keyReleased(KeyEvent e) {
	}

	//--------------------------------------------------------------------------------------------

	/**  Requests the focus when a key is typed
	 */

	public void keyTyped(KeyEvent e) {
		requestFocus();
	}

	//--------------------------------------------------------------------------------------------

	/**  Implement the Runnable interface for a thread. Updates the label with the
     pointer position and the pixel color until a stop is requested.
	 */

	@SuppressWarnings("deprecation")
	public void run() {
		// Runs at the lowest priority so that sampling does not compete with the user interface.
		thread.setPriority(Thread.MIN_PRIORITY);

		while (!stopRequested) {

			Point p= null;
			try{
				p= ImageUtils.getMouseLocation();
			}catch (Exception e){
				// do nothing
			}

			// If the pointer position cannot be read, the pass is retried at once without
			// sleeping.
			if( p == null) continue;


			Color pixelColor= robot.getPixelColor(p.x, p.y);


			int r = pixelColor.getRed( ) ;
			int g = pixelColor.getGreen( );
			int b = pixelColor.getBlue( );

			
			String colorName =  ImageUtils.getColorName( r,g,b) ;
			infoLabel.setText( 
					"<html>" +
							""+ ImageUtils.create_number_of_the_appropriate_size( p.x, 6) 
							+ ";"+ ImageUtils.create_number_of_the_appropriate_size( p.y, 6) 
							+ "<br>" +pixelColor.getRGB( ) 
							+ "<br>" + (pixelColor.getRGB( ) & 0x00ffffff)
							+ "<br>" +"r="+r + " g=" + g + " b=" + b
							+ "<br>" + colorName);

			try { Thread.sleep( sleepMillis ); }
			catch (InterruptedException e) { }
		}
		// Clears the thread reference after the loop ends, so startThread can create a new one.
		this.stopThread();
	}
	Robot robot;
	Thread thread;
	// Label showing the position
	// and the color of the pixel.
	JLabel infoLabel = new JLabel( );
	// Constants and variables.
	int sleepMillis = 100;
	int centerX;
	int centerY;
	int dragStartX;
	int dragStartY;
	boolean stopRequested = false;
	static final long serialVersionUID = 4785333507481860778L;

	//--------------------------------------------------------------------------------------------

	public static void main(String args[]) {

		// Nothing here creates this frame; the test work happens in DialogLauncher on its own
		// thread.
		new Thread( new DialogLauncher()).start();
	}

}
