/*
 * Builds the reference tables in Realm by loading all nine growth CSV assets and copying every
 * parsed object into the Realm that execute receives. The context is kept only so that execute can
 * hand it to each reader's static load method.
 */
package com.solraria.whochildgrowth.loader;

import android.content.Context;

import io.realm.Realm;

public class DataImportTransaction implements Realm.Transaction {
    private Context context;

    public DataImportTransaction(Context context){
        this.context=context;
    }

    @Override
    public void execute(Realm realm) {
        // Each call parses its whole file before copying it in, in the order listed; a table whose
        // asset cannot be read adds an empty list.
        realm.copyToRealm(BmiForAgeReader.load(context));
        realm.copyToRealm(HeadCircumferenceForAgeReader.load(context));
        realm.copyToRealm(LengthForAgeReader.load(context));
        realm.copyToRealm(MuacForAgeReader.load(context));
        realm.copyToRealm(SkinfoldForAgeReader.load(context));
        realm.copyToRealm(TricepsSkinfoldForAgeReader.load(context));
        realm.copyToRealm(WeightForAgeReader.load(context));
        realm.copyToRealm(WeightForHeightReader.load(context));
        realm.copyToRealm(WeightForLengthReader.load(context));
    }
}
