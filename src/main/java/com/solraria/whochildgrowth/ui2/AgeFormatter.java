/*
 * Turns the span between a birth date and a visit date, or the current time, into text of whole
 * years and leftover months. AgeCalculator does the arithmetic, and string resources supply the
 * singular or plural unit words.
 */
package com.solraria.whochildgrowth.ui2;

import android.content.res.Resources;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.age.AgeCalculator;

import java.util.Date;

public class AgeFormatter {
    /**
     * The age now.
     */
    public static String formatAge(Resources resources, Date dob) {
        return formatAge(resources, dob, new Date());
    }

    public static String formatAge(Resources resources, Date dob, Date visitDate) {
        // Either date missing gives an empty string. An age under one month gives one too, since
        // both parts are then 0.
        if (visitDate == null || dob == null) {
            return "";
        }

        AgeCalculator ageCalculator = new AgeCalculator(dob, visitDate);

        String ageResult = "";

        if (ageCalculator.getYears() == 1) {
            ageResult = "1 " + resources.getString(R.string.age_year);
        } else if (ageCalculator.getYears() > 1) {
            ageResult = ageCalculator.getYears() + " " + resources.getString(R.string.age_years);
        }

        // The space goes in only when both parts show, e.g. 25 months gives years 2 and months 1,
        // so "2 <years> 1 <month>".
        if (ageCalculator.getMonths() > 0 && ageCalculator.getYears() > 0) {
            ageResult += " ";
        }

        if (ageCalculator.getMonths() == 1) {
            ageResult += "1 " + resources.getString(R.string.age_month);
        } else if (ageCalculator.getMonths() > 1) {
            ageResult += ageCalculator.getMonths() + " " + resources.getString(R.string.age_months);
        }

        return ageResult;
    }
}
