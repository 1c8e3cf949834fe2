/*
 * Loads data/Weight4Length.csv into WeightForLength objects for the import transaction. As with
 * the weight-for-height table, column 2 holds a float, here a length, instead of an integer age.
 * The header row is skipped, and each row of at least six fields supplies integer id and sex, the
 * length, and float L, M and S from columns 3 to 5.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.WeightForLength;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class WeightForLengthReader {
    public static List<WeightForLength> load(Context context){
        List<WeightForLength> weights = new ArrayList<WeightForLength>();
        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // The asset is read through the AssetManager of the given context, which must not be
            // null.
            reader = new CSVReader(new InputStreamReader(am.open("data/Weight4Length.csv")), ',');
            String[] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // The six-field minimum matches the highest index read, nextLine[5], below.
                if (nextLine.length > 5) {
                    WeightForLength weight = new WeightForLength();
                    weight.setId(Integer.parseInt(nextLine[0]));
                    weight.setSex(Integer.parseInt(nextLine[1]));
                    // A fractional length such as 45.5 parses as a float here, where
                    // Integer.parseInt would throw.
                    weight.setLength(Float.parseFloat(nextLine[2]));
                    weight.setL(Float.parseFloat(nextLine[3]));
                    weight.setM(Float.parseFloat(nextLine[4]));
                    weight.setS(Float.parseFloat(nextLine[5]));
                    weights.add(weight);
                }
            }
        } catch (IOException e) {
            // An I/O failure is only printed, so the returned list may be shorter than the file.
            e.printStackTrace();
        } finally {
            try {
                // Without this check, a failed open would throw NullPointerException inside
                // finally.
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return weights;
    }
}
