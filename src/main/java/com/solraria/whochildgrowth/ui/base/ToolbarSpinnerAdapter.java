/*
 * Adapts a live Realm collection of Child records to a toolbar spinner, showing each child's name
 * in one layout for the closed spinner and another for its drop-down list. indexOfChild maps a
 * Child back to its position so a caller can set the spinner's selection.
 */
package com.solraria.whochildgrowth.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.util.Objects;

public class ToolbarSpinnerAdapter extends RealmBaseAdapter<Child> implements ListAdapter, SpinnerAdapter {


    public ToolbarSpinnerAdapter(OrderedRealmCollection<Child> data) {
        super(data);
    }

    private String getItemName(int position) {
        // Throws NullPointerException when getItem returns null, rather than showing an empty
        // name.
        return Objects.requireNonNull(getItem(position)).getName();
    }

    public int indexOfChild(Child child) {
        // Matches by id rather than by object identity, so a separately loaded copy of the same
        // child is still found; returns -1 when no item has that id.
        for (int i = 0; i < getCount(); ++i) {
            if (getItem(i) != null && getItem(i).getId() == child.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only if its tag shows it came from the drop-down layout, since
        // getView fills views inflated from a different layout.
        if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
            view.setTag("DROPDOWN");
        }

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(getItemName(position));
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
            view.setTag("NON_DROPDOWN");
        }

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(getItemName(position));
        return view;
    }
}
