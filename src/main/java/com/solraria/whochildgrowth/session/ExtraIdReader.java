/*
 * Finds the child or visit id an activity was opened for. It checks the launching intent's extra
 * first and falls back to the saved instance state. The two sources use different keys, so an
 * activity must save its id under child_id or visit_id for the id to survive recreation. Each
 * method gives 0 when neither source has the id.
 */
package com.solraria.whochildgrowth.session;

import android.app.Activity;
import android.os.Bundle;

public class ExtraIdReader {
    private static ExtraIdReader instance;

    private ExtraIdReader() {

    }

    public static synchronized ExtraIdReader getInstance() {
        if (instance == null) {
            instance = new ExtraIdReader();
        }

        return instance;
    }

    public int readChildId(Activity activity, Bundle savedInstanceState) {
        if (activity.getIntent().hasExtra("com.solraria.whochildgrowth.CHILD")) {
            return activity.getIntent().getIntExtra("com.solraria.whochildgrowth.CHILD", 0);
        } else if (savedInstanceState != null && savedInstanceState.containsKey("child_id")) {
            return savedInstanceState.getInt("child_id");
        }

        return 0;
    }

    public int readVisitId(Activity activity, Bundle savedInstanceState) {
        if (activity.getIntent().hasExtra("com.solraria.whochildgrowth.VISIT")) {
            return activity.getIntent().getIntExtra("com.solraria.whochildgrowth.VISIT", 0);
        } else if (savedInstanceState != null && savedInstanceState.containsKey("visit_id")) {
            return savedInstanceState.getInt("visit_id");
        }

        return 0;
    }

    public void release() {

    }
}
