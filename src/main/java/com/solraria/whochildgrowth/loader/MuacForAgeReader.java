/*
 * Loads the asset data/MUAC4Age.csv into a list of MuacForAge objects for the data import
 * transaction. It reads the header row and discards it, then creates one object for each row of
 * six or more fields, setting id, sex and age from the integer columns 0 to 2 and L, M and S from
 * the float columns 3 to 5.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.growth.MuacForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class MuacForAgeReader {
    public static List<MuacForAge> load(Context context) {
        List<MuacForAge> muacs = new ArrayList<MuacForAge>();

        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // am.open throws IOException when the file is absent, and the catch below then returns
            // an empty list.
            reader = new CSVReader(new InputStreamReader(am.open("data/MUAC4Age.csv")),',');
            String [] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // The length check is the only row validation; the values themselves are not
                // range-checked.
                if (nextLine.length > 5) {
                    MuacForAge muac = new MuacForAge();
                    // Integer.parseInt does not trim whitespace, so a field such as " 1" throws
                    // NumberFormatException out of load.
                    muac.setId(Integer.parseInt(nextLine[0]));
                    muac.setSex(Integer.parseInt(nextLine[1]));
                    muac.setAge(Integer.parseInt(nextLine[2]));
                    muac.setL(Float.parseFloat(nextLine[3]));
                    muac.setM(Float.parseFloat(nextLine[4]));
                    muac.setS(Float.parseFloat(nextLine[5]));
                    muacs.add(muac);
                }
            }
        } catch (IOException e) {
            // The stack trace is the only sign of failure, because callers cannot tell a short
            // result from a complete one.
            e.printStackTrace();
        } finally {
            try {
                if(null!=reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return muacs;
    }
}
