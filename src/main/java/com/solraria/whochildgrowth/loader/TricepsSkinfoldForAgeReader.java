/*
 * Produces the TricepsSkinfoldForAge table from the asset data/TSF4Age.csv for the import
 * transaction. After skipping one header row, it parses each row of six or more fields into one
 * object, taking integer id, sex and age from columns 0 to 2 and float L, M and S from columns 3
 * to 5, and collects them in file order.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.TricepsSkinfoldForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class TricepsSkinfoldForAgeReader {
    public static List<TricepsSkinfoldForAge> load(Context context) {
        List<TricepsSkinfoldForAge> skinfolds = new ArrayList<TricepsSkinfoldForAge>();

        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // Fields are split on commas by opencsv, which also handles quoted fields, so a quoted
            // number still arrives as plain text for parsing.
            reader = new CSVReader(new InputStreamReader(am.open("data/TSF4Age.csv")), ',');
            String[] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // Skipping rows of five or fewer fields keeps indexes 0 to 5 valid for the setters
                // that follow.
                if (nextLine.length > 5) {
                    TricepsSkinfoldForAge skinfold = new TricepsSkinfoldForAge();
                    skinfold.setId(Integer.parseInt(nextLine[0]));
                    skinfold.setSex(Integer.parseInt(nextLine[1]));
                    skinfold.setAge(Integer.parseInt(nextLine[2]));
                    // Float.parseFloat accepts leading and trailing whitespace, unlike
                    // Integer.parseInt above.
                    skinfold.setL(Float.parseFloat(nextLine[3]));
                    skinfold.setM(Float.parseFloat(nextLine[4]));
                    skinfold.setS(Float.parseFloat(nextLine[5]));
                    skinfolds.add(skinfold);
                }
            }
        } catch (IOException e) {
            // The exception is printed and then swallowed, and execution continues to the finally
            // block and the return.
            e.printStackTrace();
        } finally {
            try {
                // reader is still null if opening the asset failed, so the close is skipped.
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return skinfolds;
    }
}
