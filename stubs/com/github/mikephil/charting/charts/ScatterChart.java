// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

/** Holds the shapes a scatter set can take; the chart itself is CombinedChart. */
public final class ScatterChart {

    private ScatterChart() {
    }

    /**
     * Only CIRCLE here; the library's enum also has SQUARE, TRIANGLE, CROSS and other shapes.
     */
    public enum ScatterShape { CIRCLE }
}
