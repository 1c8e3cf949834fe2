package com.solraria.whochildgrowth.ui.graphs;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.session.ExtraIdReader;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.base.BaseActivity;
import com.solraria.whochildgrowth.ui.base.ToolbarSpinnerAdapter;
import com.solraria.whochildgrowth.zscore.MeasureType;
import com.solraria.whochildgrowth.zscore.Sex;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

/**
 * Hosts the four growth chart pages and the toolbar spinner of children. The pages get the
 * selected child's sex, birthday, visits and display mode through GraphHost.
 */
public class GraphActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GrowthChartFragment.GraphHost {
    private static final String TAG = GraphActivity.class.getSimpleName();

    private MeasureType measurementType;
    private ViewPager pager;
    private Spinner childSpinner;
    private Child child;
    private Realm realm;
    private int childId;
    private GraphPagerAdapter pagerAdapter;
    private ToolbarSpinnerAdapter spinnerAdapter;

    /**
     * The {@link AdapterView.OnItemSelectedListener} called when their is a change in the
     * toolbar spinner child selection.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Ignore the event when the spinner has no elements.
            if (position >= parent.getCount()) {
                return;
            }
            // Acts only when a different child is picked, so selecting the current child in
            // setupToolbar does not trigger a reload. The choice is saved to the session, which
            // loadState falls back to on a later start.
            if (spinnerAdapter.getItem(position).getId() != childId) {
                child = spinnerAdapter.getItem(position);
                childId = child.getId();
                Session.getInstance().saveSelectedChild(GraphActivity.this, childId);
                refreshCharts();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Reads and loads the required state information from the activity savedInstanceState.
     *
     * @param savedInstanceState The information saved in the previous run of the activity.
     */
    private void loadState(Bundle savedInstanceState) {
        // An id of zero or below counts as absent, and the session's last selected child is used
        // instead.
        childId = ExtraIdReader.getInstance().readChildId(this, savedInstanceState);
        if (childId <= 0) {
            childId = Session.getInstance().getSelectedChildId(this);
        }
        // Without a saved value the charts start in z-score mode. The key must match the one
        // written in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("measurementType")) {
            measurementType = MeasureType.fromId(savedInstanceState.getInt("measurementType", MeasureType.ZScores.getId()));
        } else {
            measurementType = MeasureType.ZScores;
        }
    }

    /**
     * Will refresh the charts if the new measurement type is different than the current type.
     *
     * @param val The new measurement type.
     */
    private void setMeasurementType(MeasureType val) {
        // Returning early avoids reloading the reference data when the mode has not changed.
        if (val == this.measurementType) {
            // Do nothing if the selection did not change.
            return;
        }
        this.measurementType = val;
        // The field is set before refreshing because drawChart reads the mode back through
        // getMeasurementType.
        refreshCharts();
    }

    /**
     * Will refresh a graph fragment by calling the {@link GrowthChartFragment#refreshChart(MeasureType)}
     * method.
     *
     * @param position The position of the fragment to refresh.
     */
    private void refreshPage(int position) {
        // instantiateItem returns the page the adapter already holds at this position, or creates
        // it.
        Object frag = pagerAdapter.instantiateItem(pager, position);
        if (frag != null && frag instanceof GrowthChartFragment) {
            ((GrowthChartFragment) frag).refreshChart(measurementType);
        }
    }

    /**
     * Initialized the toolbar including the innerSpinner that will hold the child list.
     */
    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        // Add the innerSpinner layout to be populated with the child list.
        View innerSpinnerLayout = LayoutInflater.from(this).inflate(R.layout.toolbar_spinner,
                toolbar, false);
        toolbar.addView(innerSpinnerLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // Use the toolbar innerSpinner to select the active child.
        RealmResults<Child> children = Child.findAll(realm);
        spinnerAdapter = new ToolbarSpinnerAdapter(children);
        childSpinner = innerSpinnerLayout.findViewById(R.id.toolbar_spinner);
        childSpinner.setAdapter(spinnerAdapter);
        // Add a listener to be called during an innerSpinner selection.
        childSpinner.setOnItemSelectedListener(itemSelectedListener);

        // Set the innerSpinner selected item to the active child.
        Child child = Child.find(realm, childId);
        // A negative index means the child is not in the list, and the spinner keeps its default
        // selection.
        int position = spinnerAdapter.indexOfChild(child);
        if (position >= 0) {
            childSpinner.setSelection(position);
        }
        if (child != null) {
            setTitle(child.getName());
        }

        // Add back button to the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Redraws the current charts. This must be called whenever the chart data changes (like the
     * innerSpinner selection is changed).
     */
    private void refreshCharts() {
        // Current visible page needs to get refreshed in addition to the next
        // and/or previous pages.
        int currPagerIndex = pager.getCurrentItem();
        // The pager keeps the pages next to the visible one alive, so those are refreshed too.
        // With four pages, index 0 refreshes 0 and 1, index 3 refreshes 3 and 2, and index 1
        // refreshes 1, 2 and 0.
        refreshPage(currPagerIndex);
        if (currPagerIndex == 0) {
            // Refresh the next page.
            refreshPage(currPagerIndex + 1);
        } else if (currPagerIndex == pagerAdapter.getCount() - 1) {
            // Refresh the previous page.
            refreshPage(currPagerIndex - 1);
        } else {
            // Refresh the next and previous page.
            refreshPage(currPagerIndex + 1);
            refreshPage(currPagerIndex - 1);
        }
    }

    @Override
    public MeasureType getMeasurementType() {
        return measurementType;
    }

    @Override
    public Sex getSex() {
        // Falls back to boy reference data when no child was found for childId.
        return child != null ? (child.isBoy() ? Sex.Boy : Sex.Girl) : Sex.Boy;
    }

    @Override
    public Date getBirthday() {
        // Falls back to today when no child was found for childId, as getSex falls back to boy.
        return child != null ? child.getBirthday() : new Date();
    }

    @Override
    public RealmResults<Visit> getMeasurements() {
        // Sorted by visit date so the child's line runs forward in time. The results are live on
        // this activity's Realm and cannot be read after onDestroy closes it.
        return realm.where(Visit.class).equalTo("childId", childId).sort("visitDate")
                .findAll();
    }

    /**
     * Called when the activity is starting; acts as constructor.
     * Any state saved from the previous run of the activity are loaded.
     * The views are also initialized.
     *
     * @param savedInstanceState Contains information of the state of the activity during a previous run
     *                           of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        // Runs first because childId is needed by Child.find and setupToolbar below.
        loadState(savedInstanceState);

        pagerAdapter = new GraphPagerAdapter(this, getSupportFragmentManager());
        pager = findViewById(R.id.graph_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        PagerTabStrip pagerTabStrip = findViewById(R.id.graph_pager_title_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.tab_indicator));

        realm = Realm.getDefaultInstance();
        child = Child.find(realm, childId);

        setupToolbar();

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_graph, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach the adapter from the spinner before the realm is closed.
        childSpinner.setAdapter(null);

        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MeasureType measureType;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        } else if (id == R.id.action_view_z_score) {
            measureType = MeasureType.ZScores;
        } else if (id == R.id.action_view_percentile) {
            measureType = MeasureType.Percentiles;
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only for the z-score and percentile items. The choice is written to the bundle
        // in onSaveInstanceState.
        setMeasurementType(measureType);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing.
    }

    @Override
    public void onPageSelected(int position) {
        // Do nothing.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // loadState reads the mode back under this same key.
        outState.putInt("measurementType", measurementType.getId());
        outState.putInt("child_id", childId);
    }
}
