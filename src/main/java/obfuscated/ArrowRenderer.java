package obfuscated;

import Commons.MyBufferedImage;
import Commons.MyGraphics2D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.batik.svggen.SVGGraphics2D;

public class ArrowRenderer 
{
	
	/**
	 * Wing modes for drawLineWithArrowHeads and createArrowPath. The checks there only exclude
	 * modes, so any value other than 2, 3 and 4 draws both wings.
	 */
	public final static int BOTH_WINGS_LOOPED = 0;
	public final static int BOTH_WINGS = 1;
	public final static int LEFT_WING = 3;
	public final static int RIGHT_WING = 2;
	public final static int NO_WINGS = 4;
	/**
	 * Same value as NO_WINGS, so it passes exactly the same checks.
	 */
	public final static int NO_WINGS_ALT = 4;
	
	/**
	 * Draws a colored arrow on the image at from start point to end point.
	 * 
	 * @param image image to draw on
	 * @param x0 start point x value
	 * @param y0 start point y value
	 * @param x1 end point x value
	 * @param y1 end point y value
	 * @param arrow_length arrow length
	 * 
	 * @return BufferedImage
	 */
	public BufferedImage drawArrow(BufferedImage image, int x0, int y0, 
			int x1, int y1, float arrow_length, int color, boolean one_side)
	{ 
		// The Graphics is created and disposed here. The image is changed in place and the same
		// instance is returned.
		Graphics2D g = image.createGraphics();
		
		drawArrowHead(g, x0, y0, x1, y1, arrow_length, color, one_side);
		
		g.dispose();
		
		return image;	
	}
	
	/**
	 * Draws a white arrow on the image at from start point to end point.
	 * 
	 * @param image image to draw on
	 * @param x0 start point x value
	 * @param y0 start point y value
	 * @param x1 end point x value
	 * @param y1 end point y value
	 * @param arrow_length arrow length
	 * 
	 * @return BufferedImage
	 */
	public BufferedImage drawArrow(BufferedImage image, int x0, int y0, 
			int x1, int y1, float arrow_length, boolean one_side)
	{ 
		// Same as the colored overload, with the color fixed to white.
		Graphics2D g = image.createGraphics();
		
		drawArrowHead(g, x0, y0, x1, y1, arrow_length, Color.white.getRGB(), one_side);
		
		g.dispose();
		
		return image;	
	}
	
	/**
	 * Draws a colored arrow on the graphics 2D
	 * 
	 * @param g Graphics to paint on 
	 * @param x0 start point x value
	 * @param y0 start point y value
	 * @param x1 end point x value
	 * @param y1 end point y value
	 * @param arrow_length arrow length
	 * 
	 * @return Graphics2D
	 */
	public Graphics2D drawArrowHead(Graphics2D g, int x0, int y0, 
			int x1, int y1, float arrow_length, int color, boolean one_side)
	{ 
		// The arguments are (dx, dy) rather than (dy, dx), so ang is measured from the +y axis
		// toward +x and points from the tip (x1,y1) back toward (x0,y0). That is why projectY
		// supplies the x offsets and projectX the y offsets below.
		double ang = Math.atan2(x0 - x1, y0 - y1);
		g.setColor(new Color(color));
		// The shaft is drawn 2 pixels wide, then the stroke returns to 1 for the head outline.
		g.setStroke(new BasicStroke(2));
		g.drawLine(x1, y1, x0, y0);
		g.setStroke(new BasicStroke(1));
		Polygon p = new Polygon();
		// With arrow_length 2 the wings are w = 9 long and the notch point sits h = 5 back along
		// the shaft. Fractions are truncated.
		int w = 5 + (int)(2*arrow_length);
		int h = 3 + (int)arrow_length;
		p.addPoint(x1, y1);
		// Wing points lie w from the tip at 0.5 rad, about 28.6 degrees, off the shaft. For a
		// shaft running toward +y with w 9 this gives (x1+4, y1+7).
		p.addPoint(x1+projectY(w,ang+.5), y1+projectX(w,ang+.5));
		p.addPoint(x1+projectY(h,ang), y1+projectX(h,ang));
		// With one_side the second wing collapses onto the shaft, leaving a half head.
		if (!one_side)
			p.addPoint(x1+projectY(w,ang-.5), y1+projectX(w,ang-.5));
		else
			p.addPoint(x1+projectY(w,ang), y1+projectX(w,ang));
		// The polygon closes back at the tip, and drawPolygon then fillPolygon paints both the
		// outline and the interior.
		p.addPoint(x1, y1);
		g.drawPolygon(p);
		g.fillPolygon(p);
		
		return g;	
		
	}
	
	/**
	 * Builds the arrow along +y in local coordinates, then turns it to face (x2,y2) and moves it
	 * to (x1,y1). arrow_length is the half-width of the head, and the head is three times as long.
	 * With arrow_length 3 and hypo 30, the barb sits at (3, 21) and the tip at (0, 30). Values up
	 * to 3 are raised to 3.
	 */
	public Shape createArrowShape(Graphics2D g, double x1, double y1, 
			double x2, double y2, double arrow_length, boolean one_side)
	{ 
		if (arrow_length <= 3d)
			arrow_length = 3d;
		
		double extended_length = 3 * arrow_length;
		
		AffineTransform xform = new AffineTransform();
		// translate is set before rotate, so points are rotated first and then shifted. Swapping
		// the two calls would swing the arrow around the origin instead.
		xform.translate(x1, y1);
		
		
		double hypo = new Point2D.Double(x1,y1).distance(x2,y2);
		// Adding pi/2 turns the local +y axis onto the direction from (x1,y1) to (x2,y2).
		double angle = Math.atan2(y1-y2, x1-x2) + Math.PI / 2; 
		
		
        
		GeneralPath path = new GeneralPath();
		path.moveTo((float)0,(float) 0);
		
		// Coincident points give a path holding only the moveTo, so the shape is empty.
		if (x2 == x1 && y2 == y1)
			return xform.createTransformedShape(path);
			
		path.lineTo(0d, hypo - extended_length);
		path.lineTo(arrow_length, hypo - extended_length);
		path.lineTo(0, hypo);
		// Without the left barb, closePath runs from the tip straight back to the origin.
		if (!one_side)
		{
			path.lineTo(-arrow_length, hypo - extended_length);
			path.lineTo(0,hypo - extended_length);
		}
		path.closePath();
		
		xform.rotate(angle);
		
		return xform.createTransformedShape(path);
		
	}
	
	/**
	 * Same geometry as drawArrowHead, with a 1-pixel shaft. Antialiasing is switched on in g and
	 * stays on after return.
	 */
	public Graphics2D drawAntialiasedArrowHead(Graphics2D g, int x0, int y0, 
			int x1, int y1, float arrow_length, int color, boolean one_side)
	{ 
		
		double ang = Math.atan2(x0 - x1, y0 - y1);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(color));
		g.setStroke(new BasicStroke(1));
		g.drawLine(x1, y1, x0, y0);
		
		// For coincident points only the line is drawn. atan2(0,0) is 0, so a head there would
		// always point along +y.
		if (x1 == x0 && y1 == y0)
			return g;
		
		g.setStroke(new BasicStroke(1));
		Polygon p = new Polygon();
		int w = 5 + (int)(2*arrow_length);
		int h = 3 + (int)arrow_length;
		p.addPoint(x1, y1);
		p.addPoint(x1+projectY(w,ang+.5), y1+projectX(w,ang+.5));
		p.addPoint(x1+projectY(h,ang), y1+projectX(h,ang));
		if (!one_side)
			p.addPoint(x1+projectY(w,ang-.5), y1+projectX(w,ang-.5));
		else
			p.addPoint(x1+projectY(w,ang), y1+projectX(w,ang));
		p.addPoint(x1, y1);
		g.drawPolygon(p);
		g.fillPolygon(p);
		
		return g;	
		
	}
	
	/**
	 * 
	 * Fills a circle on MyGraphics2d object
	 * 
	 * @param g MyGraphics2d
	 * @param x1 x center location
	 * @param y1 y center location
	 * @param diam diameter
	 * @param stroke_width Stroke width
	 * @return MyGraphics2D
	 */
	public MyGraphics2D fillCircle(MyGraphics2D g, double x1, double y1, 
			double diam, float stroke_width, double rotation, boolean one_side)
	{ 
		// The bounding box starts one radius up and left of (x1,y1), so the circle is centered
		// there, and diam is the full diameter. Antialiasing stays on in g.
		Ellipse2D.Double circle = new Ellipse2D.Double(x1-diam/2d, y1-diam/2d, diam, diam);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(stroke_width));
		
		g.fill(circle);

		return g;
	}
	
	public MyGraphics2D fillRotatedSquare(MyGraphics2D g, double x1, double y1, 
			double diam, float stroke_width, double rotation, boolean one_side, double angle)
	{ 
		// Shrinks the side so the diagonal equals diam and the square fits inside the circle of
		// that diameter. A diam of 10 gives a side of about 7.07.
		diam = diam / Math.sqrt(2);
		Rectangle2D.Double square = new Rectangle2D.Double(x1-diam/2d, y1-diam/2d, diam, diam);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(stroke_width));
		AffineTransform tf = new AffineTransform();
		// angle is in radians, and the square turns about its own center.
		tf.rotate(angle, x1, y1);
		// setTransform replaces the whole transform of g. The reset below leaves the identity, not
		// whatever g held before the call.
		g.setTransform(tf);
		g.fill(square);
		tf = new AffineTransform();
		g.setTransform(tf);
		
		return g;
	}
	
	/**
	 * 
	 * Draws a filled square on MyGraphics2d object
	 * 
	 * @param g MyGraphics2d
	 * @param x1 x center location
	 * @param y1 y center location
	 * @param diam side of square
	 * @param stroke_width Stroke width
	 * @return MyGraphics2D
	 */
	public MyGraphics2D fillSquare(MyGraphics2D g, double x1, double y1, 
			double diam, float stroke_width, double rotation, boolean one_side)
	{ 
		// diam is the side length, and the square is centered on (x1,y1).
		Rectangle2D.Double square = new Rectangle2D.Double(x1-diam/2d, y1-diam/2d, diam, diam);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(stroke_width));
			
		g.fill(square);

		return g;
	}
	
	public MyGraphics2D fillRectangle(MyGraphics2D g, double x1, double y1, 
			double diam, float stroke_width, double rotation, boolean one_side)
	{ 
		// Builds the same centered square as fillSquare, with side diam.
		Rectangle2D.Double square = new Rectangle2D.Double(x1-diam/2d, y1-diam/2d, diam, diam);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(stroke_width));
			
		g.fill(square);

		return g;
	}
	
	/**
	 * 
	 * Draws a circle with four arrowheads on its outline
	 * 
	 * @param g Graphics2D
	 * @param x1 x center location
	 * @param y1 y center location
	 * @param diam diameter
	 * @param stroke_width Stroke width
	 * @param angle angular span of each arrowhead, in degrees
	 * @param one_side reverses the arrowhead direction if true
	 */
	public void drawRadialMarks(Graphics2D g, double x1, double y1, 
			double diam, float stroke_width, double angle, boolean one_side)
	{ 
		Ellipse2D.Double circle = new Ellipse2D.Double(x1-diam/2d, y1-diam/2d, diam, diam);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(stroke_width));
		
		g.draw(circle);
		
		
		g.setStroke(new BasicStroke(stroke_width));
		
		// Four marks at 0, 90, 180 and 270 degrees. x uses sin and y uses cos, so 0 degrees is
		// directly below the center on screen and 90 degrees is to its right.
		for (int d = 0; d < 360; d += 90) 
		{
			double ang = d * Math.PI / 180;
			// Each mark spans the chord between the points angle/2 degrees either side. With diam
			// 100 and angle 20 the chord is about 17 pixels.
			double x0 = x1 + (diam/2d) * Math.sin(ang - Math.toRadians((angle/2d))), y0 = y1 + (diam/2d) * Math.cos(ang - Math.toRadians(angle/2d));
			double x2 = x1 + (diam/2d) * Math.sin(ang + Math.toRadians((angle/2d))), y2 = y1 + (diam/2d) * Math.cos(ang + Math.toRadians(angle/2d));
			
			Shape shape = createArrowOutline(x0, y0, x2, y2, one_side);
			
			g.draw(shape);
		
			g.fill(shape);
		}
		
		
		
	}
	
	/**
	 * one_side swaps the ends, so the apex moves to the from point and the mark points the other
	 * way. Coordinates are truncated to int.
	 */
	public Shape createArrowOutline(double x_from, double y_from, double x_to, double y_to, boolean one_side)
	{
		Shape arrow = null;
		if (one_side)
			arrow = createArrowheadShape((int)x_to, (int)y_to, (int)x_from, (int)y_from);
		else
				arrow = createArrowheadShape((int)x_from, (int)y_from, (int)x_to, (int)y_to);
		return arrow;
	}
	
	/**
	 * Returns the arrowhead outline of the shape.
	 * 
	 * @param x0 beginning x location for drawing the line
	 * @param y0 beginning y location for drawing the line
	 * @param x1 end x location,
	 * @param y1 end y location
	 * @return an arrow (Shape)
	 */
	public Shape createArrowheadShape (int x0, int y0, int x1, int y1)
	{
		//The length of the line
		double length = Math.sqrt ((y0 - y1)*(y0 - y1) + (x0 - x1)*(x0-x1));
		
		//The angle of this line
		double angle = Math.atan2(y0 - y1, x0 - x1);
		
		//This is where the arrow left wing will go
		Point2D.Double left_wing;
		Point2D.Double right_wing;
		// The apex is the end point (x1,y1). Both wings are as long as the whole segment and open
		// 30 degrees either side toward (x0,y0), forming an equilateral triangle with sides equal
		// to the segment length. A zero-length segment yields a path with only a moveTo.
		Point intersection = new Point (x1, y1);
        
		GeneralPath path = new GeneralPath();
		path.moveTo((float)intersection.getX(),(float) intersection.getY());
		
		//Draw the arrow only if the line has a length. 
		if (length > 0)
		{
			//The angle between the wing and the arrow line. Fixed.
			double wing_angle = Math.toRadians(30f);
		
			//Draw the left wing.
			left_wing = offsetPoint (angle-wing_angle, length, intersection);
			path.lineTo(left_wing.x, left_wing.y);
			
			//Now the other wing, this one is -
			right_wing = offsetPoint(angle+wing_angle, length, intersection);
			path.lineTo(right_wing.x, right_wing.y);
			
			path.closePath();
		}
		
		return path;	
	}
	
	/**
	 * Extend this line length at this angle
	 * 
	 * @param angle - The angle along this line path
	 * @param length - The length
	 * @param origin - The starting point
	 * 
	 * @return The new end point.
	 */
	private Point2D.Double offsetPoint (double angle, double length, Point2D origin)
	{
		 double destX = origin.getX() + length*Math.cos(angle); 
	     double destY = origin.getY() + length*Math.sin(angle); 

	     return new Point2D.Double(destX, destY);
	}
	
	/**
	 * Draws a line with arrow wings at its end point.
	 * @param g - Graphics2D to draw on
	 * @param x0 - beginning x location for drawing the line
	 * @param y0 - beginning y location for drawing the line
	 * @param x1 - end x location
	 * @param y1 - end y location
	 * @param wing_mode - which wings to draw
	 * @param line_color - line color in RGB
	 * @param wing_color - arrow wing color in RGB
	 */
	public void drawLineWithArrowHeads(Graphics2D g, int x0, int y0, int x1, int y1, int wing_mode, int line_color, int wing_color)
	{
		// Short lines get shorter wings. Length 3 gives wing_length 1, and length 2 or less gives
		// 0 or less, so no wings are drawn.
		int wing_length = 4;
		
		//The length of the line
		int length = (int) Math.round (Math.sqrt ((y0 - y1)*(y0 - y1) + (x0 - x1)*(x0-x1)));
		
		//Shorten the wings if the line is too short
		if (length <= wing_length)
			wing_length = length-2;
		
		//The angle that the line makes
		double line_angle = Math.atan2(y0 - y1, x0 - x1);
		
		// line_angle points from the end back toward the start, so wings at plus or minus 30
		// degrees trail back along the line.
		Point start_point = new Point(x0, y0);
		Point end_point = new Point(x1, y1);
		
		
		//Draw the actual "line" part of the thing.
		g.setColor(new Color(line_color));
		g.draw(new Line2D.Double(start_point, end_point));

		if (wing_length > 0)
		{
			//set the wing color
			g.setColor(new Color(wing_color));
		
			//The angle our wings make with our line.
			double wing_angle = Math.toRadians(30f);
		
			//Wing one, wing out to the top if we're doing both or top only wings
			if (wing_mode != RIGHT_WING && wing_mode != NO_WINGS)
				g.draw(createWingLine(end_point, line_angle-wing_angle, wing_length));
		
			if (wing_mode != LEFT_WING && wing_mode != NO_WINGS)
				g.draw(createWingLine(end_point, line_angle+wing_angle, wing_length));

			//In looped mode, draw the wings again repeatedly.
			if (wing_mode == BOTH_WINGS_LOOPED)
			{
				// Redraws the same two wings 20 more times on top of the first pass. g keeps the
				// last color set.
				for (int i = 0; i < 20; i++)
				{
					//Draw it again in the same place to make it bolder.
					if (wing_mode != RIGHT_WING && wing_mode != NO_WINGS)
						g.draw(createWingLine(end_point, line_angle-wing_angle, wing_length));
					
					//Making it bolder
					if (wing_mode != LEFT_WING && wing_mode != NO_WINGS)
						g.draw(createWingLine(end_point, line_angle+wing_angle, wing_length));
				}
			}
		}
	}
	
	/**
	 * Builds the path of a line with arrow wings at its end point.
	 * @param x0 - beginning x location for drawing the line
	 * @param y0 - beginning y location for drawing the line
	 * @param x1 - end x location
	 * @param y1 - end y location
	 * @param wing_mode - which wings to add
	 */
	public GeneralPath createArrowPath(int x0, int y0, int x1, int y1, int wing_mode)
	{
		// Path counterpart of drawLineWithArrowHeads, with the same wing_length and wing_mode
		// rules. Pieces are appended with connect false, so each stays a separate subpath.
		int wing_length = 4;
		
		//The length of the line
		int length = (int) Math.round (Math.sqrt ((y0 - y1)*(y0 - y1) + (x0 - x1)*(x0-x1)));
		
		//Shorten the wings if the line is too short
		if (length <= wing_length)
			wing_length = length-2;
		
		//The angle that the line makes
		double line_angle = Math.atan2(y0 - y1, x0 - x1);
		
		Point start_point = new Point(x0, y0);
		Point end_point = new Point(x1, y1);
		
		GeneralPath path = new GeneralPath();
		path.moveTo((float)start_point.getX(),(float) start_point.getY());
    
		//Draw the actual "line" part of the thing.
		path.append(new Line2D.Double(start_point, end_point), false);

		if (wing_length > 0)
		{
			
			//The angle our wings make with our line.
			double wing_angle = Math.toRadians(30f);
			
			//Wing one, wing out to the top if we're doing both or top only wings
			if (wing_mode != RIGHT_WING && wing_mode != NO_WINGS)
				path.append(createWingLine(end_point, line_angle-wing_angle, wing_length), false);
		
			if (wing_mode != LEFT_WING && wing_mode != NO_WINGS)
				path.append(createWingLine(end_point, line_angle+wing_angle, wing_length),false);
		

			//In looped mode, append the wings again repeatedly.
			if (wing_mode == BOTH_WINGS_LOOPED)
			{
				// Looped mode appends 40 more wing segments, 42 in all, at identical positions.
				for (int i = 0; i < 20; i++)
				{
					//Draw it again in the same place to make it bolder.
					if (wing_mode != RIGHT_WING && wing_mode != NO_WINGS)
						path.append(createWingLine(end_point, line_angle-wing_angle, wing_length), false);
					
					//Making it bolder
					if (wing_mode != LEFT_WING && wing_mode != NO_WINGS)
						path.append(createWingLine(end_point, line_angle+wing_angle, wing_length), false);
				}
			}
		}
		return path;
	}
	
	/**
	 * Fans pairs of 5-pixel wings out from the end point at 0 to 19 degrees either side of the
	 * line, 40 segments in all. At 0 degrees both segments lie on the line itself.
	 */
	public GeneralPath createFanPath(int x0, int y0, int x1, int y1, float whiskers_length, int mode, boolean one_side)
	{
		//The angle that the line makes
		double line_angle = Math.atan2(y0 - y1, x0 - x1);
		
		Point start_point = new Point(x0, y0);
		Point end_point = new Point(x1, y1);
		
		GeneralPath path = new GeneralPath();
		path.moveTo((float)start_point.getX(),(float) start_point.getY());
    
		//Draw the actual "line" part of the thing.
		path.append(new Line2D.Double(start_point, end_point), false);

		for (int i = 0; i < 20; i++)
		{
		//The angle our wings make with our line.
			double wing_angle = Math.toRadians(i);
			
				path.append(createWingLine(end_point, line_angle-wing_angle, 5), false);
		
				path.append(createWingLine(end_point, line_angle+wing_angle, 5),false);
		}
		
		return path;
	}
	
	/**
	 * Returns the line from this point at the given angle and length.
	 * 
	 * @param origin The point to extend
	 * @param angle The angle along which to extend this point
	 * @param length The length by which to extend 
	 * @return A new line
	 */
	private Line2D createWingLine(Point2D origin, double angle, int length)
	{
		
		 // Segment of the given length starting at origin. Angle 0 points along +x.
		 double destX = origin.getX() + length*Math.cos(angle); 
	     double destY = origin.getY() + length*Math.sin(angle); 

	    
	     
	     return new Line2D.Double(origin.getX(), origin.getY(), destX, destY);
	}
	
	/**
	 * Returns the line and arrowhead outline of a filled arrow.
	 * 
	 * @param x0 beginning x location for drawing the line
	 * @param y0 beginning y location for drawing the line
	 * @param x1 end x location,
	 * @param y1 end y location
	 * @return an arrow (path)
	 */
	public GeneralPath createFilledArrowPath (int x0, int y0, int x1, int y1, float arrow_length, int value, boolean one_side)
	{
		//The angle of this line
		double angle = Math.atan2(x0 - x1, y0 - y1);
		
		// Same head geometry as drawArrowHead. The line runs from the end back to the start, and
		// the head polygon is appended as its own closed subpath.
		GeneralPath path = new GeneralPath();
		Line2D.Double line = new Line2D.Double(x1, y1, x0, y0);
		
		//The arrow part.
		Polygon arrow_head = new Polygon();
		int w = 5 + (int)(2*arrow_length);
		int h = 3 + (int)arrow_length;
		arrow_head.addPoint(x1, y1);
		arrow_head.addPoint(x1+projectY(w,angle+.5), y1+projectX(w,angle+.5));
		arrow_head.addPoint(x1+projectY(h,angle), y1+projectX(h,angle));
		
		if (!one_side)
			arrow_head.addPoint(x1+projectY(w,angle-.5), y1+projectX(w,angle-.5));
		else
			arrow_head.addPoint(x1+projectY(w,angle), y1+projectX(w,angle));
				
		arrow_head.addPoint(x1, y1);
		path.append(line, false);
		path.append(arrow_head, false);
		
		return path;
	}
	
	/**
	 * Same drawing as drawAntialiasedArrowHead but without the coincident-point return, so a
	 * zero-length arrow gets a head pointing along +y.
	 */
	public SVGGraphics2D drawArrowSvg(SVGGraphics2D g, int x0, int y0, 
			int x1, int y1, float arrow_length, int color, boolean one_side)
	{ 
		double ang = Math.atan2(x0 - x1, y0 - y1);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(color));
		g.setStroke(new BasicStroke(1));
		g.drawLine(x1, y1, x0, y0);
		g.setStroke(new BasicStroke(1));
		Polygon p = new Polygon();
		int w = 5 + (int)(2*arrow_length);
		int h = 3 + (int)arrow_length;
		p.addPoint(x1, y1);
		p.addPoint(x1+projectY(w,ang+.5), y1+projectX(w,ang+.5));
		p.addPoint(x1+projectY(h,ang), y1+projectX(h,ang));
		if (!one_side)
			p.addPoint(x1+projectY(w,ang-.5), y1+projectX(w,ang-.5));
		else
			p.addPoint(x1+projectY(w,ang), y1+projectX(w,ang));
		p.addPoint(x1, y1);
		g.drawPolygon(p);
		g.fillPolygon(p);
		
		return g;	
		
	}
	
	public SVGGraphics2D drawHighlightedArrow(SVGGraphics2D g, int x0, int y0, 
			int x1, int y1, float arrow_length, int color, boolean one_side)
	{ 
		double ang = Math.atan2(x0 - x1, y0 - y1);
		 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			        RenderingHints.VALUE_ANTIALIAS_ON);
		//Draw the translucent highlight
		g.setColor(Color.yellow);
		// The yellow band is drawn first at 70% opacity so the red head lands on top of it.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
		// A 12-pixel butt-capped band covers the shaft without extending past its ends.
		g.setStroke(new BasicStroke( 12.0f , 
									BasicStroke.CAP_BUTT , 
									BasicStroke.JOIN_BEVEL ));
		g.drawLine(x1, y1, x0, y0);
		
		//Draw the actual arrow now
		g.setStroke(new BasicStroke(11f));
		// g keeps this opaque composite, the red color, the 11-pixel stroke and antialiasing after
		// return.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		g.setColor(Color.red);
		Polygon p = new Polygon();
		int w = 5 + (int)(2*arrow_length);
		int h = 3 + (int)arrow_length;
		p.addPoint(x1, y1);
		p.addPoint(x1+projectY(w,ang+.5), y1+projectX(w,ang+.5));
		p.addPoint(x1+projectY(h,ang), y1+projectX(h,ang));
		if (!one_side)
			p.addPoint(x1+projectY(w,ang-.5), y1+projectX(w,ang-.5));
		else
			p.addPoint(x1+projectY(w,ang), y1+projectX(w,ang));
		p.addPoint(x1, y1);
		
		// Shifts the head by at most 2 pixels on each axis. The cast truncates toward zero.
		p.translate((int)(2 * Math.cos(ang)),(int)(2 * Math.sin(ang)));
		
		
		g.drawPolygon(p);
		g.fillPolygon(p);
		
		return g;	
		
	}
	
	/**
	 * angle is in radians, clockwise from screen up. Angle 0 with length 10 ends at (x0, y0-10),
	 * and pi/2 ends at (x0+10, y0).
	 */
	public Graphics2D drawRayAtAngle(Graphics2D g, int x0, int y0,
			double angle, int length)
	{
		g.drawLine(x0, y0, (int)(x0 + (Math.sin(angle)*length)), (int)(y0 - (Math.cos(angle)*length)));
	
		return g;
	}
	
	public Graphics2D drawRayAtDegrees(Graphics2D g, int x0, int y0,
			int degrees, int length)
	{
		
		// 90 degrees becomes pi/2 and points right.
		drawRayAtAngle(g, x0, y0, ((double)degrees/180d)*Math.PI, length);
		
		
	
		return g;
	}
	
	public Point pointAtDegrees(int x0,int y0, int degrees, int length)
	{
		return pointAtRadians(x0, y0, ((double)degrees/180d)*Math.PI, length);
		
	}
	
	public Point pointAtRadians(int x0,int y0, double radians, int length)
	{
		// Same convention as drawRayAtAngle. Both coordinates truncate toward zero.
		return new Point((int)(x0 + (Math.sin(radians)*length)), (int)(y0 - (Math.cos(radians)*length)));
		
		
	}
	
	public Point radialPoint(double radians, int length)
	{
		// Offset from (0,0) with the same clockwise-from-up convention, meant to be added to a
		// center point.
		return new Point(((int)(Math.sin(radians)*length)), ((int)(0 - (Math.cos(radians)*length))));
		
	}
	
	public Point radialPointFromDegrees(int degrees, int length)
	{
		double radians = ((double)degrees/180d)*Math.PI;
		return new Point(((int)(Math.sin(radians)*length)), ((int)(0 - (Math.cos(radians)*length))));
		
		
	}

	/**
	 * Truncates toward zero: 9*cos(0.5), about 7.9, gives 7.
	 */
	private static int projectX(int pos, double angle)
	{ 
		return (int)(pos*Math.cos(angle)); 
	}

	private static int projectY(int pos, double angle)
	{ 
		return (int)(pos*Math.sin(angle)); 
	}
	
	public Polygon createArrowTriangle(Point start, Point end)
	{
		int[] x_couplets = new int[3];
		int[] y_couplets = new int[3];
		
		double delta = 45 * Math.PI / 180;
		
		// Vertex 0 is the end point. start only sets the size through h2, not the direction of the
		// other two vertices.
		x_couplets[0] = end.x;
		y_couplets[0] = end.y;
		double h2 = Math.sqrt((end.x- start.x)*(end.x - start.x) + (end.y-start.y)*(end.y-start.y));

		double h =h2 / Math.cos(delta);
		
		Point temp = pointAtRadians(end.x, end.y, delta, (int)h);
		x_couplets[1] = temp.x;
		y_couplets[1] = temp.y;

		temp = pointAtRadians(end.x, end.y, -delta, (int)h);
		x_couplets[2] = temp.x;
		y_couplets[2] = temp.y;

		for (int i = 0; i < y_couplets.length; i++)
			System.out.println(y_couplets[i]);
		
		
		Polygon p = new Polygon(x_couplets, y_couplets, y_couplets.length);
		
		
		return p;
		
	}
	
	
	
	public static void main(String[] args)
	{
		BufferedImage bf = new MyBufferedImage(512, 128, MyBufferedImage.TYPE_INT_RGB);
		Graphics2D g = bf.createGraphics();
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		        RenderingHints.VALUE_ANTIALIAS_ON);
		
		g.dispose();
		ImageSaver.save(bf, "c:/test_arrow.tif");
		System.exit(0);
	}
	
	
	
	
}
