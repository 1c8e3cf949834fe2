package com.solraria.whochildgrowth.ui.visits;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.base.BaseFragment;
import com.solraria.whochildgrowth.ui2.AgeFormatter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.Date;

/**
 * Lists the selected child's visits by visit date. A tap opens a visit in AddVisitActivity; the add
 * button opens it for a new visit.
 */
public class VisitsFragment extends BaseFragment {
    @BindView(R.id.visit_recycler_view)
    RecyclerView mVisitRecyclerView;

    private Unbinder unbinder;
    private Realm realm;
    private int childId;
    /**
     * Null when no child has the selected id, and passed to AgeFormatter as it is.
     */
    private Date birthday;
    private RealmResults<Visit> visits;
    /**
     * One formatter per fragment, in the locale current when the fragment was created.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visits, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Opened here and closed in onDestroyView. The child and visits are valid only while it is
        // open.
        realm = Realm.getDefaultInstance();
        childId = Session.getInstance().getSelectedChildId(getActivity());
        Child child = Child.find(realm, childId);
        birthday = child != null ? child.getBirthday() : null;
        // Ascending by visit date, so row 0 is the earliest visit. These results are live, so
        // saved or deleted visits show once the adapter redraws.
        visits = realm.where(Visit.class).equalTo(Visit.CHILD_ID, childId).sort(Visit.VISIT_DATE).findAll();

        mVisitRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVisitRecyclerView.setAdapter(new VisitsAdapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows what was saved or deleted in AddVisitActivity.
        mVisitRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is removed before the Realm closes, so no row binds against closed results.
        // unbind runs last because it clears mVisitRecyclerView, which this first step still uses.
        mVisitRecyclerView.setAdapter(null);
        realm.close();
        unbinder.unbind();
    }

    @OnClick(R.id.add_visit_button)
    void onAddVisit(View view) {
        // Visit id 0 asks AddVisitActivity for a new visit.
        startActivity(AddVisitActivity.createIntent(getActivity(), childId, 0));
    }

    /**
     * Finds the three text views once per row view, so binding does not search the layout again.
     */
    static final class VisitHolder extends RecyclerView.ViewHolder {
        final TextView dateView;
        final TextView ageView;
        final TextView measuresView;

        VisitHolder(View row) {
            super(row);
            dateView = row.findViewById(R.id.visit_date_view);
            ageView = row.findViewById(R.id.visit_age_view);
            measuresView = row.findViewById(R.id.visit_measures_view);
        }
    }

    /**
     * An inner class so it can read the fragment's visits, birthday, childId and dateFormat. Each
     * position indexes straight into the sorted results.
     */
    class VisitsAdapter extends RecyclerView.Adapter<VisitHolder> {
        @NonNull
        @Override
        public VisitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VisitHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_visit, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VisitHolder holder, int position) {
            final Visit visit = visits.get(position);
            holder.dateView.setText(dateFormat.format(visit.getVisitDate()));
            // Age runs from the birthday to this visit's date, not to today.
            holder.ageView.setText(AgeFormatter.formatAge(getResources(), birthday, visit.getVisitDate()));
            holder.measuresView.setText(getString(R.string.visit_measures, visit.getWeight(), visit.getHeight()));
            // The listener is reset on every bind, so a recycled row opens the visit it now shows.
            holder.itemView.setOnClickListener(v ->
                    startActivity(AddVisitActivity.createIntent(getActivity(), childId, visit.getId())));
        }

        @Override
        public int getItemCount() {
            // Read from the live results each time, so the row count follows the database.
            return visits.size();
        }
    }
}
