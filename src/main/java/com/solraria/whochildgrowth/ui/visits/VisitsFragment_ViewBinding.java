/*
 * Binds a VisitsFragment to its layout: the constructor finds the recycler view and add-visit
 * button in the source view, stores the recycler in the fragment and sends debounced button clicks
 * to onAddVisit. unbind later clears both.
 */
package com.solraria.whochildgrowth.ui.visits;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solraria.whochildgrowth.R;

public class VisitsFragment_ViewBinding implements Unbinder {
  private VisitsFragment target;

  private View addVisitButtonView;

  public VisitsFragment_ViewBinding(final VisitsFragment target, View source) {
    this.target = target;

    View view;
    target.mVisitRecyclerView = Utils.findRequiredViewAsType(source, R.id.visit_recycler_view, "field 'mVisitRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_visit_button, "method 'onAddVisit'");
    addVisitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddVisit(v);
      }
    });
  }

  @Override
  public void unbind() {
    VisitsFragment target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVisitRecyclerView = null;

    // Removing the listener drops its captured reference to the fragment.
    addVisitButtonView.setOnClickListener(null);
    addVisitButtonView = null;
  }
}
