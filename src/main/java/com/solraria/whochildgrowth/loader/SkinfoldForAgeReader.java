/*
 * Reads the asset data/SSF4Age.csv and returns its rows as SubscapularSkinfoldForAge objects,
 * although the class name says only skinfold. The first row is treated as a header and skipped.
 * Every later row with at least six fields becomes one object, with id, sex and age parsed as
 * integers from columns 0 to 2 and L, M and S parsed as floats from columns 3 to 5.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.SubscapularSkinfoldForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class SkinfoldForAgeReader {
    public static List<SubscapularSkinfoldForAge> load(Context context) {
        List<SubscapularSkinfoldForAge> skinfolds = new ArrayList<SubscapularSkinfoldForAge>();

        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // The file name and the element type must stay in step with the growth class that this
            // loader fills.
            reader = new CSVReader(new InputStreamReader(am.open("data/SSF4Age.csv")),',');
            String [] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // For example, a row split into six fields passes because 6 > 5, while a truncated
                // row of three fields is dropped without any message.
                if (nextLine.length > 5) {
                    SubscapularSkinfoldForAge skinfold = new SubscapularSkinfoldForAge();
                    skinfold.setId(Integer.parseInt(nextLine[0]));
                    skinfold.setSex(Integer.parseInt(nextLine[1]));
                    skinfold.setAge(Integer.parseInt(nextLine[2]));
                    skinfold.setL(Float.parseFloat(nextLine[3]));
                    skinfold.setM(Float.parseFloat(nextLine[4]));
                    skinfold.setS(Float.parseFloat(nextLine[5]));
                    // Only fully parsed objects are added, because a parse failure throws before
                    // this line is reached.
                    skinfolds.add(skinfold);
                }
            }
        } catch (IOException e) {
            // Failure is only printed, so the caller receives the rows read before the error.
            e.printStackTrace();
        } finally {
            try {
                if(null!=reader) {
                    // Closing the CSVReader also closes the wrapped InputStreamReader and the
                    // asset stream beneath it.
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return skinfolds;
    }
}
