/*
 * Form for creating a child or, when an id greater than zero is supplied, editing an existing one.
 * onCreate binds the views, reads the id and, for an edit, fills the fields from the stored Child.
 * The birthday field opens a date picker whose callback stores the chosen Date in birthday.
 * saveChild validates the name, birthday and sex, writes through Child.saveChild with the same
 * childId and finishes with RESULT_OK, while the cancel paths finish with RESULT_CANCELED. The id
 * is also written to the saved state so a recreated activity keeps editing the same child.
 */
package com.solraria.whochildgrowth.ui.children;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.zscore.Sex;
import com.solraria.whochildgrowth.session.ExtraIdReader;
import com.solraria.whochildgrowth.ui.base.BaseActivity;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddChildActivity extends BaseActivity {
    private static final String LOG_TAG = AddChildActivity.class.getSimpleName();

    @BindView(R.id.full_name_edit)
    EditText mFullNameView;
    @BindView(R.id.sex_male_radio)
    RadioButton mSexMale;
    @BindView(R.id.sex_female_radio)
    RadioButton mSexFemale;
    @BindView(R.id.birthday_edit)
    EditText mBirthdayView;
    @BindView(R.id.note_edit)
    EditText mNoteView;

    private DateFormat dateFormat;
    /**
     * Null until a date is picked or loaded from an existing child; saveChild treats null as a
     * missing required field.
     */
    Date birthday; // the chosen date of birth
    /**
     * Zero means a new child; a value above zero selects the edit title and is passed to
     * Child.saveChild as the record to write.
     */
    private int childId = 0; // if updating existing child, we need the childId

    /**
     * Called from the date picker's callback with the Calendar created in onBirthdayClick; months
     * are zero-based as in Calendar, so picking 3 March arrives as monthOfYear 2.
     */
    private void setBirthdayDate(Calendar calendar, final EditText birthday, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        if (this.birthday == null) {
            // click the picker's first touchable view the first time a date is chosen
            datePicker.getTouchables().get(0).performClick();
        }

        // The Calendar was seeded with now or the previous birthday, so only the date changes and
        // the time of day carries over.
        calendar.set(year, monthOfYear, dayOfMonth);
        birthday.setText(dateFormat.format(calendar.getTime()));
        this.birthday = calendar.getTime();
    }

    public void onCancel() {
        hideKeyboard(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    public void saveChild() {
        // Reset errors.
        mFullNameView.setError(null);
        mBirthdayView.setError(null);
        mSexMale.setError(null);

        // Gather input values
        String fullName = mFullNameView.getText().toString();
        // Either radio button counts as a choice; when neither is checked, the error is shown on
        // the male button.
        boolean sexSelected = mSexMale.isChecked() || mSexFemale.isChecked();

        boolean error = false;
        View focusView = null;

        if (TextUtils.isEmpty(fullName)) {
            mFullNameView.setError(getString(R.string.error_field_required));
            focusView = mFullNameView;
            error = true;
        }

        // The birthday is compared with the current instant, so today's date passes as long as its
        // stored time is not later than now.
        Calendar calendarToday = Calendar.getInstance();
        if (birthday == null) {
            mBirthdayView.setError(getString(R.string.error_field_required));
            focusView = mBirthdayView;
            error = true;
        } else if (birthday.compareTo(calendarToday.getTime()) > 0) {
            mBirthdayView.setError(getString(R.string.error_birthday_invalid_today));
            focusView = mBirthdayView;
            error = true;
        }

        // Each failing check overwrites focusView, so focus goes to the last failing field in the
        // order name, birthday, sex.
        if (!sexSelected) {
            mSexMale.setError(getString(R.string.error_field_required));
            focusView = mSexMale;
            error = true;
        }

        if (error) {
            // Form validation fails
            focusView.requestFocus();
        } else {
            // Trying to save the information...
            hideKeyboard(this);
            // The stored flag comes from the Sex constant that matches the checked button.
            boolean boyTable = mSexMale.isChecked() ?
                    Sex.Boy.getBoyTable() : Sex.Girl.getBoyTable();
            // save the data
            try (Realm realm = Realm.getDefaultInstance()) {
                // The Realm instance opened in the try header is closed when the block ends, even
                // if saveChild throws.
                Child.saveChild(realm, childId, fullName, birthday, boyTable,
                        mNoteView.getText().toString());
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    // On back pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCancel();
    }

    // Choose the date of birth
    @OnClick(R.id.birthday_edit)
    public void onBirthdayClick(View view) {
        final EditText birthday = (EditText) view;
        if (birthday == null)
            return;

        Calendar newCalendar = Calendar.getInstance();
        // Seeding the picker with the stored birthday lets an edit start from the current value; a
        // new child starts at today.
        if (this.birthday != null) {
            // make sure the picker is set to the current date-of-birth
            newCalendar.setTime(this.birthday);
        }
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year1, monthOfYear, dayOfMonth) ->
                setBirthdayDate(newCalendar, birthday, datePicker, year1, monthOfYear, dayOfMonth), year, month, day);
        dialog.setTitle(getResources().getString(R.string.birthday_choose_title));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_child);

        // Binding must come after setContentView, because it looks up the form views in the
        // inflated layout.
        ButterKnife.bind(this);

        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // The saved state is passed along so that a recreated activity can recover the id written
        // in onSaveInstanceState.
        this.childId = ExtraIdReader.getInstance().readChildId(this, savedInstanceState); // restore state
        Child child = null;
        if (this.childId > 0) {
            try (Realm realm = Realm.getDefaultInstance()) {
                // If no record has this id, the form stays empty but childId keeps its value, so
                // saving still passes that id.
                child = realm.where(Child.class).equalTo("id", this.childId).findFirst();
                // The managed child is read while its Realm is still open.
                if (child != null) {
                    mFullNameView.setText(child.getName());
                    mSexMale.setChecked(Sex.Boy.getBoyTable() == child.isBoy());
                    mSexFemale.setChecked(Sex.Girl.getBoyTable() == child.isBoy());
                    mBirthdayView.setText(child.getDateOfBirth());
                    mNoteView.setText(child.getNotes());
                    this.birthday = child.getBirthday();
                }
            }
        }

        // Shows the up arrow, whose android.R.id.home click cancels the form in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_child, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get item selected and deal with it
        switch (item.getItemId()) {
            case R.id.action_save_child:
                saveChild();
                return true;
            case android.R.id.home:
                onCancel();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title depends on childId, which onCreate has already set by the time onResume runs.
        setTitle(childId > 0 ? R.string.title_activity_edit_child : R.string.title_activity_add_child);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the child id, so we can identify the same child
        outState.putInt("child_id", childId);
        super.onSaveInstanceState(outState);
    }
}
