/*
 * Supplies the four growth-chart pages of the graph pager: each position is mapped to a chart
 * fragment and to an upper-case tab title by comparing it with the codes of the Indicator values.
 * getItem and getPageTitle test the codes in the same order, so a page's fragment and its title
 * stay matched. Any position that is not the weight-for-height, weight-for-length or
 * weight-for-age code falls through to the length/height-for-age chart and title.
 */
package com.solraria.whochildgrowth.ui.graphs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.zscore.Indicator;

import java.util.Locale;

/**
 * A {@link android.support.v4.view.PagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class GraphPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the title strings from resources.
     */
    private GraphActivity host;

    GraphPagerAdapter(GraphActivity host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int position) {
        return position == Indicator.Weight4Height.getCode() ? WeightForHeightChart.create() :
                (position == Indicator.Weight4Length.getCode() ? WeightForLengthChart.create() :
                    (position == Indicator.Weight4Age.getCode() ? WeightForAgeFragment.newInstance() :
                          LengthForAgeFragment.newInstance())
                );
    }

    @Override
    public int getCount() {
        // Fixed page count; GraphActivity.refreshCharts relies on it to tell which page is the
        // last one.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        return (position == Indicator.Weight4Height.getCode() ? host.getString(R.string.title_section_wfh) :
                (position == Indicator.Weight4Length.getCode() ? host.getString(R.string.title_section_wfl) :
                (position == Indicator.Weight4Age.getCode() ? host.getString(R.string.title_section_wfa) :
                host.getString(R.string.title_section_lhfa)))
        ).toUpperCase(l);
    }
}
