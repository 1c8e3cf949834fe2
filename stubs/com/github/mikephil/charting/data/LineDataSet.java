// Stand-in for MPAndroidChart 2.x (not served): one labelled line of entries and its look.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /**
     * These four setters drop their arguments here, unlike MPAndroidChart, which keeps them for
     * drawing.
     */
    public void setLineWidth(float width) {
    }

    public void setDrawCubic(boolean cubic) {
    }

    public void setCircleSize(float size) {
    }

    public void setCircleColor(int color) {
    }
}
