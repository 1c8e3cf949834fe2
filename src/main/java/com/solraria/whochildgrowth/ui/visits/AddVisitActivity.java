/*
 * Shows a form for recording a new visit for a child or editing an existing one, and writes the
 * result to Realm through Visit.save or Visit.delete. onCreate reads the child and visit ids and
 * opens a Realm instance that onDestroy closes. It then fills the form when a matching visit
 * exists. The picked date is held in visitDate, apart from the text shown. saveVisit checks that
 * date together with the typed weight and height before saving. Save and delete set RESULT_OK
 * before finishing; the cancel paths set RESULT_CANCELED.
 */
package com.solraria.whochildgrowth.ui.visits;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.session.ExtraIdReader;
import com.solraria.whochildgrowth.ui.base.BaseActivity;

import io.realm.Realm;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * An activity for adding new and editing existing visits.
 */
public class AddVisitActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddVisitActivity";
    private DateFormat dateFormat;
    private Realm realm;
    /**
     * Both ids stay 0 until onCreate reads them; a visitId above 0 means an existing visit, which
     * selects the title and the Realm query.
     */
    private int childId = 0;
    private int visitId = 0;
    /**
     * saveVisit validates and stores this value; mVisitDateEdit only shows it formatted.
     */
    private Date visitDate = null;
    /**
     * This stays null when no child matches childId, which removes the lower bound on the visit
     * date in saveVisit.
     */
    private Date childBirthday = null;

    @BindView(R.id.visit_date_edit)
    EditText mVisitDateEdit;
    @BindView(R.id.visit_weight_edit)
    EditText mWeightEdit;
    @BindView(R.id.visit_height_edit)
    EditText mHeightEdit;
    @BindView(R.id.visit_standing_checkbox)
    RadioButton mIsStandingCheckbox;
    @BindView(R.id.visit_oedema_checkbox)
    RadioButton mIsOedemaCheckbox;
    @BindView(R.id.visit_note_edit)
    EditText mNotesEdit;
    @BindView(R.id.delete_button)
    Button mDeleteButton;

    /**
     * The visit extra is added only for a positive id, so an intent for a new visit carries just
     * the child id.
     */
    public static Intent createIntent(Activity parentActivity, int childId, int visitId) {
        Intent intent = new Intent(parentActivity, AddVisitActivity.class);
        intent.putExtra("com.solraria.whochildgrowth.CHILD", childId);
        if (visitId > 0) {
            intent.putExtra("com.solraria.whochildgrowth.VISIT", visitId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit);
        ButterKnife.bind(this);
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        mVisitDateEdit.setOnClickListener(this);

        childId = ExtraIdReader.getInstance().readChildId(this, savedInstanceState);
        visitId = ExtraIdReader.getInstance().readVisitId(this, savedInstanceState);

        // Get the visit and its child if needed
        realm = Realm.getDefaultInstance();
        // Realm's findFirst gives null when no row matches; the null checks below handle both the
        // child and the visit.
        final Child child = realm.where(Child.class).equalTo("id", childId).findFirst();
        final Visit visit = visitId > 0? realm.where(Visit.class)
                .equalTo("id", visitId).findFirst() : null;

        // Child info
        if (child != null) {
            TextView childFullNameValue = findViewById(R.id.full_name_value);
            TextView childDateOfBirthValue = findViewById(R.id.birthday_value);

            childFullNameValue.setText(child.getName());
            childDateOfBirthValue.setText(child.getDateOfBirth());

            childBirthday = child.getBirthday();
        }

        // Visit for editing or default values
        if (visit == null) {
            // New visit: hide the delete button and default to the current date
            mDeleteButton.setVisibility(View.GONE);
            // visitDate starts at the current moment, but the date field stays empty, so saveVisit
            // reports the field as required until a date is picked.
            visitDate = Calendar.getInstance().getTime();
        } else {
            // Populate visit info fields
            visitDate = visit.getVisitDate();
            mVisitDateEdit.setText(dateFormat.format(visit.getVisitDate()));
            // Locale.US forces a dot as decimal separator, e.g. 12.5 is shown as 12.50, which
            // Float.parseFloat in saveVisit reads back.
            mWeightEdit.setText(String.format(
                    Locale.US, "%.2f", visit.getWeight()));
            mHeightEdit.setText(String.format(
                    Locale.US, "%.2f", visit.getHeight()));
            mNotesEdit.setText(visit.getNotes());
            mIsStandingCheckbox.setChecked(visit.isStanding());
            mIsOedemaCheckbox.setChecked(visit.isOedema());
            mDeleteButton.setVisibility(View.VISIBLE);
            // The delete listener is attached only in edit mode, where the button is also visible.
            mDeleteButton.setOnClickListener(this);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_visit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close Realm
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save consumes the event; the home item runs cancelAndFinish and then still falls through
        // to the superclass call.
        if (item.getItemId() == R.id.action_save_visit) {
            saveVisit();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title follows visitId: the edit title for a positive id, the add title otherwise.
        setTitle(visitId > 0
                ? R.string.title_activity_edit_visit
                : R.string.title_activity_add_visit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAndFinish();
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; an id without a case does nothing.
        switch (view.getId()) {
            case R.id.visit_date_edit:
                showDatePicker(view);
                break;
            case R.id.delete_button:
                confirmDelete();
                break;
            case R.id.action_cancel:
                cancelAndFinish();
                break;
            case R.id.action_done:
                saveVisit();
                break;
        }
    }

    //---------------------------- PRIVATE METHODS -------------------------------------------------

    private void onDeleteConfirmed(DialogInterface dialog, int button) {
        // Reached only from the confirm dialog's OK button; both arguments are ignored.
        deleteVisit(visitId);
    }

    private void showDatePicker(View view) {
        final EditText outputEditText = (EditText)view;
        // The picker writes into the clicked field, so a view that fails the cast to EditText
        // opens nothing.
        if (outputEditText == null) return;

        final Calendar calendar = Calendar.getInstance();

        // Start from the chosen visit date, or the current date if none.
        if (visitDate != null) {
            calendar.setTime(visitDate);
        }
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so no offset is
        // applied.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create and show a DatePickerDialog.
        // The same Calendar is handed to onDateSet and updated there.
        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker1, year1, month1, day1) ->
                onDateSet(calendar, outputEditText, datePicker1, year1, month1, day1),
                year, month, day);
        dialog.setTitle(getResources().getString(R.string.visit_date_choose_title));
        dialog.show();
    }

    private void onDateSet(Calendar calendar, EditText editText, DatePicker view,
                           int year, int month, int dayOfMonth) {
        // set(year, month, day) keeps the calendar's time-of-day fields, so visitDate keeps the
        // clock time from when the picker opened. A date picked as today therefore stays before
        // the moment saveVisit reads as now.
        calendar.set(year, month, dayOfMonth);
        editText.setText(dateFormat.format(calendar.getTime()));
        visitDate = calendar.getTime();
    }

    private void deleteVisit(int visitId) {
        // Visit.delete removes the visit by id through this activity's Realm before the result is
        // set and the activity finishes.
        Visit.delete(realm, visitId);
        hideKeyboard(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void confirmDelete() {
        // A null negative listener means Cancel only closes the dialog; only OK goes on to
        // onDeleteConfirmed.
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_visit_message)
                .setPositiveButton(R.string.ok, (di, i) ->
                        onDeleteConfirmed(di, i))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void cancelAndFinish() {
        hideKeyboard(this);
        // RESULT_CANCELED is set before finish so the caller can tell nothing was saved.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void saveVisit() {
        // Reset errors.
        mVisitDateEdit.setError(null);
        // Errors from an earlier attempt are cleared first, so only this attempt's problems show.
        mWeightEdit.setError(null);
        mHeightEdit.setError(null);

        // Store values at the time of the save attempt.
        final String visitDateText = mVisitDateEdit.getText().toString();
        final String weightText = mWeightEdit.getText().toString();
        final String heightText = mHeightEdit.getText().toString();

        // cancel collects any failure. focusView ends on the last failing field checked, so a
        // height error takes focus over weight, and weight over date.
        boolean cancel = false;
        View focusView = null;

        // Validate date of visit
        if (TextUtils.isEmpty(visitDateText)) {
            mVisitDateEdit.setError(getString(R.string.error_field_required));
            focusView = mVisitDateEdit;
            cancel = true;
        }
        // Get current date.
        Calendar today = Calendar.getInstance();
        // A valid date lies between the birthday (when the child is known) and now, with both ends
        // allowed.
        if (visitDate == null ||
                (childBirthday != null && visitDate.compareTo(childBirthday) < 0) ||
                visitDate.compareTo(today.getTime()) > 0 ) {
            // The check reads visitDate, not the text field, so the stored date is what must lie
            // in range.
            mVisitDateEdit.setError(getString(R.string.error_date_of_visit_invalid));
            focusView = mVisitDateEdit;
            cancel = true;
        }

        // Validate weight
        if (TextUtils.isEmpty(weightText)) {
            mWeightEdit.setError(getString(R.string.error_field_required));
            focusView = mWeightEdit;
            cancel = true;
        }
        // weight stays 0 when parsing fails, and 0 is below the lower bound, so the range check
        // also rejects it.
        float weight = 0;
        try {
            weight = Float.parseFloat(weightText);
        } catch (NumberFormatException ex) {
            mWeightEdit.setError(getString(R.string.error_weight_invalid));
            focusView = mWeightEdit;
            cancel = true;
        }
        // Valid weight range
        if (weight < 0.9f || weight > 32f) {
            // Bounds are inclusive: 0.9 and 32 pass, while 0.89 and 32.1 fail.
            mWeightEdit.setError(getString(R.string.error_weight_invalid));
            focusView = mWeightEdit;
            cancel = true;
        }

        // Validate height
        if (TextUtils.isEmpty(heightText)) {
            mHeightEdit.setError(getString(R.string.error_field_required));
            focusView = mHeightEdit;
            cancel = true;
        }
        // height stays 0 on a parse failure, which the range check below then also rejects.
        float height = 0;
        try {
            height = Float.parseFloat(heightText);
        } catch (NumberFormatException ex) {
            mHeightEdit.setError(getString(R.string.error_height_invalid));
            focusView = mHeightEdit;
            cancel = true;
        }
        // Valid height range
        if (height < 40f || height > 135f) {
            // Inclusive range: 40 and 135 pass, 39.9 and 135.1 fail.
            mHeightEdit.setError(getString(R.string.error_height_invalid));
            focusView = mHeightEdit;
            cancel = true;
        }

        // Every check that sets cancel also sets focusView, so it is non-null in this branch.
        if (cancel) {
            // An error occurred.
            focusView.requestFocus();
        } else {
            // visitId is passed as read, 0 for a new visit, along with the radio buttons' checked
            // states and the notes text.
            hideKeyboard(this);
            // Save
            Visit.save(realm, childId, visitId, visitDate, weight, height,
                    mIsOedemaCheckbox.isChecked(), mIsStandingCheckbox.isChecked(),
                    mNotesEdit.getText().toString());
            // getIntent() returns the launching intent to the caller, with the child id and any
            // visit id it carried.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }
}
