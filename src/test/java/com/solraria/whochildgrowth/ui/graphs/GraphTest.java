/*
 * Opens GraphActivity for a stored boy with two visits and checks its four chart pages, the switch
 * between z-score and percentile curves, choosing another child from the toolbar spinner, and
 * closing. Each chart's data is read through Screens.chart. In the z-score view each chart holds
 * eight data sets, with the child's points last at index 7. One test tears the activity down while
 * its curves may still be loading.
 */
package com.solraria.whochildgrowth.ui.graphs;

import static com.solraria.whochildgrowth.Screens.chart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdView;
import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.MainActivity;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    /**
     * Id of the second child, set by openBoysGraph and used by the spinner test.
     */
    private int girlId;

    /** A boy born a year ago with visits at day 91 (62 cm) and day 200 (70 cm), both lying, and a girl. */
    private GraphActivity openBoysGraph() throws Exception {
        try (Realm realm = Realm.getDefaultInstance()) {
            Date born = Screens.daysAgo(1, 0, 0).getTime();
            int boyId = Child.saveChild(realm, 0, "Gus", born, true, "");
            girlId = Child.saveChild(realm, 0, "Hana", born, false, "");
            for (int[] visit : new int[][]{{91, 62}, {200, 70}}) {
                Calendar date = Calendar.getInstance();
                date.setTime(born);
                // Adds the visit's day offset to the birthday, so day 91 lands 91 days after
                // birth.
                date.add(Calendar.DAY_OF_MONTH, visit[0]);
                Visit.save(realm, boyId, 0, date.getTime(), visit[0] / 25f, visit[1], false, false, "");
            }
        }
        MainActivity main = Screens.main();
        Screens.childAction(main, 0, R.id.action_show_graph);
        return Screens.next(main);
    }

    private static float first(LineDataSet set) {
        // Value of a data set's first point, used to compare curves at their left end.
        return set.getYVals().get(0).getVal();
    }

    @Test
    public void graphShowsFourChartsOfTheChildsSexWithItsVisits() throws Exception {
        GraphActivity graph = openBoysGraph();
        assertEquals("Gus", graph.getTitle().toString());
        ViewPager pager = graph.findViewById(R.id.graph_pager);
        String[] titles = {"WEIGHT-FOR-HEIGHT", "WEIGHT-FOR-LENGTH", "WEIGHT-FOR-AGE", "LENGTH/HEIGHT-FOR-AGE"};
        for (int page = 0; page < 4; page++) {
            assertEquals(titles[page], pager.getAdapter().getPageTitle(page).toString());
        }

        List<LineDataSet> weightForHeight = chart(graph, 0).getDataSets();
        // Seven curves plus the child's points at index 7.
        assertEquals(8, weightForHeight.size());
        // Only the 70 cm visit appears on the weight-for-height chart.
        assertEquals(1, weightForHeight.get(7).getYVals().size());
        // The x index is the height in tenths of a centimetre minus 650 here, so 70 cm gives 50.
        assertEquals(700 - 650, weightForHeight.get(7).getYVals().get(0).getXIndex());
        LineDataSet lengthPoints = chart(graph, 1).getDataSets().get(7);
        // On weight-for-length the offset is 450: 62 cm gives 170 and 70 cm gives 250.
        assertEquals(620 - 450, lengthPoints.getYVals().get(0).getXIndex());
        assertEquals(700 - 450, lengthPoints.getYVals().get(1).getXIndex());

        List<LineDataSet> weightForAge = chart(graph, 2).getDataSets();
        assertEquals(8, weightForAge.size());
        // At index 3, the weight-for-age curve starts at the same value as the boys' age-0 row.
        assertEquals(3.3464f, first(weightForAge.get(3)), 1e-4f);
        List<LineDataSet> lengthForAge = chart(graph, 3).getDataSets();
        for (List<LineDataSet> sets : List.of(weightForAge, lengthForAge)) {
            LineDataSet child = sets.get(7);
            assertEquals(2, child.getYVals().size());
            // On the age charts the x index is the age in days at the visit, 91 and 200.
            assertEquals(91, child.getYVals().get(0).getXIndex());
            assertEquals(200, child.getYVals().get(1).getXIndex());
        }
        assertEquals(70f, lengthForAge.get(7).getYVals().get(1).getVal(), 0f);
    }

    @Test
    public void menuSwitchesToPercentilesAndBack() throws Exception {
        GraphActivity graph = openBoysGraph();
        // Builds the first chart before the menu is used.
        chart(graph, 0);
        shadowOf(graph).clickMenuItem(R.id.action_view_percentile);
        List<LineDataSet> sets = chart(graph, 0).getDataSets();
        // Five percentile curves from lowest to highest, then the child's set with an empty label.
        String[] labels = {"3rd", "15th", "50th", "85th", "97th", ""};
        assertEquals(labels.length, sets.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], sets.get(i).getLabel());
            if (i > 0 && i < 5) {
                // Each percentile curve starts above the one below it.
                assertTrue(first(sets.get(i)) > first(sets.get(i - 1)));
            }
        }
        assertEquals(graph.getResources().getColor(R.color.child), sets.get(5).getColor());

        shadowOf(graph).clickMenuItem(R.id.action_view_z_score);
        // Switching back restores the eight z-score data sets.
        assertEquals(8, chart(graph, 0).getDataSets().size());
    }

    @Test
    public void spinnerChoosesAnotherChild() throws Exception {
        GraphActivity graph = openBoysGraph();
        Spinner spinner = graph.findViewById(R.id.toolbar_spinner);
        // One entry per stored child.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(3.3464f, first(chart(graph, 2).getDataSets().get(3)), 1e-4f);

        spinner.setSelection(1);
        Screens.idle();
        LineData girls = chart(graph, 2);
        // After the girl is chosen, the same curve starts at a different value, so the curves
        // follow the chosen child's sex.
        assertEquals(3.2322f, first(girls.getDataSets().get(3)), 1e-4f);
        // The girl has no visits, so her set is empty.
        assertEquals(0, girls.getDataSets().get(7).getYVals().size());
        // The choice is also saved in the session.
        assertEquals(girlId, Session.getInstance().getSelectedChildId(graph));
    }

    @Test
    public void upArrowClosesTheGraph() throws Exception {
        GraphActivity graph = openBoysGraph();
        assertTrue(graph.findViewById(R.id.adView) instanceof AdView);
        chart(graph, 0);
        shadowOf(graph).clickMenuItem(android.R.id.home);
        assertTrue(graph.isFinishing());
    }

    @Test
    public void graphOfAChildNoLongerStoredShowsTheCurves() throws Exception {
        // Selects an id that no stored child has, and the activity is then started with no intent
        // extras.
        Session.getInstance().saveSelectedChild(RuntimeEnvironment.getApplication(), 404);
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        for (int page = 0; page < 4; page++) {
            List<LineDataSet> sets = chart(graph, page).getDataSets();
            assertEquals(8, sets.size());
            // Every page still draws its curves, with an empty set of child points.
            assertEquals(0, sets.get(7).getYVals().size());
        }
    }

    @Test
    public void closingTheGraphWhileItsCurvesLoad() throws Exception {
        ActivityController<GraphActivity> controller =
                Robolectric.buildActivity(GraphActivity.class, openBoysGraph().getIntent()).setup();
        chart(controller.get(), 0);
        shadowOf(controller.get()).clickMenuItem(R.id.action_view_percentile);
        // The activity is destroyed right after the switch, while its curve loading may still be
        // running.
        controller.pause().stop().destroy();
        // Idles for about a second so that any late callbacks run; the test passes if none of them
        // throws.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            Screens.idle();
        }
    }
}
