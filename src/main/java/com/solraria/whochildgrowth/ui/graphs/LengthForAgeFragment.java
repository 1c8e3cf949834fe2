/*
 * Draws the length/height-for-age chart. The base class loads the reference curves asynchronously;
 * this class turns them into line data sets and overlays the child's recorded heights at their age
 * in days. From drawChart, the base class calls configureAxes first and then buildLineData. Both
 * read the measurement type, so the curves, legend labels, colours and y range switch together
 * between z-score and percentile mode.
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

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The height for age chart to record child's height in relation to their age.
 */
public class LengthForAgeFragment extends GrowthChartFragment {
    public LengthForAgeFragment() {
        // This is the indicator that refreshChart passes to the reference data loader, so it
        // decides which reference table is fetched.
        this.chartType = Indicator.LengthOrHeight4Age;
    }

    public static LengthForAgeFragment newInstance() {
        return new LengthForAgeFragment();
    }

    @Override
    protected LineData buildLineData(List<? extends ReferenceValues> refValues,
                                     AbstractList<Visit> measurements, MeasureType measureType) {
        // Rejects an empty reference table, because there is nothing to draw or label without
        // rows.
        if (refValues.size() == 0) {
            throw new IllegalArgumentException("Length/height for age data cannot be empty.");
        }
        final boolean isZSCore = MeasureType.ZScores == measureType;
        final List<LineDataSet> dataSets = new ArrayList<>();
        final List<Integer> lineDataColors = new ArrayList<>();
        final List<Entry> sdMinus3 = new ArrayList<>();
        final List<Entry> sdMinus2 = new ArrayList<>();
        final List<Entry> sdMinus1 = new ArrayList<>();
        final List<Entry> sd0 = new ArrayList<>();
        final List<Entry> sdPlus1 = new ArrayList<>();
        final List<Entry> sdPlus2 = new ArrayList<>();
        final List<Entry> sdPlus3 = new ArrayList<>();
        final List<Entry> childValues = new ArrayList<>();

        // Each reference row adds one point to every curve, using its key field as the x index.
        // The outer -3 and +3 SD curves are filled only in z-score mode, so percentile mode yields
        // five reference curves instead of seven.
        for (int i = 0; i < refValues.size(); i++) {
            ReferenceValues values = refValues.get(i);
            if (isZSCore) {
                sdMinus3.add(new Entry(values.sdMinus3, values.key));
            }
            sdMinus2.add(new Entry(values.sdMinus2, values.key));
            sdMinus1.add(new Entry(values.sdMinus1, values.key));
            sd0.add(new Entry(values.sdZero, values.key));
            sdPlus1.add(new Entry(values.sdPlus1, values.key));
            sdPlus2.add(new Entry(values.sdPlus2, values.key));
            if (isZSCore) {
                sdPlus3.add(new Entry(values.sdPlus3, values.key));
            }
        }
        // Get the epoch.
        long birthDate = host.getBirthday().getTime();
        // The x index is whole days from the birthday to the visit, truncated by integer division:
        // a visit 45 days and 20 hours after birth lands at index 45.
        for (Visit measurement : measurements) {
            childValues.add(new Entry(measurement.getHeight(),
                    (int) ((measurement.getVisitDate().getTime() - birthDate) / (1000 * 60 * 60 * 24))));
        }

        if (isZSCore) {
            dataSets.add(new LineDataSet(sdMinus3, "-SD3"));
        }
        dataSets.add(new LineDataSet(sdMinus2, isZSCore ? "-SD2" : "3rd"));
        dataSets.add(new LineDataSet(sdMinus1, isZSCore ? "-SD1" : "15th"));
        dataSets.add(new LineDataSet(sd0, isZSCore ? "M" : "50th"));
        dataSets.add(new LineDataSet(sdPlus1, isZSCore ? "+SD1" : "85th"));
        dataSets.add(new LineDataSet(sdPlus2, isZSCore ? "+SD2" : "97th"));
        if (isZSCore) {
            dataSets.add(new LineDataSet(sdPlus3, "+SD3"));
        }

        LineDataSet childDataLineSet = new LineDataSet(childValues, "");
        dataSets.add(childDataLineSet);

        final Resources resources = getResources();
        // Colours are appended in the same order, and under the same z-score conditions, as the
        // data sets, so colour i in the loop below belongs to data set i. Adding or removing a
        // curve needs the same change in both lists.
        if (isZSCore) {
            lineDataColors.add(resources.getColor(R.color.sd3_neg));
        }
        lineDataColors.add(resources.getColor(R.color.sd2_neg));
        lineDataColors.add(resources.getColor(R.color.sd1_neg));
        lineDataColors.add(resources.getColor(R.color.sd0));
        lineDataColors.add(resources.getColor(R.color.sd1));
        lineDataColors.add(resources.getColor(R.color.sd2));
        if (isZSCore) {
            lineDataColors.add(resources.getColor(R.color.sd3));
        }
        lineDataColors.add(resources.getColor(R.color.child));

        for (int i = 0; i < dataSets.size(); i++) {
            dataSets.get(i).setLineWidth(2);
            dataSets.get(i).setDrawCircles(false);
            dataSets.get(i).setDrawCubic(true);
            dataSets.get(i).setColor(lineDataColors.get(i));
        }

        // The shared styling above turned circles off for every set, so only the child's series is
        // switched back to show dots for each visit.
        childDataLineSet.setDrawCircles(true);
        childDataLineSet.setCircleSize(5);
        childDataLineSet.setCircleColor(resources.getColor(R.color.child));
        // There is one x label per reference row: index i is shown as i / 30.4375 months to one
        // decimal, so index 61 becomes "2.0".
        return new LineData(monthLabels(0, refValues.size()), dataSets);
    }

    @Override
    protected void configureAxes(LineChart chart, List<? extends ReferenceValues> dataSet, MeasureType measureType) {
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setStartAtZero(false);
        final boolean isZSCore = MeasureType.ZScores == measureType;
        // The y range runs from the lowest curve of the first row to the highest curve of the last
        // row, padded by 5 on each side. For example, in z-score mode a first -3 SD of 44.2 and a
        // last +3 SD of 120 give an axis from 39.2 to 125. The list must not be empty.
        final float min = isZSCore ? dataSet.get(0).sdMinus3 : dataSet.get(0).sdMinus2;
        final float max = isZSCore ? dataSet.get(dataSet.size() - 1).sdPlus3 :
                dataSet.get(dataSet.size() - 1).sdPlus2;
        leftAxis.setAxisMinValue(min - 5.f);
        leftAxis.setAxisMaxValue(max + 5.f);
    }

    @Override
    protected void setChartData(List<ReferenceValues> dataSet) {
        // Behaves the same as the base class: it draws once the reference values have arrived.
        drawChart(dataSet);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The titles are set after super.onViewCreated, because that call is what assigns the
        // title views.
        yAxisTitle.setText(R.string.lhfa_axis_y_title);
        xAxisTitle.setText(R.string.lhfa_axis_x_title);
    }
}
