/*
 * Turns the asset data/Length4Age.csv into LengthForAge objects, one for each data row after the
 * header, in file order. Each kept row must have at least six fields: id, sex and age in columns 0
 * to 2 as integers, then the L, M and S values in columns 3 to 5 as floats.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.LengthForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class LengthForAgeReader {
    public static List<LengthForAge> load(Context context) {
        List<LengthForAge> lengths = new ArrayList<LengthForAge>();
        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            reader = new CSVReader(new InputStreamReader(am.open("data/Length4Age.csv")),',');
            String [] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // Any field beyond the sixth is ignored, while a row with exactly six fields is
                // used in full.
                if (nextLine.length > 5) {
                    LengthForAge length = new LengthForAge();
                    length.setId(Integer.parseInt(nextLine[0]));
                    length.setSex(Integer.parseInt(nextLine[1]));
                    length.setAge(Integer.parseInt(nextLine[2]));
                    length.setL(Float.parseFloat(nextLine[3]));
                    length.setM(Float.parseFloat(nextLine[4]));
                    length.setS(Float.parseFloat(nextLine[5]));
                    // The objects are appended in file order, and no ids are deduplicated, so a
                    // repeated row yields two objects with the same id.
                    lengths.add(length);
                }
            }
        } catch (IOException e) {
            // An I/O error ends the loop, and the partial list is returned instead of an
            // exception.
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the asset stream on every path out of the try,
                // including a NumberFormatException from a bad field.
                if(null!=reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lengths;
    }
}
