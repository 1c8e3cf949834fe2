/*
 * Reads one indicator's reference curve for one sex off the main thread and returns it on the main
 * thread. doInBackground picks the Realm table and sort field, read turns each row into a
 * Measurement and then a ReferenceValues point, and onPostExecute passes the list to the listener.
 * An AsyncTask can be executed only once, so each load needs a new instance.
 */
package com.solraria.whochildgrowth.data.chart;

import android.os.AsyncTask;

import com.solraria.whochildgrowth.growth.LengthForAge;
import com.solraria.whochildgrowth.growth.WeightForAge;
import com.solraria.whochildgrowth.growth.WeightForHeight;
import com.solraria.whochildgrowth.growth.WeightForLength;
import com.solraria.whochildgrowth.zscore.Indicator;
import com.solraria.whochildgrowth.zscore.MeasureType;
import com.solraria.whochildgrowth.zscore.Measurement;
import com.solraria.whochildgrowth.zscore.ReferenceValues;
import com.solraria.whochildgrowth.zscore.Sex;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Reads the reference table of one indicator for one sex in the background, in ascending order of
 * its lookup value, and hands the curves to the listener on the main thread.
 */
public class ChartDataLoader extends AsyncTask<Void, Void, List<ReferenceValues>> {
    /**
     * The four request parameters go back to the listener unchanged, so one listener serving
     * several charts can tell which load finished.
     */
    private final GraphDataListener listener;
    private final Indicator indicator;
    private final MeasureType measureType;
    private final Sex sex;

    public ChartDataLoader(GraphDataListener listener, Indicator indicator, MeasureType measureType, Sex sex) {
        this.listener = listener;
        this.indicator = indicator;
        this.measureType = measureType;
        this.sex = sex;
    }

    @Override
    protected List<ReferenceValues> doInBackground(Void... voids) {
        // try-with-resources closes the Realm when the switch returns. By then read has turned
        // every row into plain values, because Realm objects can't be read after their instance
        // closes.
        try (Realm realm = Realm.getDefaultInstance()) {
            // Each case pairs a table with the field its x value comes from: height or length for
            // the weight tables, and age for the other two. Any other Indicator reaches default
            // and throws on the background thread.
            switch (indicator) {
                case Weight4Height:
                    return read(realm, WeightForHeight.class, "height",
                            row -> new Measurement(row.getHeight(), row.getL(), row.getM(), row.getS()));
                case Weight4Length:
                    return read(realm, WeightForLength.class, "length",
                            row -> new Measurement(row.getLength(), row.getL(), row.getM(), row.getS()));
                case Weight4Age:
                    return read(realm, WeightForAge.class, "age",
                            row -> new Measurement(row.getAge(), row.getL(), row.getM(), row.getS()));
                case LengthOrHeight4Age:
                    return read(realm, LengthForAge.class, "age",
                            row -> new Measurement(row.getAge(), row.getL(), row.getM(), row.getS()));
                default:
                    throw new IllegalArgumentException("No chart for " + indicator);
            }
        }
    }

    private <T extends RealmObject> List<ReferenceValues> read(Realm realm, Class<T> table, String valueField,
                                                              Function<T, Measurement> toMeasurement) {
        List<ReferenceValues> values = new ArrayList<>();
        // Reads only rows whose sex column equals Sex.codeFor of this sex's table flag, sorted
        // ascending by valueField so the points run left to right. If no row matches, the list is
        // empty and no error is raised.
        for (T row : realm.where(table).equalTo("sex", Sex.codeFor(sex.getBoyTable())).sort(valueField).findAll()) {
            values.add(ReferenceValues.fromMeasurement(toMeasurement.apply(row), indicator, measureType));
        }
        return values;
    }

    @Override
    protected void onPostExecute(List<ReferenceValues> results) {
        // AsyncTask calls this on the main thread, so the listener may touch views. It is skipped
        // if the task was cancelled.
        listener.onDataLoaded(indicator, measureType, sex, results);
    }

    /**
     * Receives the loaded reference values.
     */
    public interface GraphDataListener {
        void onDataLoaded(Indicator indicator, MeasureType measureType, Sex sex, List<ReferenceValues> results);
    }
}
