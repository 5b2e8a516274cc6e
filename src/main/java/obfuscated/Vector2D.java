/*
 * Stores an undirected orientation with a length as a vector whose direction is twice the line's
 * angle, so an angle a and a + π give the same components. An origin point anchors it: end points,
 * the points ahead and behind, and the drawn line are all laid out from the origin along the
 * halved angle. Other constructors take raw components, the mean of several points or vectors, or
 * the segment between two points.
 */
package obfuscated;

import Commons.Point3D;

import MyShapes.MyLine2D;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class Vector2D {

	Point2D.Double origin;

	public double coordX, coordY;

	public Vector2D(VectorData vdi) {
		this(vdi.getCoordX(), vdi.getCoordY());
	}

	public Vector2D(Point2D.Double coord) {
		this.coordX = coord.x;
		this.coordY = coord.y;
		this.origin = new Point2D.Double();
	}

	public Vector2D() {// nulling constructor
		this.coordX = 0;
		this.coordY = 0;
		this.origin = new Point2D.Double();
	}

	public Vector2D(ArrayList<Point2D.Double> localPoints) {
		this(localPoints.toArray(new Point2D.Double[localPoints.size()]));
	}

	/**
	 * Averages the components into a centroid; origin stays null, and null or empty input leaves a
	 * zero vector.
	 */
	public Vector2D(Vector2D... manyConnectedPoints) {
		if (manyConnectedPoints == null || manyConnectedPoints.length == 0)
			return;
		for (Vector2D extremity : manyConnectedPoints) {
			this.coordX += extremity.coordX;
			this.coordY += extremity.coordY;
		}
		this.coordX /= manyConnectedPoints.length;
		this.coordY /= manyConnectedPoints.length;
	}

	public Vector2D(Point2D.Double... manyConnectedPoints) {
		if (manyConnectedPoints == null || manyConnectedPoints.length == 0)
			return;
		for (Point2D.Double extremity : manyConnectedPoints) {
			this.coordX += extremity.x;
			this.coordY += extremity.y;
		}
		this.coordX /= manyConnectedPoints.length;
		this.coordY /= manyConnectedPoints.length;
	}

	/**
	 * Origin is point1 and the length is the distance to point2; the polar constructor folds and
	 * doubles the direction angle.
	 */
	public Vector2D(Point2D.Double point1, Point2D.Double point2) {
		this(point1, point2.distance(point1),
				Math.atan2(point2.y - point1.y, point2.x - point1.x));
	}

	/**
	 * Anchors at the midpoint with half the distance, so endpointsAt(1) spans back to point1 and
	 * point2, possibly in swapped order.
	 */
	public Vector2D(Point2D.Double point1, Point2D.Double point2,
			boolean fromMiddle) {
		this(new Point2D.Double((point1.x + point2.x) / 2,
				(point2.y + point1.y) / 2), point2);

	}

	public Vector2D(double localX, double localY) {
		coordX = localX;
		coordY = localY;
		origin = new Point2D.Double();
	}

	public Vector2D(double localX, double localY, Point2D.Double localOrigin) {
		coordX = localX;
		coordY = localY;
		origin = localOrigin;

	}

	/**
	 * Folds angle into [0, π) and stores the doubled angle; for -0.4503 the fold gives about
	 * 2.6913, and the stored direction is about 5.3826 radians.
	 */
	public Vector2D(Point2D.Double myOrigin, double distance, double angle) {
		while (angle < 0)
			angle += Math.PI;
		while (angle >= Math.PI)
			angle -= Math.PI;
		double x = Math.cos(2 * angle), y = Math.sin(2 * angle);
		coordX = x * distance;
		coordY = y * distance;
		origin = myOrigin;
	}

	public double getLength() {
		return computeLength();
	}

	public double computeLength() {
		return Math.sqrt(coordX * coordX + coordY * coordY);
	}

	public Point2D.Double getOrigin() {
		return origin;
	}

	public void setOrigin(Point2D.Double orig) {
		origin = orig;
	}

	public Point3D.Double toPoint3D() {
		return new Point3D.Double(coordX, coordY, getLength());

	}

	/**
	 * In this encoding, negating both components adds π/2 to getAngle, a quarter turn of the line.
	 */
	public Vector2D negate() {
		return new Vector2D(-coordX, -coordY, origin);
	}

	public Point2D.Double toPoint2D() {
		return new Point2D.Double(coordX, coordY);
	}

	/**
	 * atan2 gives a value in (-π, π], so halving and folding yields [0, π); a stored direction of
	 * 5.3826 reads back as atan2 = -0.9006, halved to -0.4503 and folded to 2.6913.
	 */
	public double getAngle() {

		// Half-angle recovery: j is half the direction of the components, folded below.
		double j = Math.atan2(coordY, coordX) / 2;
		while (j < 0)
			j += Math.PI;
		while (j >= Math.PI)
			j -= Math.PI;
		return j;
	}

	/**
	 * Mirrors pointAhead: the same half-angle step taken backwards from the origin.
	 */
	public Point2D.Double pointBehind(double distance) {
		double vectorLength = Math.sqrt(coordX * coordX + coordY * coordY);
		double normalizedX = coordX / vectorLength;

		double i = Math.sqrt(0.5 * (1 - normalizedX));
		double j = Math.cos(getAngle());
		double s = distance * vectorLength;
		double x = this.origin.x - s * j;
		double y = this.origin.y - s * i;
		return new Point2D.Double(x, y);
	}

	public Point2D.Double pointAhead(double s) {
		double normalizedLength = Math
				.sqrt(this.coordX * this.coordX + this.coordY * this.coordY);
		double normalizedX = this.coordX / normalizedLength;

		// sqrt((1 - cos 2a)/2) equals sin a, which is non-negative for a in [0, π), and j is cos
		// a, so the result moves s times the length along the line's own angle from the origin.
		double i = Math.sqrt(0.5 * (1 - normalizedX));
		double j = Math.cos(getAngle());
		double r = s * normalizedLength;
		double x = this.origin.x + r * j;
		double y = this.origin.y + r * i;
		return new Point2D.Double(x, y);
	}

	public Point2D.Double[] getEndpoints() {
		return endpointsAt(1);
	}

	/**
	 * Returns the origin minus and plus s times the length along the line, so endpointsAt(1) is a
	 * segment twice the stored length centred on the origin. Example: origin (0,0), length 5 and
	 * angle π/2 give (0,-5) and (0,5), up to rounding.
	 */
	public Point2D.Double[] endpointsAt(double s) {
		double normalizedLength = Math
				.sqrt(this.coordX * this.coordX + this.coordY * this.coordY);
		double normalizedX = this.coordX / normalizedLength;
		double i = Math.sqrt(0.5 * (1 - normalizedX));
		double j = Math.cos(getAngle());
		double r = s * normalizedLength;
		double x1 = this.origin.x - r * j;
		double y1 = this.origin.y - r * i;
		double x2 = this.origin.x + r * j;
		double y2 = this.origin.y + r * i;
		return new Point2D.Double[] { new Point2D.Double(x1, y1),
				new Point2D.Double(x2, y2) };
	}

	public MyLine2D.Double toLine(double s) {
		Point2D.Double[] ep = endpointsAt(s);
		return new MyLine2D.Double(ep[0], ep[1]);
	}

	public void draw(Graphics2D g) {
		toLine(1.0).drawAndFill(g);
	}

	/**
	 * toUnitVector of a zero-length vector gives NaN components, which this detects.
	 */
	public boolean isInvalid() {
		return Double.isNaN(coordX) || Double.isNaN(coordY);
	}

	public Point2D.Double normalized() {
		double normalizedCoordLength = computeLength();
		return new Point2D.Double(coordX / normalizedCoordLength,
				coordY / normalizedCoordLength);
	}

	public Vector2D toUnitVector() {
		Point2D.Double norm = normalized();
		return new Vector2D(norm.x, norm.y, origin);
	}

	@Override
	public String toString() {

		return coordX + " " + coordY + " " + origin + " " + getLength() + " "
				+ getAngle() + " " + endpointsAt(1)[0] + " "
				+ endpointsAt(1)[1];
	}

	/**
	 * Demo: builds a vector from a position, length and angle, prints its length, angle and end
	 * points, and draws it beside a directly built MyLine2D. It shows the image for three seconds,
	 * then checks that normalizing gives length 1 before exiting.
	 */
	public static void main(String[] args) {
		int x_px = 256;
		int y_px = 256;
		double length = 215.43;
		double angle = -0.4503167411;
		Vector2D v = new Vector2D(new Point2D.Double(x_px, y_px), length,
				angle);

		System.out.println(v.computeLength());
		System.out.println(Math.toDegrees(v.getAngle()));
		BufferedImage test = new BufferedImage(512, 512,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = test.createGraphics();

		v.toLine(1).drawAndFill(g);

		System.out.println(v.getEndpoints()[0] + " " + v.getEndpoints()[1]);
		MyLine2D.Double line = new MyLine2D.Double(
				x_px - length / 2, y_px - angle / 2, x_px + length, y_px
						+ angle);
		line.setDrawColor(0x00FF0000);
		line.drawAndFill(g);
		g.dispose();
		ImageSaver.popJ(new BufferedImage[] { test });
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}

		System.out.println(Math.toDegrees(1.21557));

		System.out.println(Math.toDegrees(0.944));
		System.out.println(Math.toDegrees(0.2715700000000001));
		System.out.println(Math.toDegrees(-0.2715700000000001));

		Vector2D sim = new Vector2D(new Point2D.Double(10, 20),
				10.44030650891055, 0.1457283972389337);
		sim = new Vector2D(-10, 3, new Point2D.Double(10, 20));
		sim = new Vector2D(new Point2D.Double(10, 20),
				new Point2D.Double(20.329643389031034, 21.516069739638404));

		Vector2D sim_other = new Vector2D(new Point2D.Double(10, 20),
				10.44030650891055, 0.1457283972389337);

		Point2D.Double norm = sim_other.normalized();
		System.out.println(norm);
		System.out.println(Math.sqrt(norm.x * norm.x + norm.y * norm.y));
		sim_other = sim_other.toUnitVector();
		System.out.println(sim_other.computeLength());

		System.exit(0);

	}

}
