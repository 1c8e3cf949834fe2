package com.solraria.whochildgrowth.ui.graphs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.data.chart.ChartDataLoader;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.ui.base.BaseFragment;
import com.solraria.whochildgrowth.zscore.Indicator;
import com.solraria.whochildgrowth.zscore.MeasureType;
import com.solraria.whochildgrowth.zscore.ReferenceValues;
import com.solraria.whochildgrowth.zscore.Sex;

import io.realm.RealmResults;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An abstract fragment class that will be implemented to support the display of the different types
 * of growth charts in the app.
 */
public abstract class GrowthChartFragment extends BaseFragment implements ChartDataLoader.GraphDataListener {
    private static final String TAG = GrowthChartFragment.class.getSimpleName();

    protected LineChart chart;
    protected GraphHost host;
    protected TextView xAxisTitle;
    protected TextView yAxisTitle;
    /**
     * The indicator type used for the loading the reference data.
     */
    protected Indicator chartType;
    protected Sex sex;

    /**
     * Builds the chart data from the reference curves and the child's measurements.
     * @param refVal Reference values of the chart.
     * @param visits Measurements of the child.
     * @return {@link com.github.mikephil.charting.data.LineData}
     */
    protected abstract LineData buildLineData(
            List<? extends ReferenceValues> refVal, AbstractList<Visit> visits, MeasureType measureType);

    /**
     * A list of months as floating point values starting from {@code start} ending at {@code end} with
     * a granularity/step of 1 day, (which is a month/30.4375 value).
     * @param start Start day.
     * @param end End day, this day is not included.
     * @return a new list of labels.
     */
    protected List<String> monthLabels(int start, int end) {
        // Example: day 61 gives 61 / 30.4375 ≈ 2.004, shown as "2.0", and day 365 gives "12.0".
        // The decimal separator follows the default locale, so some locales show "2,0".
        List<String> labels = new ArrayList<>();
        for (int i = start; i < end; i++) {
            labels.add(String.format(Locale.getDefault(), "%.1f", (float) i / 30.4375f));
        }
        return labels;
    }

    /**
     * Configures the look of the x and y axes. The type of configuration depends on graph type.
     * @param chart - The chart to configure.
     */
    protected abstract void configureAxes(LineChart chart, List<? extends ReferenceValues> dataSet, MeasureType measureType);

    /**
     * Refreshes the layout of the chart. Will get all the measurements and redraw them.
     */
    public void refreshChart(MeasureType measureType) {
        Log.d(TAG, "refreshChart");
        // Clear the old chart data before the new data is loaded.
        chart.clear();
        // Sex is read again on every refresh, so switching child in the spinner picks the matching
        // reference set.
        sex = host.getSex();
        // Loading is asynchronous and drawing happens later in onDataLoaded, so the chart stays
        // empty in between.
        loadChartData(chartType, measureType, sex);
    }

    /**
     * Called with the reference values once they are loaded.
     * @param dataSet The loaded reference values.
     */
    protected void setChartData(List<ReferenceValues> dataSet) {
        drawChart(dataSet);
    }

    /**
     * A list of decimal values as floating point values starting from {@code start} ending at {@code end}.
     * The granularity between labels is 0.1.
     * @param start Start value.
     * @param end End value, inclusive.
     * @return A new list of labels.
     */
    protected List<String> decimalLabels(int start, int end) {
        List<String> labels = new ArrayList<>();
        // Example: start 0 and end 30 give 31 labels, "0.0" to "3.0". The value i = 25 gives
        // "2.5".
        for (int i = start; i <= end; i++) {
            labels.add(String.format(Locale.getDefault(), "%.1f", ((float) i / 10f)));
        }
        return labels;
    }

    /**
     * Draws the chart from the reference values and the child's measurements.
     * @param refData The reference values.
     */
    protected void drawChart(List<? extends ReferenceValues> refData) {
        // The mode is read from the host rather than passed in from refreshChart. It matches the
        // mode that was loaded because GraphActivity sets its field before refreshing.
        chart.setDescription(host.getMeasurementType() == MeasureType.Percentiles ?
                getResources().getString(R.string.percentile_title) :
                getResources().getString(R.string.z_score_title));

        chart.setDrawGridBackground(true);

        // Make sure the minimum and maximum start corresponding to the reference values.
        configureAxes(chart, refData, host.getMeasurementType());

        RealmResults<Visit> visits = host.getMeasurements();
        // Visits are read here, so the host's Realm must still be open when the loader returns.
        chart.setData(buildLineData(refData, visits, host.getMeasurementType()));
        // The x axis animates over 3000 ms on every redraw.
        chart.animateX(3000);

        // Hide the right axis.
        chart.getAxisRight().setEnabled(false);

        // The x axis labels should show on the bottom.
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Runs an asynchronous task to retrieve the reference data of the chart.
     * @param graphType {@link com.solraria.whochildgrowth.zscore.Indicator}
     * @param measureType {@link com.solraria.whochildgrowth.zscore.MeasureType}
     * @param sex {@link com.solraria.whochildgrowth.zscore.Sex}
     */
    protected void loadChartData(Indicator graphType, MeasureType measureType, Sex sex) {
        new ChartDataLoader(this, graphType, measureType, sex).execute();
    }

    @Override
    public Context getContext() {
        // Loader callbacks get the application context, which outlives this fragment's activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDataLoaded(Indicator indicator, MeasureType measureType, Sex sex,
                             List<ReferenceValues> results) {
        // A result that arrives after the fragment left its activity has nothing to draw on.
        if (host != null) {
            setChartData(results);
        }
    }

    /**
     * The Activity should implement this interface to supply chart data without exposing implementation
     * details.
     */
    public interface GraphHost {
        MeasureType getMeasurementType();

        Sex getSex();

        Date getBirthday();

        RealmResults<Visit> getMeasurements();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement GraphHost, and any other host fails at attach time.
        if (!(context instanceof GraphHost)) {
            throw new ClassCastException(context.toString() + " must implement OnInteractionListener");
        }
        host = (GraphHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_graph, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // host is null from here on.
        host = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up before refreshChart below, which calls chart.clear() first.
        chart = view.findViewById(R.id.growth_chart);
        xAxisTitle = view.findViewById(R.id.x_axis_title);
        yAxisTitle = view.findViewById(R.id.y_axis_title);

        // This call will lead to the drawing of the chart.
        refreshChart(host.getMeasurementType());
    }
}
