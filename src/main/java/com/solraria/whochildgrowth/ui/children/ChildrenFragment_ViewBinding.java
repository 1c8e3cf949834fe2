/*
 * Connects ChildrenFragment's list and add button to views in the given layout root. Item-selected
 * events on the list go to onChildListItemClick, and debounced clicks on the add button go to
 * onAddChild. unbind clears the field and both listeners and may run only once; a repeated call
 * throws IllegalStateException.
 */
package com.solraria.whochildgrowth.ui.children;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solraria.whochildgrowth.R;

public class ChildrenFragment_ViewBinding implements Unbinder {
    private ChildrenFragment target;

    private View childListView;
    private View addChildButton;

    public ChildrenFragment_ViewBinding(final ChildrenFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.child_list_view, "field 'mChildListView' and method 'onChildListItemClick'");
        target.mChildListView = Utils.castView(view, R.id.child_list_view, "field 'mChildListView'", ListView.class);
        // Both views are kept so unbind can remove the listeners set here.
        childListView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.onChildListItemClick(parent, itemView, position, id);
            }

            // Clearing the selection needs no action, so this callback is left empty.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view = Utils.findRequiredView(source, R.id.add_child_button, "method 'onAddChild'");
        addChildButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddChild(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChildrenFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the list is a bound field; the add button has no field to clear, only its listener.
        target.mChildListView = null;

        ((AdapterView<?>) childListView).setOnItemSelectedListener(null);
        childListView = null;
        addChildButton.setOnClickListener(null);
        addChildButton = null;
    }
}
