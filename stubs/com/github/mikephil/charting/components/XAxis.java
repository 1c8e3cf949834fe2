// Stand-in for MPAndroidChart 2.x (not served): the chart's x axis.
package com.github.mikephil.charting.components;

public class XAxis {
    private XAxisPosition position = XAxisPosition.TOP;

    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
