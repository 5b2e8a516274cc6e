/*
 * Computes circular statistics for angles given in degrees: the sums of their cosines and sines,
 * the resultant length sqrt(C*C+S*S), and the circular variance 1 - R/n.
 */
package obfuscated;

import java.util.ArrayList;


public class CircularStatistics {

	private double cosDeg(double theta)
	{
		return Math.cos(Math.toRadians(theta));
	}
	
	private double sinDeg(double theta)
	{
		return Math.sin(Math.toRadians(theta));
	}

	private double totalCos(ArrayList<Double> list)
	{
		return sumCos(list);

	}

	private double totalSin(ArrayList<Double> list)
	{
		return sumSin(list);

	}

	private double sumSin(ArrayList<Double> list)
	{
		double res = 0;
		for (Double d: list)
			res+=sinDeg(d);
		return res;
	}
	

	private double sumCos(ArrayList<Double> list)
	{
		double res = 0;
		for (Double d: list)
			res+=cosDeg(d);
		return res;
	}

	private double circularVariance(ArrayList<Double> list)
	{
		// Angles 0 and 180 cancel, so R is about 0 and the variance about 1, while identical
		// angles give R = n and variance 0. An empty list gives 0/0, so NaN.
		return 1-resultantLength(list)/list.size();	
	}

	private double componentSum(ArrayList<Double> list)
	{
		return Math.pow(sumCos(list), 2)+Math.pow(sumSin(list), 2);
	}

	private double resultantLength(ArrayList<Double> list)
	{
		return Math.sqrt(componentSum(list));
	}

	public static void main(String[] args) {
		System.out.println(Math.sqrt(20.16));
		System.out.println(Math.toDegrees(Math.atan(20.16)));
		System.out.println("C: 0.48");
		System.out.println("S: 0.48");
		ArrayList<Double> test = new ArrayList<Double>();
		test.add(180.0);
	}
}
