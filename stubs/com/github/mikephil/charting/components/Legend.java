// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

import java.util.List;

/**
 * The entries the chart computes from its data sets, unless a custom list replaces them until
 * resetCustom.
 */
public class Legend {

    public enum LegendForm { SQUARE, CIRCLE }

    private LegendEntry[] entries = new LegendEntry[0];
    private LegendEntry[] custom;
    private LegendForm form = LegendForm.SQUARE;

    public LegendEntry[] getEntries() {
        return custom != null ? custom : entries;
    }

    public void setEntries(List<LegendEntry> computed) {
        entries = computed.toArray(new LegendEntry[0]);
    }

    public void setCustom(List<LegendEntry> entries) {
        custom = entries.toArray(new LegendEntry[0]);
    }

    public void resetCustom() {
        custom = null;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
