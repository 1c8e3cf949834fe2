/*
 * Reads the BMI-for-age reference table from the bundled asset data/BMI4Age.csv into a list of
 * BmiForAge objects, one for each data row, and logs how many it read. The single static load
 * method opens the asset through the context's AssetManager, discards the header row, then maps
 * columns 0 to 5 to id, sex, age, L, M and S, in that order.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solraria.whochildgrowth.growth.BmiForAge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

public class BmiForAgeReader {

    public static List<BmiForAge> load(Context context){
        List<BmiForAge> bmis  = new ArrayList<BmiForAge>();
        AssetManager am= context.getAssets();
        CSVReader reader = null;
        try {
            // The comma separator is passed explicitly, and InputStreamReader decodes the asset
            // with the platform default charset.
            reader = new CSVReader(new InputStreamReader(am.open("data/BMI4Age.csv")),',');
            String [] nextLine;
            // skip the header line
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                // A row with fewer than six fields, such as a five-field row of length 5, is
                // skipped silently, so indexes 0 to 5 below are always in range.
                if (nextLine.length>5) {
                    BmiForAge  bmi = new BmiForAge();
                    bmi.setId(Integer.parseInt(nextLine[0]));
                    bmi.setSex(Integer.parseInt(nextLine[1]));
                    bmi.setAge(Integer.parseInt(nextLine[2]));
                    bmi.setL(Float.parseFloat(nextLine[3]));
                    bmi.setM(Float.parseFloat(nextLine[4]));
                    bmi.setS(Float.parseFloat(nextLine[5]));
                    bmis.add(bmi);
                }
            }
        } catch (IOException e) {
            // When the asset is missing or a read fails, the error is only printed, and the method
            // still returns whatever rows it had already collected, which may be none.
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
        // The count is logged after the finally block, so it reports the rows kept even when
        // reading stopped early.
        Log.d("BMI4AgeReader","Length = "+String.valueOf(bmis.size()));
        return bmis;
    }
}
