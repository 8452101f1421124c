/*
 * Computes the means of x and y, then the centred sums sxx and sxy. The slope is sxy / sxx, and
 * the intercept makes the line pass through (meanX, meanY). predict then only evaluates that line.
 */
package co.elvera.plotline;

/**
 * An ordinary least squares line through the points (x[i], y[i]). When every x is the same, the
 * line is flat at the mean of y.
 */
public class Regression {

    private final double slope;
    private final double intercept;

    public Regression(double[] x, double[] y) {
        double meanX = 0;
        double meanY = 0;
        for (int i = 0; i < x.length; i++) {
            meanX += x[i] / x.length;
            meanY += y[i] / y.length;
        }
        double sxx = 0;
        double sxy = 0;
        for (int i = 0; i < x.length; i++) {
            sxx += (x[i] - meanX) * (x[i] - meanX);
            sxy += (x[i] - meanX) * (y[i] - meanY);
        }
        // sxx is 0 when every x is equal, which includes a single point, so the slope is 0 and the
        // intercept is meanY. Empty arrays give 0 for both.
        slope = sxx == 0 ? 0 : sxy / sxx;
        intercept = meanY - slope * meanX;
    }

    public double predict(double x) {
        return intercept + slope * x;
    }
}
