/*
 * Draws the weight-for-height growth chart by turning reference rows into reference curves and the
 * child's visits into a line of points on one shared x index. It also sets the left y axis around
 * the band those curves cover. Both buildLineData and configureAxes read the first and last
 * reference rows, so they need a non-empty list whose first and last keys are the lowest and
 * highest. In z-score mode seven reference curves are drawn and in any other mode five percentile
 * curves; the child's line is always added last.
 */
package com.solraria.whochildgrowth.ui.graphs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.zscore.Indicator;
import com.solraria.whochildgrowth.zscore.MeasureType;
import com.solraria.whochildgrowth.zscore.ReferenceValues;
import com.solraria.whochildgrowth.ui.visits.GrowthUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class WeightForHeightChart extends GrowthChartFragment {

    public WeightForHeightChart() {
        super();
        // chartType is a field of the superclass; setting it here marks this fragment as the
        // Weight4Height indicator.
        chartType = Indicator.Weight4Height;
    }

    public static WeightForHeightChart create() {
        // Factory with no arguments; the new instance only has chartType set.
        return new WeightForHeightChart();
    }

    @Override
    protected LineData buildLineData(List<? extends ReferenceValues> referenceValues,
                                     AbstractList<Visit> visits,
                                     MeasureType measureType) {
        // This is checked first because the x range below comes from the first and last rows, and
        // an empty list would otherwise fail there with an index error.
        if (referenceValues.size() == 0) {
            throw new IllegalArgumentException("Weight for height data cannot be empty.");
        }

        // Z-score mode adds the -3 and +3 SD curves and labels curves in SD terms; every other
        // measure type draws five curves labelled as percentiles.
        final boolean zScores = MeasureType.ZScores == measureType;

        final ArrayList<LineDataSet> dataSets = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();

        final List<Entry> sd3Points = new ArrayList<>();
        final List<Entry> sd2Points = new ArrayList<>();
        final List<Entry> sd1Points = new ArrayList<>();
        final List<Entry> zeroPoints = new ArrayList<>();
        final List<Entry> sd1PlusPoints = new ArrayList<>();
        final List<Entry> sd2PlusPoints = new ArrayList<>();
        final List<Entry> sd3PlusPoints = new ArrayList<>();

        final List<Entry> childsPoints = new ArrayList<>();
        // Every x index is an offset from min, so the first row sits at index 0 and the last at
        // max - min.
        final int min = referenceValues.get(0).key;
        final int max = referenceValues.get(referenceValues.size() - 1).key;

        for (int i = 0; i < referenceValues.size(); i++) {
            final ReferenceValues referenceValue = referenceValues.get(i);
            // Example: keys 450, 451 and 452 give x indices 0, 1 and 2.
            final int posX = referenceValue.key - min;

            // Add data points
            if (zScores) {
                // Entry takes the y value first and the x index second, so each curve plots a
                // reference weight against a key offset.
                sd3Points.add(new Entry(referenceValue.sdMinus3, posX));
            }
            sd2Points.add(new Entry(referenceValue.sdMinus2, posX));
            sd1Points.add(new Entry(referenceValue.sdMinus1, posX));
            zeroPoints.add(new Entry(referenceValue.sdZero, posX));
            sd1PlusPoints.add(new Entry(referenceValue.sdPlus1, posX));
            sd2PlusPoints.add(new Entry(referenceValue.sdPlus2, posX));
            if (zScores) {
                sd3PlusPoints.add(new Entry(referenceValue.sdPlus3, posX));
            }
        }
        for (int i = 0; i < visits.size(); i++) {
            final Visit visit = visits.get(i);
            // The visit's position is ten times what GrowthUtils.adjustForAge returns for the age
            // in days, the height and whether the child was lying down (the negation of
            // isStanding), truncated to an int. For example, 65.37 becomes 653, which is compared
            // on the same scale as the keys.
            int posX = (int) (10 * GrowthUtils.adjustForAge(
                    GrowthUtils.daysBetween(host.getBirthday(), visit.getVisitDate()),
                    visit.getHeight(), !visit.isStanding()));
            // Visits outside the key range are dropped rather than clamped, so the child's line
            // only has points within the x range. A visit at 653 with min 450 lands at index 203.
            if (posX >= min && posX <= max) {
                childsPoints.add(new Entry(visit.getWeight(), posX - min));
            }
        }

        // Create data sets from lines.
        if (zScores) {
            // The order in which data sets are added must match the order of colors below, because
            // the style loop pairs them by index.
            dataSets.add(new LineDataSet(sd3Points, "-SD3"));
        }
        dataSets.add(new LineDataSet(sd2Points, zScores ? "-SD2" : "3rd"));
        dataSets.add(new LineDataSet(sd1Points, zScores ? "-SD1" : "15th"));
        dataSets.add(new LineDataSet(zeroPoints, zScores ? "M" : "50th"));
        dataSets.add(new LineDataSet(sd1PlusPoints, zScores ? "+SD1" : "85th"));
        dataSets.add(new LineDataSet(sd2PlusPoints, zScores ? "+SD2" : "97th"));
        if (zScores) {
            dataSets.add(new LineDataSet(sd3PlusPoints, "+SD3"));
        }
        final LineDataSet childLineDataSet = new LineDataSet(childsPoints, "");
        dataSets.add(childLineDataSet);

        // Configure colors.
        final Resources resources = getResources();
        // This gives eight colors in z-score mode and six otherwise, one per data set; the
        // child's line always gets R.color.child.
        if (zScores) {
            colors.add(resources.getColor(R.color.sd3_neg));
        }
        colors.add(resources.getColor(R.color.sd2_neg));
        colors.add(resources.getColor(R.color.sd1_neg));
        colors.add(resources.getColor(R.color.sd0));
        colors.add(resources.getColor(R.color.sd1));
        colors.add(resources.getColor(R.color.sd2));
        if (zScores) {
            colors.add(resources.getColor(R.color.sd3));
        }
        colors.add(resources.getColor(R.color.child));

        // Set basic appearance for lines.
        for (int i = 0; i < dataSets.size(); i++) {
            // Every line, the child's included, gets width 2, no circles and cubic smoothing;
            // circles are turned back on for the child's line after this loop.
            dataSets.get(i).setLineWidth(2);
            dataSets.get(i).setDrawCircles(false);
            dataSets.get(i).setDrawCubic(true);
            dataSets.get(i).setColor(colors.get(i));
        }

        // Make child's points look different
        childLineDataSet.setDrawCircles(true);
        // Circles mark each visit on the child's line, in the same child color as the line.
        childLineDataSet.setCircleSize(5);
        childLineDataSet.setCircleColor(resources.getColor(R.color.child));

        // decimalLabels receives the same min and max keys that the x indices were built from.
        return new LineData(decimalLabels(min, max), dataSets);
    }

    @Override
    protected void configureAxes(LineChart lineChart,
                               List<? extends ReferenceValues> referenceValues,
                               MeasureType measureType) {
        final YAxis yAxis = lineChart.getAxisLeft();
        // Turning off start-at-zero lets the axis begin near the lowest reference value instead of
        // at 0.
        yAxis.setStartAtZero(false);

        // The y range runs from the lowest drawn curve at the first row to the highest drawn curve
        // at the last row: ±3 SD in z-score mode and ±2 SD otherwise, matching the curves
        // buildLineData adds.
        float min = (MeasureType.ZScores == measureType)
                ? referenceValues.get(0).sdMinus3
                : referenceValues.get(0).sdMinus2;
        float max = (MeasureType.ZScores == measureType)
                ? referenceValues.get(referenceValues.size() - 1).sdPlus3
                : referenceValues.get(referenceValues.size() - 1).sdPlus2;

        // Provide a room for label.
        min -= 2;
        // Example: bounds of 5.9 and 30.0 become 3.9 and 32.0.
        max += 2;

        yAxis.setAxisMinValue(min);
        yAxis.setAxisMaxValue(max);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // yAxisTitle and xAxisTitle are superclass fields, and they are set here only after
        // super.onViewCreated has run.
        yAxisTitle.setText(R.string.wfh_axis_y_title);
        xAxisTitle.setText(R.string.wfh_axis_x_title);
    }
}
