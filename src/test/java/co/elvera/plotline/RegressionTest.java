/*
 * Checks Regression's fit on four points and on a single point.
 */
package co.elvera.plotline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegressionTest {

    @Test
    public void fitsLeastSquaresLine() {
        Regression regression = new Regression(new double[] {0, 1, 2, 3}, new double[] {1, 3, 2, 6});
        // Means 1.5 and 3, sxy 7 and sxx 5 give a slope of 1.4 and an intercept of 0.9, so x = 3
        // gives 0.9 + 4.2 = 5.1.
        assertEquals(0.9, regression.predict(0), 1e-9);
        assertEquals(5.1, regression.predict(3), 1e-9);
    }

    @Test
    public void singlePointGivesFlatLine() {
        // One point gives sxx 0, so the slope is 0 and the line stays at 7.5 for every x.
        Regression regression = new Regression(new double[] {4}, new double[] {7.5});
        assertEquals(7.5, regression.predict(4), 1e-9);
        assertEquals(7.5, regression.predict(9), 1e-9);
    }
}
