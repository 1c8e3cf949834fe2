// Stand-in for MPAndroidChart 2.x (not served): a y axis and its range.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private boolean startAtZero = true;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMinValue(float value) {
        axisMinValue = value;
    }

    public void setAxisMaxValue(float value) {
        axisMaxValue = value;
    }
}
