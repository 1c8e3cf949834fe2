/*
 * Formats chart values with one decimal in the device locale: 3.14f gives "3.1", and a locale that
 * uses a decimal comma gives "3,1".
 */
package com.solraria.whochildgrowth.data.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Shows a chart value with one decimal.
 */
public class DecimalValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
