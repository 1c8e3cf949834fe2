/*
 * Parses data/HC4Age.csv into HeadCircumferenceForAge objects for the import transaction. The
 * header row is dropped, and each later row with at least six fields becomes one object: columns 0
 * to 2 are parsed as integers for id, sex and age, and columns 3 to 5 as floats for L, M and S.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.HeadCircumferenceForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class HeadCircumferenceForAgeReader {
    public static List<HeadCircumferenceForAge> load(Context context) {
        List<HeadCircumferenceForAge> hcs = new ArrayList<HeadCircumferenceForAge>();

        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            reader = new CSVReader(new InputStreamReader(am.open("data/HC4Age.csv")),',');
            String [] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // Short rows are skipped rather than read past their end, which would throw
                // ArrayIndexOutOfBoundsException.
                if (nextLine.length > 5) {
                    HeadCircumferenceForAge hc = new HeadCircumferenceForAge();
                    // A non-numeric field throws NumberFormatException, which the IOException
                    // handler below does not catch, so it leaves load once the finally block has
                    // closed the reader.
                    hc.setId(Integer.parseInt(nextLine[0]));
                    hc.setSex(Integer.parseInt(nextLine[1]));
                    hc.setAge(Integer.parseInt(nextLine[2]));
                    hc.setL(Float.parseFloat(nextLine[3]));
                    hc.setM(Float.parseFloat(nextLine[4]));
                    hc.setS(Float.parseFloat(nextLine[5]));
                    hcs.add(hc);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader stays null when am.open throws, so this check stops a
                // NullPointerException from hiding the first failure.
                if(null!=reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hcs;
    }
}
