/*
 * Drives the children screens through MainActivity: adding a child with form validation, leaving
 * the form without saving, editing, deleting, and opening a child's visits and coming back.
 * Children are stored directly in Realm or entered through AddChildActivity, which Screens.next
 * picks up from the intent MainActivity starts. Screens.idle runs pending main-thread work, so the
 * list has refreshed before rows are read.
 */
package com.solraria.whochildgrowth.ui.children;

import static com.solraria.whochildgrowth.Screens.childAction;
import static com.solraria.whochildgrowth.Screens.childList;
import static com.solraria.whochildgrowth.Screens.childRow;
import static com.solraria.whochildgrowth.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.ui.MainActivity;
import com.solraria.whochildgrowth.ui.visits.VisitsFragment;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {
    /**
     * Id 0 stores a new child, born a year ago, with sex false (shown as female in the form) and
     * the note "twin"; returns the new child's id.
     */
    private static int storeChild(String name) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return Child.saveChild(realm, 0, name, Screens.daysAgo(1, 0, 0).getTime(), false, "twin");
        }
    }

    /**
     * Counts the children stored in Realm, independently of what the list shows.
     */
    private static int storedChildren() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return Child.findAll(realm).size();
        }
    }

    @Test
    public void addChildChecksTheFormThenListsTheNewChild() throws Exception {
        MainActivity main = Screens.main();
        main.findViewById(R.id.add_child_button).performClick();
        // The form is the activity that the click started from main.
        AddChildActivity form = Screens.next(main);
        ((RadioButton) form.findViewById(R.id.sex_male_radio)).setChecked(true);
        form.findViewById(R.id.birthday_edit).performClick();
        // The birthday is picked through the date dialog opened by the click above, one year and
        // two months back.
        Screens.pickDate(Screens.daysAgo(1, 2, 0));

        shadowOf(form).clickMenuItem(R.id.action_save_child);
        // Saving with an empty name puts an error on the name field and keeps the form open with
        // nothing stored.
        assertNotNull(((EditText) form.findViewById(R.id.full_name_edit)).getError());
        assertFalse(form.isFinishing());
        assertEquals(0, storedChildren());

        ((EditText) form.findViewById(R.id.full_name_edit)).setText("Ada");
        shadowOf(form).clickMenuItem(R.id.action_save_child);
        // A valid save finishes the form; the idle call that follows lets main refresh its list
        // before the row is read.
        assertTrue(form.isFinishing());
        Screens.idle();

        View row = childRow(main, 0);
        assertEquals("Ada", text(row, R.id.child_name_view));
        // The birthday line ends with the age in parentheses, built from the date picked above.
        assertTrue(text(row, R.id.child_birthday_view).endsWith(" (1 year 2 months)"));
        assertEquals("Male", text(row, R.id.child_sex_view));
        // Once a child exists, the empty-list hint is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.suggest_empty_layout).getVisibility());
    }

    @Test
    public void upArrowAndBackLeaveTheFormWithoutSaving() throws Exception {
        MainActivity main = Screens.main();
        main.findViewById(R.id.add_child_button).performClick();
        AddChildActivity form = Screens.next(main);
        ((EditText) form.findViewById(R.id.full_name_edit)).setText("Ada");
        // The up arrow finishes the form just like back does.
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());

        // Lets main handle the first form closing before the add button is clicked again.
        Screens.idle();
        main.findViewById(R.id.add_child_button).performClick();
        form = Screens.next(main);
        ((EditText) form.findViewById(R.id.full_name_edit)).setText("Ada");
        form.onBackPressed();
        assertTrue(form.isFinishing());
        // Neither exit stored the typed name.
        assertEquals(0, storedChildren());
    }

    @Test
    public void editOpensTheFilledFormAndSavesTheChange() throws Exception {
        storeChild("Bea");
        MainActivity main = Screens.main();
        // Runs the edit action from the first row's menu, which opens the form filled with that
        // child.
        childAction(main, 0, R.id.action_edit_child);
        AddChildActivity form = Screens.next(main);
        EditText name = form.findViewById(R.id.full_name_edit);
        assertEquals("Bea", name.getText().toString());
        // storeChild saved sex false, which the form shows as the female radio.
        assertTrue(((RadioButton) form.findViewById(R.id.sex_female_radio)).isChecked());
        assertEquals("twin", ((EditText) form.findViewById(R.id.note_edit)).getText().toString());

        name.setText("Beatrice");
        shadowOf(form).clickMenuItem(R.id.action_save_child);
        Screens.idle();
        // Still one child, so the save updated the existing child rather than adding a second one.
        assertEquals(1, storedChildren());
        assertEquals("Beatrice", text(childRow(main, 0), R.id.child_name_view));
    }

    @Test
    public void deleteRemovesTheChildAndItsVisits() throws Exception {
        int id = storeChild("Cy");
        try (Realm realm = Realm.getDefaultInstance()) {
            Visit.save(realm, id, 0, new Date(), 9f, 75f, false, true, "");
        }
        MainActivity main = Screens.main();
        // Deleting from the row's menu removes the child's visits as well as the child.
        childAction(main, 0, R.id.action_delete_child);
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(Child.find(realm, id));
            assertEquals(0, realm.where(Visit.class).equalTo(Visit.CHILD_ID, id).findAll().size());
        }
        // With no children left, the empty-list hint shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.suggest_empty_layout).getVisibility());
    }

    @Test
    public void tapOpensTheVisitsAndBackReturnsToAWorkingList() throws Exception {
        storeChild("Dan");
        MainActivity main = Screens.main();
        ListView list = childList(main);
        // Tapping a row replaces the main container's fragment with VisitsFragment.
        list.performItemClick(childRow(main, 0), 0, 0);
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof VisitsFragment);

        main.onBackPressed();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ChildrenFragment);
        // The list is looked up again after back, since the fragment and its views were rebuilt.
        list = childList(main);
        // The long-click listener returns true, so it consumes the long press and does not start
        // an item click.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, childRow(main, 0), 0, 0));
        // A second tap still opens the visits, which shows the rebuilt list is wired up again.
        list.performItemClick(childRow(main, 0), 0, 0);
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof VisitsFragment);
    }
}
