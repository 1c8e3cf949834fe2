/*
 * Draws the weight-for-age chart. The reference curves loaded by the base class become line data
 * sets, and the child's recorded weights are overlaid at their age in days. Unlike the length
 * chart, the y axis is only told to start at zero, and the point values get a
 * DecimalValueFormatter. The curves, legend labels and colours still switch between z-score and
 * percentile mode.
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
import com.solraria.whochildgrowth.data.chart.DecimalValueFormatter;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.zscore.Indicator;
import com.solraria.whochildgrowth.zscore.MeasureType;
import com.solraria.whochildgrowth.zscore.ReferenceValues;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to plot the Weight for age reference values along with the measurements
 * taken by the child's clinician.
 */
public class WeightForAgeFragment extends GrowthChartFragment {

    public WeightForAgeFragment() {
        // This selects the reference table that refreshChart asks the loader to fetch.
        this.chartType = Indicator.Weight4Age;
    }

    public static WeightForAgeFragment newInstance() {
        return new WeightForAgeFragment();
    }

    @Override
    protected LineData buildLineData(List<? extends ReferenceValues> refValue,
                                     AbstractList<Visit> measurements, MeasureType measureType) {
        // Rejects an empty reference table, because no curve or x label could be built from it.
        if (refValue.size() == 0) {
            throw new IllegalArgumentException("Weight for age data cannot be empty.");
        }
        final boolean isZSCore = MeasureType.ZScores == measureType;
        final List<LineDataSet> chartData = new ArrayList<>();

        final List<Integer> lineDataColors = new ArrayList<>();

        final List<Entry> sdMinus3 = new ArrayList<>();
        final List<Entry> sdMinus2 = new ArrayList<>();
        final List<Entry> sdMinus1 = new ArrayList<>();
        final List<Entry> sd0 = new ArrayList<>();
        final List<Entry> sdPlus1 = new ArrayList<>();
        final List<Entry> sdPlus2 = new ArrayList<>();
        final List<Entry> sdPlus3 = new ArrayList<>();
        final List<Entry> childValues = new ArrayList<>();

        // Each row adds one point per curve at its key as the x index. The -3 and +3 SD curves
        // exist only in z-score mode, leaving five reference curves for percentiles.
        for (int i = 0; i < refValue.size(); i++) {
            ReferenceValues values = refValue.get(i);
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
        // The x index is whole days from the birthday to the visit, truncated: 45 days and 20
        // hours becomes 45. When no child was found, the host returns today as the birthday, so
        // every offset is measured from now.
        for (Visit measurement : measurements) {
            childValues.add(new Entry(measurement.getWeight(),
                    (int) ((measurement.getVisitDate().getTime() - birthDate) / (1000 * 60 * 60 * 24))));
        }

        if (isZSCore) {
            chartData.add(new LineDataSet(sdMinus3, "-SD3"));
        }
        chartData.add(new LineDataSet(sdMinus2, isZSCore ? "-SD2" : "3rd"));
        chartData.add(new LineDataSet(sdMinus1, isZSCore ? "-SD1" : "15th"));
        chartData.add(new LineDataSet(sd0, isZSCore ? "M" : "50th"));
        chartData.add(new LineDataSet(sdPlus1, isZSCore ? "+SD1" : "85th"));
        chartData.add(new LineDataSet(sdPlus2, isZSCore ? "+SD2" : "97th"));
        if (isZSCore) {
            chartData.add(new LineDataSet(sdPlus3, "+SD3"));
        }

        LineDataSet childDataLineSet = new LineDataSet(childValues, "");
        chartData.add(childDataLineSet);

        final Resources resources = getResources();

        // Colours must follow the exact order and z-score conditions of the data sets, because the
        // loop below pairs colour i with data set i. A curve added to one list must also be added
        // to the other.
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

        for (int i = 0; i < chartData.size(); i++) {
            chartData.get(i).setLineWidth(2.0f);
            chartData.get(i).setDrawCircles(false);
            chartData.get(i).setDrawCubic(true);
            chartData.get(i).setColor(lineDataColors.get(i));
        }
        // Every set had circles turned off above; only the child's series gets them back, sized 5,
        // so each visit shows as a dot.
        childDataLineSet.setDrawCircles(true);
        childDataLineSet.setCircleSize(5.f);
        childDataLineSet.setCircleColor(resources.getColor(R.color.child));

        // The x-axis labels are represented by age, and not weight.
        final LineData data = new LineData(monthLabels(0, refValue.size()), chartData);
        // The formatter is set on the whole LineData, so it applies to the drawn values of all
        // data sets, the reference curves included.
        data.setValueFormatter(new DecimalValueFormatter());
        return data;
    }

    @Override
    protected void configureAxes(LineChart chart, List<? extends ReferenceValues> dataSet, MeasureType measureType) {
        YAxis leftAxis = chart.getAxisLeft();
        // The chart must start at 0 weight.
        leftAxis.setStartAtZero(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These calls must follow super.onViewCreated, which assigns the title views they use.
        yAxisTitle.setText(R.string.wfa_axis_y_title);
        xAxisTitle.setText(R.string.wfa_axis_x_title);
    }
}
