package com.solraria.whochildgrowth.rest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date sent as a form field, written as yyyy-MM-dd.
 */
public class FormDate {
    private final Date date;

    public FormDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
