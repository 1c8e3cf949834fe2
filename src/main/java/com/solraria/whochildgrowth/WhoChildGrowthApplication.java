package com.solraria.whochildgrowth;

import android.app.Application;

import com.solraria.whochildgrowth.loader.DataImportTransaction;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up Realm; the first start imports the nine WHO tables from the assets.
 */
public class WhoChildGrowthApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .initialData(new DataImportTransaction(this))
                .build());
    }
}
