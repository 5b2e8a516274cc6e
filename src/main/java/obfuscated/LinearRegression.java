/*
 * Fits or holds a straight line y = slope·x + intercept and evaluates it in both directions. The
 * array constructor prints each point, fits ImageJ's CurveFitter straight-line model, and reads
 * the intercept from parameter 0, the slope from parameter 1, and R². The other constructor sets
 * the line directly and leaves R² at 0.
 */
package obfuscated;

import ij.measure.CurveFitter;

public class LinearRegression {
    double slope;
    double intercept;

    double rSquared;

    public LinearRegression(double[] x, double[] y) {
        // Loops over y's length, so x must be at least as long.
        for (int i = 0; i < y.length; i++) {
            System.out.println(x[i] + "\t" + y[i]);
        }

        final CurveFitter aLineFit = new CurveFitter(x, y);

        aLineFit.doFit(CurveFitter.STRAIGHT_LINE);

        rSquared = aLineFit.getRSquared();

        slope = aLineFit.getParams()[1];
        intercept = aLineFit.getParams()[0];
    }

    public LinearRegression(double slope, double intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    public double getRSquared() {
        return rSquared;
    }

    public void setRSquared(final double rSquared) {
        this.rSquared = rSquared;
    }

    public double getSlope() {
        return slope;
    }

    public void setSlope(final double slope) {
        this.slope = slope;
    }

    public double getIntercept() {
        return intercept;
    }

    public void setIntercept(final double intercept) {
        this.intercept = intercept;
    }

    /**
     * Returns the x at which the line reaches the given y.
     */
    public double solveForX(final double y) {
        // A zero slope gives an infinite or NaN result. Example: with slope 2 and intercept 1, y =
        // 5 gives x = 2.
        return (y - intercept) / slope;
    }

    public double predict(double x) {
        return slope * x + intercept;
    }

    public String toString() {
        return "y = " + slope + "x +" + intercept + "";
    }

    public static void main(String[] args) {

        // For these points a least-squares line has slope 0.8 and intercept 0.29, so predict(0.5)
        // gives 0.69 and solveForX(1.09) gives 1.0.
        double[] x = new double[]{1, 1.0 / 2, 0};
        double[] y = new double[]{1.06, .75, .26};

        LinearRegression regression = new LinearRegression(x, y);

        System.out.println(regression.predict(.5));


        System.out.println(regression.solveForX(1.09));
        System.out.println(regression);
    }
}
