/*
 * Checks the age rules: how AgeCalculator splits the time between two dates into years, leftover
 * months and total days, and how AgeFormatter turns that split into text. Dates are built with a
 * cleared Calendar, so every date falls at local midnight. One test changes the default time zone
 * and restores it afterwards.
 */
package com.solraria.whochildgrowth.age;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.solraria.whochildgrowth.ui2.AgeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The age rules the children and visits lists rest on: AgeCalculator's split and AgeFormatter's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeTest {
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so two dates differ only by whole local days (apart from
        // clock changes).
        calendar.clear();
        // Calendar months are zero-based, so the 1-based month argument is shifted down by one.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    @Test
    public void anUnfinishedLastMonthIsNotCountedAndTwelveMonthsMakeAYear() {
        // From the 15th to the 10th fourteen months later, only 13 whole months have passed, which
        // splits into 1 year and 1 month.
        AgeCalculator beforeTheDay = new AgeCalculator(date(2020, 3, 15), date(2021, 5, 10));
        assertEquals(1, beforeTheDay.getYears());
        assertEquals(1, beforeTheDay.getMonths());

        // Landing on the 15th gives 26 whole months, or 2 years 2 months, while getDays counts
        // every day in the span, 791 of them.
        AgeCalculator onTheDay = new AgeCalculator(date(2020, 3, 15), date(2022, 5, 15));
        assertEquals(2, onTheDay.getYears());
        assertEquals(2, onTheDay.getMonths());
        assertEquals(791, onTheDay.getDays());
    }

    @Test
    public void formatterJoinsTheNonZeroParts() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Date born = date(2020, 1, 10);
        assertEquals("1 year", AgeFormatter.formatAge(resources, born, date(2021, 1, 10)));
        assertEquals("2 years 1 month", AgeFormatter.formatAge(resources, born, date(2022, 2, 10)));
        assertEquals("3 months", AgeFormatter.formatAge(resources, born, date(2020, 4, 10)));
        // One day short of a month leaves no whole year or month, and days are not shown, so the
        // text is empty.
        assertEquals("", AgeFormatter.formatAge(resources, born, date(2020, 2, 9)));
        // A missing birth date also gives empty text rather than an exception.
        assertEquals("", AgeFormatter.formatAge(resources, null, date(2020, 2, 9)));
    }

    @Test
    public void daysAreWholeLocalDaysAcrossAClockChange() {
        TimeZone saved = TimeZone.getDefault();
        // New York moves its clocks forward in March, so this one-month span is an hour short of
        // 31 × 24 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(31, new AgeCalculator(date(2021, 3, 1), date(2021, 4, 1)).getDays());
        } finally {
            // Restored in finally so the zone change cannot leak into other tests.
            TimeZone.setDefault(saved);
        }
    }
}
