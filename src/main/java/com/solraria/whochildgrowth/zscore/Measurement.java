/*
 * Holds one reference point: its position on the axis in value, plus the skew, median and spread
 * that ReferenceValues.fromMeasurement() turns into curve values.
 */
package com.solraria.whochildgrowth.zscore;

public class Measurement {
    public float value;
    public float skew;
    public float median;
    public float spread;

    public Measurement() {
    }

    public Measurement(float value, float skew, float median, float spread) {
        this.value = value;
        this.skew = skew;
        this.median = median;
        this.spread = spread;
    }
}
