// Stand-in for MPAndroidChart 2.x (not served): the chart's drawing area, handed to formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
