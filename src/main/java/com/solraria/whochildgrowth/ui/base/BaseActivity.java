/*
 * Shared base for the app's activities. On each create it hands the activity to
 * ActivityReferenceHandler and calls the session's load method. It also finds the toolbar lazily,
 * loads banner ads and offers a static helper that hides the keyboard. Subclasses should call
 * getToolbar and loadAds after setting their layout, because both look views up by id. onDestroy
 * then releases whatever AdView loadAds found.
 */
package com.solraria.whochildgrowth.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.core.ActivityReferenceHandler;
import com.solraria.whochildgrowth.session.Session;

/**
 * Base activity that is used in multiple
 * other activities.
 *
 */
public abstract class BaseActivity extends AppCompatActivity {
    private AdView adView;
    private Toolbar toolbar;

    protected void onInitViews() {
        // do nothing
    }

    protected Toolbar getToolbar() {
        // The toolbar is looked up on the first call and cached, so setSupportActionBar runs only
        // once; a layout without the toolbar leaves the field null, and later calls search again.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Load ads in AdView layout element.
     * The layout must contain a view with id 'adView' for ads to be loaded.
     */
    protected void loadAds() {
        // The ad view is kept in a field so onDestroy can destroy it; if the layout has no adView,
        // no request is made.
        adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public static void hideKeyboard(Activity act) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && act.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReferenceHandler.setActivity(this);
        Session.getInstance().load(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cleanup optional ads
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
