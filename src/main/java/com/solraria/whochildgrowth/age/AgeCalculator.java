package com.solraria.whochildgrowth.age;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Splits the gap between two dates into whole days, plus whole years and leftover whole months.
 */
public class AgeCalculator {

    private long days;

    private int  years;
    private int  months;

    private long diffMillis;

    public AgeCalculator(Date dob, Date now) {
        diffMillis = now.getTime() - dob.getTime();
        // Whole days of local time, truncated; 86,400,000 ms per day, so 36 hours gives 1. The
        // change in the zone's offset keeps a clock change from cutting a day short.
        TimeZone zone = TimeZone.getDefault();
        days = (diffMillis + zone.getOffset(now.getTime()) - zone.getOffset(dob.getTime())) / (1000 * 60 * 60 * 24);
        splitMonthsAndYears(dob, now);
    }

    /**
     * Split the difference between the dates into whole years and remaining whole months.
     *
     * @param dob Date of birth
     * @param now current date
     */
    private void splitMonthsAndYears(Date dob, Date now) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeZone(TimeZone.getDefault());
        nowCal.setTime(now);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowYear = nowCal.get(Calendar.YEAR);

        Calendar dobCal = Calendar.getInstance();
        dobCal.setTimeZone(TimeZone.getDefault());
        dobCal.setTime(dob);
        int dobMonth = dobCal.get(Calendar.MONTH);
        int dobYear = dobCal.get(Calendar.YEAR);

        int yearDiff = nowYear - dobYear;
        int totalMonthDiff = nowMonth - dobMonth + (yearDiff * 12);

        // If the day of month has not yet reached the birth day, the last month is incomplete.
        // Example: born 15 Mar 2020, now 10 May 2021 gives 14 - 1 = 13 months.
        boolean isInCurrentMonth = nowCal.get(Calendar.DAY_OF_MONTH) >= dobCal.get(Calendar.DAY_OF_MONTH);
        if (!isInCurrentMonth) {
            totalMonthDiff--;
        }
        months = totalMonthDiff;

        years = 0;

        // calculate years
        years = months / 12;
        months -= (years * 12);
    }

    /**
     * Get the total days between the two dates.
     *
     * @return total days between the two dates.
     */
    public long getDays() {
        return days;
    }

    /**
     * Get the years portion of the date difference.
     *
     * @return number of years.
     */
    public int getYears() {
        return years;
    }

    /**
     * Get the months portion of the date difference.
     *
     * @return number of months.
     */
    public int getMonths() {
        return months;
    }
}
