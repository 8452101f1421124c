// Stand-in for the MPAndroidChart library (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

/** The text drawn in the chart's lower right corner; its size is in dp. */
public class Description {

    /**
     * Empty by default, where the library starts with "Description Label".
     */
    private String text = "";
    private float textSize = 8f;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
