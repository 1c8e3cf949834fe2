package com.solraria.whochildgrowth.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the current activity weakly, so holding it never keeps a finished activity alive.
 */
public class ActivityReferenceHandler {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }
}
