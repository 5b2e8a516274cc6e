/*
 * Shows a base image over a blank same-size ARGB drawing layer, turns clicks into colour picks for
 * two buttons, and renders a magnified preview. setButtons must supply the two buttons before
 * clicks do anything beyond the parent panel's handling. run reads the cursor, zoom and both
 * images kept by the parent panel, writes a pixel readout to the analyzer's label and sends a
 * two-part preview to the analyzer's magnifierView.
 */
package GUIs;

import Commons.MyBufferedImage;
import Commons.PaintedButton;
import Dialogs.ImageEditorPanel;
import obfuscated.ImageUtils;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

class MagnifierDialog extends ImageEditorPanel
{
	/**
	 * Extra magnification multiplied with the panel zoom; at zoom 1 a 175-pixel preview side
	 * covers (int)(175/1.5) = 116 image pixels.
	 */
	double scale = 1.5;
	private PaintedButton firstButton;
	private PaintedButton secondButton;
	/**
	 * Counts applied colour picks: an even count sends the next pick to the first button, an odd
	 * count to the second, and the count grows only when a colour is applied.
	 */
	int toggleCount = 0;

	final TissueAnalyzer analyzer;

	MagnifierDialog(TissueAnalyzer mf)
	{
		super();
		this.analyzer = mf;
	}

	/**
	 * Shows the image, with a blank drawing layer of its size.
	 */
	public void setImage(BufferedImage image)
	{
		setBaseImage(image);
		setProcessedImage(new MyBufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB), false);
	}

	/**
	 * The image pixel last pressed, null before any press.
	 */
	public Point getSelectedPoint()
	{
		return pressPoint;
	}

	@Override
	public void setButtons(Object... buttons)
	{
		// Reads exactly the first two arguments as PaintedButtons; fewer throw
		// ArrayIndexOutOfBoundsException, another type throws ClassCastException, and extra
		// arguments are ignored.
		this.firstButton = (PaintedButton) buttons[0];
		this.secondButton = (PaintedButton) buttons[1];
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);

		if(firstButton == null || secondButton == null) return;

		// the clicked colour goes alternately to the first and second button, unless it equals the other button's colour
		try
		{
			int val = baseImage.getRGB(clickX, clickY);

			// Pixels equal to 0 or 16777215 are never picked and leave the count unchanged.
			if(val != 0 && val != 16777215)
			{
				if(toggleCount % 2 == 0)
				{
					// Only the very first pick skips the comparison. Trace: count 0 takes red for
					// the first button, count 1 refuses red again, then a green pick goes to the
					// second button and the count becomes 2.
					if(toggleCount != 0)
					{
						if(val != secondButton.getColor())
						{
							firstButton.setColor(val);
							toggleCount++;
						}
					}
					else
					{
						firstButton.setColor(val);
						toggleCount++;
					}
				}
				else
				{
					if(val != firstButton.getColor())
					{
						secondButton.setColor(baseImage.getRGB(clickX, clickY));
						toggleCount++;
					}
				}
			}
		}
		catch(Exception e2)
		{
			// An exception, such as a click outside the image bounds, is printed and the click is
			// otherwise ignored.
			e2.printStackTrace();
		}
	}

	public void showPixelValues(final int x, final int y, Point startPoint, Point endPoint)
	{
		if(analyzer.pixelInfoLabel == null || baseImage == null) return;

		int val = baseImage.getRGB(x, y);
		// Channels come from the packed int with alpha dropped; Val is the low 24 bits as one
		// decimal number, so R=1, G=0, B=0 reads Val: 65536.
		int valR = (val >> 16) & 255;
		int valG = (val >> 8) & 255;
		int valB = val & 255;
		int value = val & 16777215;

		String strR, strG, strB, strVal;
		// Each channel is left-padded with zeros to three digits, e.g. 7 becomes 007 and 42
		// becomes 042.
		if(valR < 10) strR = "00" + valR;
		else if(valR < 100) strR = "0" + valR;
		else strR = "" + valR;
		if(valG < 10) strG = "00" + valG;
		else if(valG < 100) strG = "0" + valG;
		else strG = "" + valG;
		if(valB < 10) strB = "00" + valB;
		else if(valB < 100) strB = "0" + valB;
		else strB = "" + valB;
		strVal = "" + value;

		analyzer.pixelInfoLabel.setText("<html> X: " + x + " Y: " + y + " <font color=\"red\"> R=" + strR + "</font><font color=\"green\"> G=" + strG + "</font><font color=\"blue\"> B=" + strB + "</font><font color=\"black\">  Val: " + strVal + "</font></html>");
	}

	//Magnifier
	@Override
	public void run()
	{
		// Any exception while building a frame ends in the empty catch below, so that frame is
		// simply not shown.
		try
		{
			if(cursorInside)
			{
				showPixelValues((int) Math.rint(cursorX), (int) Math.rint(cursorY), pressPoint, dragPoint);
				// Stroking a zero-length line gives the footprint of the current pen, whose bounds
				// later size the yellow outline.
				Stroke stroke = canvas.getStroke();
				Line2D.Double path = new Line2D.Double(0, 0, 0, 0);

				Shape shap = stroke.createStrokedShape(path);
				int sx = 175;
				int sy = 175;
				// The source window side is (int)(175/(zoom*scale)) and starts half a side before
				// the cursor, clamped at 0. Example: zoom 1 and cursorX 50 give side 116 and 50 -
				// 58 = -8, so xa becomes 0.
				int xa = Math.max((int) Math.rint(cursorX - (int) (sx / (zoom * scale)) / 2.0), 0);
				int ya = Math.max((int) Math.rint(cursorY - (int) (sy / (zoom * scale)) / 2.0), 0);
				// Shifts the window back so it ends at the image's right edge; for an image
				// narrower than the window xa stays clamped at 0.
				if(xa + (int) (sx / (zoom * scale)) > baseImage.getWidth() - 1) xa = Math.max((int) (baseImage.getWidth()) - (int) (sx / (zoom * scale)), 0);
				if(ya + (int) (sy / (zoom * scale)) > baseImage.getHeight() - 1) ya = Math.max(baseImage.getHeight() - (int) (sy / (zoom * scale)), 0);
				BufferedImage subimage, subimage1;
				// After the clamping above, this holds only when the image is narrower or shorter
				// than the window; two blank 175 by 175 images then replace both views.
				if(xa + (int) (sx / (zoom * scale)) > baseImage.getWidth() || ya + (int) (sy / (zoom * scale)) > baseImage.getHeight())
				{
					subimage = new MyBufferedImage(sx, sy, BufferedImage.TYPE_INT_RGB);
					subimage1 = new MyBufferedImage(sx, sy, BufferedImage.TYPE_INT_RGB);
				}
				else
				{
					subimage = baseImage.getSubimage(xa, ya, (int) (sx / (zoom * scale)), (int) (sy / (zoom * scale)));
					subimage1 = ImageUtils.copyImg(this.processedImage.getSubimage(xa, ya, (int) (sx / (zoom * scale)), (int) (sy / (zoom * scale))));

					// black pixels of the processed view show the base image instead
					int xx, yy;
					xx = subimage.getWidth();
					yy = subimage.getHeight();
					for(int x = 0; x < xx; x++)
					{
						for(int y = 0; y < yy; y++)
						{
							int bit = subimage1.getRGB(x, y);
							// The test masks off alpha, so any pixel whose colour bits are zero
							// takes the base pixel, whatever its alpha.
							if((bit & 16777215) == 0) subimage1.setRGB(x, y, subimage.getRGB(x, y));
						}
					}
				}
				AffineTransform affineTransform = new AffineTransform();
				affineTransform.scale(zoom * scale, zoom * scale);
				// Nearest-neighbour scaling keeps each image pixel a sharp block; at factor 1.5
				// the 116 source pixels fill 174 of the 175 destination pixels.
				AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				BufferedImage subimage1filtered = affineTransformOp.filter(subimage, new MyBufferedImage(sx, sy, baseImage.getType()));

				// red cross at the cursor position
				int color = 255 << 16;
				// Cross pixels sit at the middle of the cursor's magnified pixel and its four
				// neighbours, e.g. cursorX - xa = 10 at factor 1.5 gives x = (int)(10.5 * 1.5) =
				// 15.
				subimage1filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color);
				subimage1filtered.setRGB((int) ((cursorX - xa - 1 + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color);
				subimage1filtered.setRGB((int) ((cursorX - xa + 1 + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color);
				subimage1filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 1 + 0.5) * (zoom * scale)), color);
				subimage1filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya - 1 + 0.5) * (zoom * scale)), color);
				BufferedImage subimage12filtered = affineTransformOp.filter(subimage1, new MyBufferedImage(sx, sy, baseImage.getType()));


				int color1 = 255 << 16;
				subimage12filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color1);
				subimage12filtered.setRGB((int) ((cursorX - xa - 1 + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color1);
				subimage12filtered.setRGB((int) ((cursorX - xa + 1 + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 0.5) * (zoom * scale)), color1);
				subimage12filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya + 1 + 0.5) * (zoom * scale)), color1);
				subimage12filtered.setRGB((int) ((cursorX - xa + 0.5) * (zoom * scale)), (int) ((cursorY - ya - 1 + 0.5) * (zoom * scale)), color1);

				Graphics2D g = subimage1filtered.createGraphics();
				g.setColor(Color.YELLOW);
				Rectangle res = shap.getBounds();
				// The outline is the pen footprint magnified by the same factor and centred on the
				// cursor, drawn only on the base view.
				g.draw(new Ellipse2D.Double((cursorX - xa) * (zoom * scale) - (res.getWidth() - 1) * (zoom * scale) / 2 + 0.5, (cursorY - ya) * (zoom * scale) - (res.getHeight() - 1) * (zoom * scale) / 2, res.getWidth() * (zoom * scale), res.getHeight() * (zoom * scale)));
				g.dispose();

				// base view on top, processed view below
				BufferedImage subimage2 = new MyBufferedImage(subimage12filtered.getWidth(), subimage12filtered.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = subimage2.createGraphics();

				g2.drawImage(subimage1filtered, 0, 0, null);
				g2.drawImage(subimage12filtered, 0, (subimage1filtered.getHeight()), null);
				g2.dispose();
				// An AWTException from the view is printed, and that frame is not shown.
				try {analyzer.magnifierView.showImage(subimage2);}
				catch(AWTException ex) {System.out.println(ex);}
			}

		}
		catch(Exception e1)
		{
		}
	}
}
