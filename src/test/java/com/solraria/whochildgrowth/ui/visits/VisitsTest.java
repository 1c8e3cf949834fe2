/*
 * Drives the visit screens through Robolectric: most tests store a boy and his visits in the
 * default Realm, open him from the main screen's child list, and then work the visit list and the
 * AddVisitActivity form with real clicks, menu items and dialog buttons. openChildWithVisits has
 * to run before storedVisits, because it sets childId, which storedVisits filters on. Each visit's
 * measures come from its month offset m as 5 + m kg and 60 + m cm, and the expected row texts are
 * derived from that.
 */
package com.solraria.whochildgrowth.ui.visits;

import static com.solraria.whochildgrowth.Screens.childRow;
import static com.solraria.whochildgrowth.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.ui.MainActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VisitsTest {
    /**
     * Set by openChildWithVisits and read by storedVisits, so a visit query needs that helper to
     * have run earlier in the same test.
     */
    private int childId;

    /** Stores a boy born two years ago, with the given visits (months after birth), and opens his visits. */
    private MainActivity openChildWithVisits(int... months) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Date born = Screens.daysAgo(2, 0, 0).getTime();
            childId = Child.saveChild(realm, 0, "Eli", born, true, "");
            for (int month : months) {
                // Moving the birth date by minus month places the visit that many months after
                // birth; 14 gives fourteen months, which the list shows as 1 year 2 months.
                Calendar visit = Screens.daysAgo(2, -month, 0);
                // Measures grow with the month: month 6 stores 11 kg and 66 cm, and month 3 stores
                // 8 kg and 63 cm.
                Visit.save(realm, childId, 0, visit.getTime(), 5f + month, 60f + month, false, false, "");
            }
        }
        MainActivity main = Screens.main();
        // The stored boy is the only child, so row 0 is his.
        Screens.childList(main).performItemClick(childRow(main, 0), 0, 0);
        Screens.idle();
        return main;
    }

    private static RecyclerView visitList(MainActivity main) {
        return main.findViewById(R.id.visit_recycler_view);
    }

    private static View visitRow(MainActivity main, int position) {
        RecyclerView list = visitList(main);
        // Creates and binds a fresh holder for the position instead of reading a laid-out child,
        // so the texts come straight from the adapter's binding; the tests below also click this
        // view, so they rely on that binding to attach the row's click handling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private RealmResults<Visit> storedVisits(Realm realm) {
        // Sorted by visit date, so index 0 is the earliest visit of the child opened most
        // recently.
        return realm.where(Visit.class).equalTo(Visit.CHILD_ID, childId).sort(Visit.VISIT_DATE).findAll();
    }

    @Test
    public void listShowsTheVisitsByDateWithAgeWeightAndHeight() {
        // Month 14 is stored before month 3, so seeing month 3 first checks that the list sorts by
        // date and not by insertion order.
        MainActivity main = openChildWithVisits(14, 3);
        assertEquals(2, visitList(main).getAdapter().getItemCount());
        View first = visitRow(main, 0);
        // The expected date is formatted with the default locale's medium format, the same way, so
        // the check holds under any locale.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(Screens.daysAgo(2, -3, 0).getTime()),
                text(first, R.id.visit_date_view));
        assertEquals("3 months", text(first, R.id.visit_age_view));
        // Weight shows two decimals and height one: month 3 gives 8 kg and 63 cm.
        assertEquals("8.00 kg, 63.0 cm", text(first, R.id.visit_measures_view));
        assertEquals("1 year 2 months", text(visitRow(main, 1), R.id.visit_age_view));

        // Going back and adding a second child with no visits checks that the list is filtered by
        // child, rather than still showing Eli's two visits.
        main.onBackPressed();
        Screens.idle();
        try (Realm realm = Realm.getDefaultInstance()) {
            Child.saveChild(realm, 0, "Fay", new Date(), false, "");
        }
        Screens.idle();
        // The test takes the second row to be the new child.
        Screens.childList(main).performItemClick(childRow(main, 1), 1, 1);
        Screens.idle();
        assertEquals(0, visitList(main).getAdapter().getItemCount());
    }

    @Test
    public void addChecksTheFormThenSavesTheVisit() throws Exception {
        // No visits are stored, so the saved visit is the only one and index 0 finds it.
        MainActivity main = openChildWithVisits();
        main.findViewById(R.id.add_visit_button).performClick();
        AddVisitActivity form = Screens.next(main);
        assertEquals("Eli", text(form.findViewById(android.R.id.content), R.id.full_name_value));
        // A new visit has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.delete_button).getVisibility());
        form.findViewById(R.id.visit_date_edit).performClick();
        // One year back, when the boy born two years ago was one year old.
        Screens.pickDate(Screens.daysAgo(1, 0, 0));
        EditText weight = form.findViewById(R.id.visit_weight_edit);
        weight.setText("40");
        ((EditText) form.findViewById(R.id.visit_height_edit)).setText("80.5");
        ((RadioButton) form.findViewById(R.id.visit_standing_checkbox)).setChecked(true);
        ((EditText) form.findViewById(R.id.visit_note_edit)).setText("well");

        // A weight of 40 kg is rejected: the field gets an error and the form stays open.
        shadowOf(form).clickMenuItem(R.id.action_save_visit);
        assertNotNull(weight.getError());
        assertFalse(form.isFinishing());

        weight.setText("10.2");
        // With the weight corrected, the same save finishes the form.
        shadowOf(form).clickMenuItem(R.id.action_save_visit);
        assertTrue(form.isFinishing());
        Screens.backToMain();
        try (Realm realm = Realm.getDefaultInstance()) {
            Visit saved = storedVisits(realm).get(0);
            // A zero delta works because 80.5 is exact in a float.
            assertEquals(80.5f, saved.getHeight(), 0f);
            assertTrue(saved.isStanding());
            assertFalse(saved.isOedema());
            assertEquals("well", saved.getNotes());
        }
        assertEquals("10.20 kg, 80.5 cm", text(visitRow(main, 0), R.id.visit_measures_view));
    }

    @Test
    public void tapOpensTheFilledFormAndSaveUpdatesTheRow() throws Exception {
        MainActivity main = openChildWithVisits(6);
        visitRow(main, 0).performClick();
        AddVisitActivity form = Screens.next(main);
        EditText weight = form.findViewById(R.id.visit_weight_edit);
        // The stored 11 kg of a month-6 visit comes back with two decimals.
        assertEquals("11.00", weight.getText().toString());
        // An existing visit can be deleted, so the button shows.
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_button).getVisibility());

        weight.setText("11.5");
        shadowOf(form).clickMenuItem(R.id.action_save_visit);
        Screens.backToMain();
        // Still one row, so saving an opened visit updates it in place rather than adding a copy.
        assertEquals(1, visitList(main).getAdapter().getItemCount());
        assertEquals("11.50 kg, 66.0 cm", text(visitRow(main, 0), R.id.visit_measures_view));
    }

    @Test
    public void unchangedValuesSaveUnderADecimalCommaLocale() throws Exception {
        // Locale.setDefault changes the whole JVM, so the previous locale is kept and restored in
        // finally for the tests that follow.
        Locale saved = Locale.getDefault();
        // A decimal-comma locale: saving the prefilled weight and height untouched must still pass
        // the form's checks.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = openChildWithVisits(6);
            visitRow(main, 0).performClick();
            AddVisitActivity form = Screens.next(main);
            shadowOf(form).clickMenuItem(R.id.action_save_visit);
            assertTrue(form.isFinishing());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aVisitOfAChildNotStoredStillSaves() {
        // No stored child has id 404, and the form is started directly rather than from the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVisitActivity.class)
                .putExtra("com.solraria.whochildgrowth.CHILD", 404);
        AddVisitActivity form = Robolectric.buildActivity(AddVisitActivity.class, intent).setup().get();
        form.findViewById(R.id.visit_date_edit).performClick();
        // One month back.
        Screens.pickDate(Screens.daysAgo(0, 1, 0));
        ((EditText) form.findViewById(R.id.visit_weight_edit)).setText("9");
        ((EditText) form.findViewById(R.id.visit_height_edit)).setText("70");
        shadowOf(form).clickMenuItem(R.id.action_save_visit);
        // A child that is not stored does not stop the save.
        assertTrue(form.isFinishing());
    }

    @Test
    public void deleteAsksAndOnlyOkRemovesTheVisit() throws Exception {
        MainActivity main = openChildWithVisits(6);
        visitRow(main, 0).performClick();
        AddVisitActivity form = Screens.next(main);
        form.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // Cancelling the dialog leaves the form open.
        assertFalse(form.isFinishing());

        form.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // OK finishes the form, and back on the list the visit's row is gone.
        assertTrue(form.isFinishing());
        Screens.backToMain();
        assertEquals(0, visitList(main).getAdapter().getItemCount());
    }

    @Test
    public void upArrowAndBackLeaveTheFormWithoutSaving() throws Exception {
        MainActivity main = openChildWithVisits(6);
        visitRow(main, 0).performClick();
        AddVisitActivity form = Screens.next(main);
        ((EditText) form.findViewById(R.id.visit_weight_edit)).setText("12");
        // The up arrow leaves the form without saving the changed weight.
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());

        // Runs pending main-thread work before the add button is clicked.
        Screens.idle();
        main.findViewById(R.id.add_visit_button).performClick();
        form = Screens.next(main);
        ((EditText) form.findViewById(R.id.visit_weight_edit)).setText("12");
        form.onBackPressed();
        assertTrue(form.isFinishing());
        try (Realm realm = Realm.getDefaultInstance()) {
            // One visit still weighing 11 kg shows that neither exit saved anything: not the edit
            // to 12, nor a new visit.
            assertEquals(1, storedVisits(realm).size());
            assertEquals(11f, storedVisits(realm).get(0).getWeight(), 0f);
        }
    }
}
