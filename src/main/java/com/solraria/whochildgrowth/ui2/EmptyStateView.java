/*
 * Wraps the placeholder shown when a screen has no data. The container, title and description are
 * looked up once from a parent view that must hold all three ids.
 */
package com.solraria.whochildgrowth.ui2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solraria.whochildgrowth.R;

public class EmptyStateView {
    private RelativeLayout layout;
    private TextView titleView;
    private TextView descriptionView;

    public EmptyStateView(View parentView) {
        layout = parentView.findViewById(R.id.suggest_empty_layout);
        titleView = parentView.findViewById(R.id.empty_title);
        descriptionView = parentView.findViewById(R.id.empty_description);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }
}
