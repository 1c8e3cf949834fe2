/*
 * Parses data/Weight4Height.csv into WeightForHeight objects. Unlike the age-based tables, column
 * 2 is read as a float height rather than an integer age. After the header row is skipped, each
 * row of at least six fields gives id and sex as integers from columns 0 and 1, the height, then
 * L, M and S as floats from columns 3 to 5.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.WeightForHeight;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class WeightForHeightReader {
    public static List<WeightForHeight> load(Context context) {
        List<WeightForHeight> weights = new ArrayList<WeightForHeight>();
        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // Any IOException here leaves reader null, and the method returns an empty list.
            reader = new CSVReader(new InputStreamReader(am.open("data/Weight4Height.csv")), ',');
            String[] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // Rows of five fields or fewer fail this test and are left out of the result
                // without notice.
                if (nextLine.length > 5) {
                    WeightForHeight weight = new WeightForHeight();
                    weight.setId(Integer.parseInt(nextLine[0]));
                    weight.setSex(Integer.parseInt(nextLine[1]));
                    // The value is parsed as a float, so a fractional height is kept as it is
                    // written in the file.
                    weight.setHeight(Float.parseFloat(nextLine[2]));
                    weight.setL(Float.parseFloat(nextLine[3]));
                    weight.setM(Float.parseFloat(nextLine[4]));
                    weight.setS(Float.parseFloat(nextLine[5]));
                    weights.add(weight);
                }
            }
        } catch (IOException e) {
            // The error is printed and swallowed, and the caller gets a partial or empty list.
            e.printStackTrace();
        } finally {
            try {
                // The null check covers the case where the asset could not be opened.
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
