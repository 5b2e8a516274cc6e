/*
 * Works on straight lines stored as Point2D.Double pairs, where x is the slope m and y is the
 * intercept b of y = mx + b. Lines come from a least-squares fit, from two points, or from a slope
 * or angle plus a point. They can then be turned perpendicular, mirrored, intersected or evaluated
 * at an x. The distance methods instead take a line as two end points and work through the
 * orthogonal projection. Vertical lines give infinite or NaN values, not exceptions.
 */
package obfuscated;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class LineGeometry {

	/**
	 * Least-squares fit from the sums of x, y, x squared and xy. Example: (0,1), (1,3), (2,5) give
	 * n=3 and sums 3, 9, 5, 13, so the denominator is 15-9=6, the slope is (39-27)/6=2 and the
	 * intercept is (45-39)/6=1. An empty list, or points that all share one x, make the
	 * denominator zero and return (0,0).
	 */
	public static Point2D.Double fitLinearRegression(ArrayList<Point> points,
			boolean flipY, int ymax) {
		ArrayList<Point> gCoordinates = points, localPoints = points;

		// Flipping works on copies, so the caller's points keep their y values; without flipping,
		// the caller's list is only read.
		if (flipY) {
			localPoints = new ArrayList<Point>();
			for (int i = 0; i < gCoordinates.size(); i++) {
				Point p = gCoordinates.get(i);
				localPoints.add(new Point(p));
			}
		}
		double c1 = 0, c2 = 0, c3 = 0, c4 = 0;
		Point2D.Double LR = new Point2D.Double();
		double LRm = 0;
		double LRb = 0;

		for (int i = 0; i < localPoints.size(); i++) {
			Point p = localPoints.get(i);
			if (flipY)
				p.y = ymax - p.y;
			c1 += p.x;
			c2 += p.y;
			c3 += p.x * p.x;
			c4 += p.x * p.y;
		}
		int n = localPoints.size();
		double deno = n * c3 - c1 * c1;
		if (deno != 0)
			LRm = (n * c4 - c1 * c2) / deno;
		if (deno != 0)
			LRb = (c3 * c2 - c1 * c4) / deno;
		LR.x = LRm;
		LR.y = LRb;
		return LR;

	}

	public static Point2D.Double perpendicularThroughPoint(
			Point2D.Double gradientSlope, Point p) {
		return perpendicularThroughPoint(gradientSlope,
				new Point2D.Double(p.x, p.y));
	}

	/**
	 * Returns the line at a right angle to gradientSlope that passes through pointInside; a
	 * horizontal input (m=0) gives an infinite slope and a non-finite intercept.
	 */
	public static Point2D.Double perpendicularThroughPoint(
			Point2D.Double gradientSlope, Point2D.Double pointInside) {
		// y=mx+b

		// perpendicular slope m2
		// m1m2=-1; // angle between slopes should be 90
		double m2 = -1 / gradientSlope.x;
		// b = y - mx

		double b2 = pointInside.y - m2 * pointInside.x;
		return new Point2D.Double(m2, b2);

	}

	public static Point2D.Double lineAtX(Point2D.Double perpendicular, int x) {
		return pointOnLineAt(perpendicular.x, perpendicular.y, x);
	}

	public static Point2D.Double pointOnLineAt(double m, double b, int x) {
		Point2D.Double r = new Point2D.Double(x, 0);
		// y=mx+b
		r.y = m * x + b;
		return r;
	}

	/**
	 * Treats startPoint as a line and builds a line with its slope through endPoint; the slope
	 * goes through atan and tan on the way.
	 */
	public static Point2D.Double lineFromSlopeThrough(Point2D.Double startPoint,
			Point2D.Double endPoint) {
		double angle = angleOfSlope(startPoint);
		return lineFromAngleThrough(angle, endPoint);
	}

	public static Point2D.Double lineFromAngleThrough(double angle,
			Point2D.Double startPoint) {
		Point2D.Double endPoint = new Point2D.Double();
		endPoint.x = toSlope(angle);
		endPoint.y = interceptOf(toSlope(angle), startPoint);
		return endPoint;
	}

	/**
	 * The arguments are passed in swapped order, which changes neither the slope nor the line,
	 * only which point fixes the intercept.
	 */
	public static Point2D.Double lineThroughPoints(Point firstPt, Point secondPt) {
		// y=mx+b

		return slopeInterceptThrough(new Point2D.Double(secondPt.x, secondPt.y),
				new Point2D.Double(firstPt.x, firstPt.y));
	}

	public static Point2D.Double lineThroughPoints2D(Point2D firstPt,
			Point2D secondPt) {
		// y=mx+b

		return slopeInterceptThrough(
				new Point2D.Double(firstPt.getX(), firstPt.getY()),
				new Point2D.Double(secondPt.getX(), secondPt.getY()));
	}

	public static Point2D.Double slopeInterceptThrough(
			Point2D.Double firstPt, Point2D.Double secondPt) {
		// y=mx+b
		double m = (secondPt.y - firstPt.y) / (secondPt.x - firstPt.x);

		// b=y-mx
		double b = secondPt.y - m * secondPt.x;
		return new Point2D.Double(m, b);
	}

	/**
	 * Reflecting y into ymax - y turns y = mx + b into y = -mx + (ymax - b).
	 */
	public static Point2D.Double mirrorAroundHeight(Point2D.Double line2D,
			int ymax) {
		return new Point2D.Double(-line2D.x, ymax - line2D.y);
	}

	public static Point2D.Double lineFromAngleThroughPoint(double angle,
			Point pt) {
		return lineFromAngleThrough(angle, new Point2D.Double(pt.x, pt.y));
	}

	public static double toAngle(double slope) {
		return Math.atan(slope);
	}

	public static double toSlope(double angle) {
		return Math.tan(angle);
	}

	public static double interceptOf(double mLine, Point2D.Double position) {
		return position.y - position.x * mLine;
	}

	public static double interceptOfPoint(double mLine, Point position) {
		return interceptOf(mLine, new Point2D.Double(position.x, position.y));
	}

	public static double angleOfSlope(Point2D.Double line) {
		return Math.atan(line.x);
	}

	public static double distanceToLine(Point A, Point B,
			Point2D.Double position) {
		Point2D.Double S = new Point2D.Double(A.x, A.y);
		Point2D.Double E = new Point2D.Double(B.x, B.y);
		Point2D.Double P = projectOntoLine(S, E, position);
		return P.distance(position);
	}

	// A and B define the line, position is the point.
	public static double distanceFromPointToLine(Point2D.Double A,
			Point2D.Double B, Point2D.Double position) {
		// A and B must differ, since projectOntoLine returns null for a single point.
		Point2D.Double P = projectOntoLine(A, B, position);
		return P.distance(position);
	}

	public static Point2D.Double intersectLines(Point2D.Double lineA,
			Point2D.Double lineB) {
		// Parallel lines make the denominator zero, giving infinite or NaN coordinates.
		Point2D.Double intersection = new Point2D.Double();
		// m1x + b1=m2x + b2
		// m1x-m2x=b2-b1

		// x=(b2-b1)/(m1-m2)
		intersection.x = (lineB.y - lineA.y) / (lineA.x - lineB.x);
		// y=m1x+b1
		intersection.y = lineA.x * intersection.x + lineA.y;
		return intersection;
	}

	// Returns the point of the list closest to the line through A and B.

	public static Point2D.Double nearestPointOnLine(Point2D.Double A,
			Point2D.Double B, ArrayList<Point> points) {
		// Distances start at Short.MAX_VALUE, so a point 32767 or more away is never picked; an
		// empty list, or no closer point, returns (0,0). A and B must differ.
		ArrayList<Point> localpoints = points;
		Point2D.Double NP = new Point2D.Double();

		double shortestDist = Short.MAX_VALUE;
		for (int i = 0; i < localpoints.size(); i++) {
			Point p = localpoints.get(i);

			Point2D.Double position = new Point2D.Double(p.x, p.y);
			Point2D.Double P = projectOntoLine(A, B, position);
			double distToLine = P.distance(position);
			if (distToLine < shortestDist) {
				shortestDist = distToLine;
				NP = position;
			}
		}
		return NP;
	}

	// Returns the orthogonal projection of position onto the line through S and E.
	public static Point2D.Double projectOntoLine(Point2D.Double S,
			Point2D.Double E, Point2D.Double position) {
		if (S.equals(E)) {
			return null; // We have a point, not a line
		}

		final double x1 = S.x, y1 = S.y, x2 = E.x, y2 = E.y, x = position.x, y = position.y;

		// t is the position of the foot along S to E, 0 at S and 1 at E; for S=(0,0), E=(2,0) and
		// position (1,5), t=0.5 and the result is (1,0).
		final double t = ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1))
				/ ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		return new Point2D.Double(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
	}

	public static void main(String[] args) {

	}

}
