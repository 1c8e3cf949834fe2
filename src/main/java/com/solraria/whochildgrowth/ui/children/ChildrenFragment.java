/*
 * Lists all children from the default Realm and shows an empty-state layout when there are none.
 * User choices go to the hosting activity through the OnMainInteractionListener set on attach. A
 * tap selects a child; a long press opens a contextual action mode whose edit, delete and graph
 * items pass the selected child's id; the add button asks for a new child. The Realm and adapter
 * are created in onViewCreated and released in onDestroyView, and onResume posts a setup request
 * when the session reports that data has not been downloaded.
 */
package com.solraria.whochildgrowth.ui.children;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.zscore.Sex;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.base.BaseMainFragment;
import com.solraria.whochildgrowth.ui2.AgeFormatter;
import com.solraria.whochildgrowth.ui2.EmptyStateView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Objects;

public class ChildrenFragment extends BaseMainFragment {
    public static final String TAG = ChildrenFragment.class.getSimpleName();

    @BindView(R.id.child_list_view)
    ListView mChildListView;

    /**
     * Wraps the fragment's root view; it is created in onCreateView, before onViewCreated or the
     * observer toggle its visibility.
     */
    private EmptyStateView emptyView;
    private Unbinder unbinder;

    /**
     * Opened in onViewCreated and closed in onDestroyView; it must stay open while the adapter
     * reads its results.
     */
    private Realm realm;
    private ChildrenAdapter adapter;

    /**
     * Non-null while the contextual bar is showing; it blocks a second long press until the mode
     * is destroyed.
     */
    private ActionMode actionMode;
    private Child selectedChild;

    /**
     * Runs when the adapter reports a change to its data, so the empty state follows additions and
     * deletions without reloading the list.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyView.setLayoutVisible(adapter.getCount() == 0);
        }
    };

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu_children_list, menu);
            return true;
        }

        // called each time the action mode is shown, always after onCreateActionMode
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the items from
            // onCreateActionMode stay as inflated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Each handled item closes the mode before calling the listener, and closing the mode
            // also clears actionMode through onDestroyActionMode.
            if (selectedChild != null) {
                final int id = item.getItemId();
                if (id == R.id.action_edit_child) {
                    mode.finish();
                    listener.onChildEdit(selectedChild.getId());
                    return true;
                } else if (id == R.id.action_delete_child) {
                    mode.finish();
                    listener.onChildDelete(selectedChild.getId());
                    return true;
                } else if (id == R.id.action_show_graph) {
                    mode.finish();
                    listener.onChildGraph(selectedChild.getId());
                    return true;
                }
            }
            // An unknown item, or the absence of a selected child, falls through to false so the
            // click is not consumed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };

    /**
     * Reached through the half-second post in onResume and asks the activity to start its setup
     * flow.
     */
    private void onDelayedSetup() {
        listener.onSetupRequired();
    }

    @OnItemSelected(R.id.child_list_view)
    public void onChildListItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Child selectedItem = adapter.getItem(position);
        if (selectedItem != null) {
            listener.onChildSelected(selectedItem);
        }
    }

    public boolean onChildLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (actionMode != null) {
            return false;
        }
        // The chosen child is stored for the action items, which read its id after the menu is
        // shown.
        selectedChild = adapter.getItem(position);
        if (selectedChild == null) {
            return false;
        }
        actionMode = Objects.requireNonNull(getActivity()).startActionMode(actionModeCallback);
        view.setSelected(true);
        return true;
    }

    // called on click
    @OnClick(R.id.add_child_button)
    void onAddChild(View view) {
        listener.onAddChild();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the activity or other fragments added, so only this
        // fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_children_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_children, container, false);
        unbinder = ButterKnife.bind(this, view);
        emptyView = new EmptyStateView(view);
        setHasOptionsMenu(true);

        getActivity().setTitle(R.string.title_fragment_children);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // make sure we unregister any past observer
        adapter.unregisterDataSetObserver(dataObserver);
        // dismiss view
        mChildListView.setOnItemLongClickListener(null);
        mChildListView.setOnItemClickListener(null);
        mChildListView.setAdapter(null);
        // The Realm is closed only after the adapter is detached, so the list no longer reads
        // results from a closed Realm.
        realm.close();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get item selected and deal with it
        switch (item.getItemId()) {
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title
        getActivity().setTitle(R.string.title_fragment_children);

        // Check if a setup process is required.
        if (!Session.getInstance().isDataDownloaded()) {
            // The setup request is deferred by 500 ms; it is posted on every resume while data is
            // missing, so returning to this fragment can post it again.
            new Handler().postDelayed(this::onDelayedSetup, 500);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        realm = Realm.getDefaultInstance();
        // Child.findAll returns Realm results that update as the data changes, so the adapter and
        // the empty-state observer follow later writes.
        final RealmResults<Child> data = Child.findAll(realm);

        adapter = new ChildrenAdapter(data);
        adapter.registerDataSetObserver(dataObserver);

        mChildListView.setAdapter(adapter);
        mChildListView.setOnItemClickListener(this::onChildListItemClick);
        mChildListView.setOnItemLongClickListener(this::onChildLongClick);
        // Visibility is set directly here because the observer only runs on later changes.
        emptyView.setLayoutVisible(data.size() == 0);
    }

    /**
     * Holds the three text views of a row, so a recycled row skips repeated findViewById calls.
     */
    static final class ViewHolder {
        public final TextView nameView;
        public final TextView birthdayView;
        public final TextView sexView;

        private ViewHolder(TextView nameView, TextView birthdayView, TextView sexView) {
            this.nameView = nameView;
            this.birthdayView = birthdayView;
            this.sexView = sexView;
        }

        public static ViewHolder create(View view) {
            return new ViewHolder(
                view.findViewById(R.id.child_name_view),
                view.findViewById(R.id.child_birthday_view),
                view.findViewById(R.id.child_sex_view));
        }
    }

    class ChildrenAdapter extends RealmBaseAdapter<Child> implements ListAdapter {
        ChildrenAdapter(OrderedRealmCollection<Child> adapterData) {
            super(adapterData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                row = inflater.inflate(R.layout.row_child, parent, false);
                viewHolder = ViewHolder.create(row);
                row.setTag(viewHolder);
            } else {
                // A recycled row still carries the ViewHolder stored in its tag when it was first
                // inflated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Child child = getItem(position);

            // set the background image
            row.setBackground(getResources().getDrawable(getBackgroundRes(child.getId())));

            viewHolder.nameView.setText(child.getName());

            // append the formatted age to the date of birth when there is one
            String DOBText = AgeFormatter.formatAge(getResources(), child.getBirthday());
            // If the age string is empty, only the date of birth is shown; otherwise the age
            // follows the date in parentheses.
            if (DOBText.length() > 0) {
                DOBText = child.getDateOfBirth() + " (" + DOBText + ")";
            } else {
                DOBText = child.getDateOfBirth();
            }
            viewHolder.birthdayView.setText(DOBText);

            viewHolder.sexView.setText(child.isBoy() == Sex.Boy.getBoyTable() ?
                    getResources().getText(R.string.sex_male) :
                    getResources().getText(R.string.sex_female));
            return row;
        }

        private int getBackgroundRes(int childId) {
            // Picks one of five backgrounds from the id modulo 5. For example, id 7 gives 2 and
            // child_list_item_2, and id 10 gives 0 and child_list_item_5. A negative id gives a
            // negative remainder and falls to the default.
            switch (childId % 5) {
                case 0:
                default:
                    return R.drawable.child_list_item_5;
                case 1:
                    return R.drawable.child_list_item_1;
                case 2:
                    return R.drawable.child_list_item_2;
                case 3:
                    return R.drawable.child_list_item_3;
                case 4:
                    return R.drawable.child_list_item_4;
            }
        }
    }
}
