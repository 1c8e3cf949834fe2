package com.solraria.whochildgrowth.ui.visits;

import java.util.Date;

import com.solraria.whochildgrowth.age.AgeCalculator;

public class GrowthUtils {

    /**
     * Adjusts a height measurement by 0.7 depending on the age and on how the measure was taken.
     * If the age is specified and < 731 days, then the Height += 0.7 unless sitting is set.
     * If the age is specified and >= 731 days, then the Height -= 0.7 if sitting is set.
     * @param age age in days, negative if not specified
     * @param height measured height
     * @param sitting how the measure was taken
     * @return adjusted height
     */
    public static float adjustForAge(int age, float height, boolean sitting) {
        if (age < 0) {
            return height;
        }
        // The boundary is exclusive: age 730, not sitting, 80.0 gives 80.7, while age 731 takes
        // the else branch.
        if (age < 731){
            if(sitting) return height;
            else return height +0.7f;
        }else{
            // For example, age 731, sitting, 85.0 gives 84.3.
            if(sitting) return height - 0.7f;
            return height;
        }
    }

    public static int daysBetween(Date from, Date to) {
        AgeCalculator ageCalc = new AgeCalculator(from, to);
        // The cast narrows the result to int.
        return (int) ageCalc.getDays();
    }

}
