/*
 * Derives the curve values at one point from a Measurement, each equal to median × (1 + skew ×
 * spread × z)^(1/skew) for that curve's z. The z-score branch fills all seven fields with z from
 * -3 to 3. The percentile branch fills the middle five with z of ±1.88 and ±1.036 and leaves
 * sdMinus3 and sdPlus3 at 0.
 */
package com.solraria.whochildgrowth.zscore;

public class ReferenceValues {
    public int key;

    // Five curves for percentiles, seven for z-scores
    public float sdMinus3;
    public float sdMinus2;
    public float sdMinus1;
    public float sdZero;
    public float sdPlus1;
    public float sdPlus2;
    public float sdPlus3;

    public static ReferenceValues fromMeasurement(Measurement m, Indicator indicator, MeasureType type) {

        ReferenceValues ref = new ReferenceValues();

        // Weight-for-height and weight-for-length keys keep one decimal as a whole number, e.g.
        // 65.5 gives 655; other indicators truncate, e.g. 30.7 gives 30.
        ref.key = (int) ((indicator == Indicator.Weight4Height) || (indicator == Indicator.Weight4Length) ? m.value * 10.0f : m.value);

        if (type == MeasureType.ZScores) {
            // Median 10, skew 1 and spread 0.1 give 10 × 0.7 = 7 here and 12 for sdPlus2. A skew
            // of 0 makes the exponent infinite, so Math.pow returns NaN.
            ref.sdMinus3 = (float) (m.median * Math.pow((m.skew * m.spread) * -3.0f + 1.0f, 1.0f / m.skew));
            ref.sdMinus2 = (float) (m.median * Math.pow((m.skew * m.spread) * -2.0f + 1.0f, 1.0f / m.skew));
            ref.sdMinus1 = (float) (m.median * Math.pow((m.skew * m.spread) * -1.0f + 1.0f, 1.0f / m.skew));
            ref.sdZero = m.median;
            ref.sdPlus1 = (float) (m.median * Math.pow((m.skew * m.spread) * 1.0f + 1.0f, 1.0f / m.skew));
            ref.sdPlus2 = (float) (m.median * Math.pow((m.skew * m.spread) * 2.0f + 1.0f, 1.0f / m.skew));
            ref.sdPlus3 = (float) (m.median * Math.pow((m.skew * m.spread) * 3.0f + 1.0f, 1.0f / m.skew));
        } else {
            ref.sdMinus2 = (float) (m.median * Math.pow((m.skew * m.spread) * -1.88f + 1.0f, 1.0f / m.skew));
            ref.sdMinus1 = (float) (m.median * Math.pow((m.skew * m.spread) * -1.036f + 1.0f, 1.0f / m.skew));
            ref.sdZero = m.median;
            ref.sdPlus1 = (float) (m.median * Math.pow((m.skew * m.spread) * 1.036f + 1.0f, 1.0f / m.skew));
            ref.sdPlus2 = (float) (m.median * Math.pow((m.skew * m.spread) * 1.88f + 1.0f, 1.0f / m.skew));
        }

        return ref;
    }
}
