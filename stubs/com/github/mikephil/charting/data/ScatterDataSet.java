// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/** Drawn as a dot on each entry; circles are the only shape here. */
public class ScatterDataSet extends DataSet implements IScatterDataSet {

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Ignores its argument, where the library sets the shape renderer the set is drawn with.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
    }
}
