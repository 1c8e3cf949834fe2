/*
 * Connects AddChildActivity's annotated fields to views in the given layout root and routes clicks
 * on the birthday field to onBirthdayClick through a debouncing listener. unbind clears all of
 * these and may be called only once; a second call throws IllegalStateException.
 */
package com.solraria.whochildgrowth.ui.children;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solraria.whochildgrowth.R;

public class AddChildActivity_ViewBinding implements Unbinder {
    private AddChildActivity target;

    private View birthdayEditView;

    public AddChildActivity_ViewBinding(final AddChildActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type, naming
        // the field in the message.
        target.mFullNameView = Utils.findRequiredViewAsType(source, R.id.full_name_edit, "field 'mFullNameView'", EditText.class);
        target.mSexMale = Utils.findRequiredViewAsType(source, R.id.sex_male_radio, "field 'mSexMale'", RadioButton.class);
        target.mSexFemale = Utils.findRequiredViewAsType(source, R.id.sex_female_radio, "field 'mSexFemale'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.birthday_edit, "field 'mBirthdayView' and method 'onBirthdayClick'");
        target.mBirthdayView = Utils.castView(view, R.id.birthday_edit, "field 'mBirthdayView'", EditText.class);
        // The birthday view is kept so unbind can detach its click listener.
        birthdayEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBirthdayClick(v);
            }
        });
        target.mNoteView = Utils.findRequiredViewAsType(source, R.id.note_edit, "field 'mNoteView'", EditText.class);
    }

    @Override
    public void unbind() {
        AddChildActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as used, so a repeated call fails the check
        // above.
        this.target = null;

        target.mFullNameView = null;
        target.mSexMale = null;
        target.mSexFemale = null;
        target.mBirthdayView = null;
        target.mNoteView = null;

        birthdayEditView.setOnClickListener(null);
        birthdayEditView = null;
    }
}
