/*
 * Reads the asset data/Weight4Age.csv into WeightForAge objects that the import transaction copies
 * into Realm. The header line is consumed first, and each later row of at least six fields is then
 * converted: integer id, sex and age from columns 0 to 2 and float L, M and S from columns 3 to 5.
 * Rows with fewer fields are ignored.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.WeightForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class WeightForAgeReader {
    public static List<WeightForAge> load(Context context) {
        List<WeightForAge> weights = new ArrayList<WeightForAge>();
        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // Opening happens inside the try, so a missing asset is caught below and an empty list
            // comes back.
            reader = new CSVReader(new InputStreamReader(am.open("data/Weight4Age.csv")), ',');
            String[] nextLine;
            // skip the header line
            reader.readNext();
            // The loop ends when readNext returns null at the end of the stream.
            while ((nextLine = reader.readNext()) != null) {
                if (nextLine.length > 5) {
                    WeightForAge weight = new WeightForAge();
                    // The parse order follows the column order, so an exception names the first
                    // bad field in the row.
                    weight.setId(Integer.parseInt(nextLine[0]));
                    weight.setSex(Integer.parseInt(nextLine[1]));
                    weight.setAge(Integer.parseInt(nextLine[2]));
                    weight.setL(Float.parseFloat(nextLine[3]));
                    weight.setM(Float.parseFloat(nextLine[4]));
                    weight.setS(Float.parseFloat(nextLine[5]));
                    weights.add(weight);
                }
            }
        } catch (IOException e) {
            // Reading stops at the first I/O error, and the rows collected up to that point are
            // kept.
            e.printStackTrace();
        } finally {
            try {
                if (null != reader) {
                    // The close in finally runs whether the loop finished, failed on I/O or threw
                    // on a bad number.
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return weights;
    }
}
