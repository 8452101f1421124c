// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    /**
     * The library has no two-argument constructor; it also takes the form, form size, line width
     * and dash effect.
     */
    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
