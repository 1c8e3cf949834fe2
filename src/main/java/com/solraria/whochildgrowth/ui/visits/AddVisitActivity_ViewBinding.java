/*
 * Connects AddVisitActivity's @BindView fields to views in its layout and later clears them again.
 * The constructor looks up each id in the source view, checks its type and assigns it to the
 * target. unbind nulls every field and forgets the target, so it can run only once.
 */
package com.solraria.whochildgrowth.ui.visits;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solraria.whochildgrowth.R;

public class AddVisitActivity_ViewBinding implements Unbinder {
  private AddVisitActivity target;

  public AddVisitActivity_ViewBinding(AddVisitActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or has the
    // wrong type.
    target.mVisitDateEdit = Utils.findRequiredViewAsType(source, R.id.visit_date_edit, "field 'mVisitDateEdit'", EditText.class);
    target.mWeightEdit = Utils.findRequiredViewAsType(source, R.id.visit_weight_edit, "field 'mWeightEdit'", EditText.class);
    target.mHeightEdit = Utils.findRequiredViewAsType(source, R.id.visit_height_edit, "field 'mHeightEdit'", EditText.class);
    target.mIsStandingCheckbox = Utils.findRequiredViewAsType(source, R.id.visit_standing_checkbox, "field 'mIsStandingCheckbox'", RadioButton.class);
    target.mIsOedemaCheckbox = Utils.findRequiredViewAsType(source, R.id.visit_oedema_checkbox, "field 'mIsOedemaCheckbox'", RadioButton.class);
    target.mNotesEdit = Utils.findRequiredViewAsType(source, R.id.visit_note_edit, "field 'mNotesEdit'", EditText.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'mDeleteButton'", Button.class);
  }

  @Override
  public void unbind() {
    AddVisitActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVisitDateEdit = null;
    target.mWeightEdit = null;
    target.mHeightEdit = null;
    target.mIsStandingCheckbox = null;
    target.mIsOedemaCheckbox = null;
    target.mNotesEdit = null;
    target.mDeleteButton = null;
  }
}
