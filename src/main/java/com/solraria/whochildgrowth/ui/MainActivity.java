/*
 * Hosts the children list in one container and, once a child is chosen, swaps in that child's
 * visits. It opens the other screens with the child's id. Fragment callbacks arrive through
 * OnMainInteractionListener. The selected child is passed through Session, not fragment arguments.
 */
package com.solraria.whochildgrowth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.solraria.whochildgrowth.R;
import com.solraria.whochildgrowth.growth.Child;
import com.solraria.whochildgrowth.growth.Visit;
import com.solraria.whochildgrowth.rest.ApiClient;
import com.solraria.whochildgrowth.rest.ApiService;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.base.BaseActivity;
import com.solraria.whochildgrowth.ui.base.BaseMainFragment;
import com.solraria.whochildgrowth.ui.children.AddChildActivity;
import com.solraria.whochildgrowth.ui.children.ChildrenFragment;
import com.solraria.whochildgrowth.ui.graphs.GraphActivity;
import com.solraria.whochildgrowth.ui.visits.VisitsFragment;
import com.solraria.whochildgrowth.zscore.Sex;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

/**
 * The launcher: shows the children list and answers it, and the visits of the chosen child.
 */
public class MainActivity extends BaseActivity implements BaseMainFragment.OnMainInteractionListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String EXTRA_CHILD = "com.solraria.whochildgrowth.CHILD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragments itself, so adding one here
        // again would stack a second ChildrenFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new ChildrenFragment(), ChildrenFragment.TAG)
                    .commit();
        }
    }

    /**
     * Downloads the signed-in user's children and their visits into the database.
     */
    @Override
    public void onSetupRequired() {
        final ApiService api = ApiClient.createApiService();
        // concatMap fetches visits for one child at a time, in order, and pairs each child with
        // its visits. toList emits only after every request completes, so on any error
        // storeDownload never runs and nothing is written. Requests run on io and storing runs on
        // the main thread.
        api.getChildren()
                .flatMapIterable(children -> children)
                .concatMap(child -> api.getVisits(child.id, null).map(visits -> Pair.create(child, visits)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::storeDownload, error -> Log.e(TAG, "Download failed", error));
    }

    private void storeDownload(List<Pair<com.solraria.whochildgrowth.rest.model.Child,
            List<com.solraria.whochildgrowth.rest.model.Visit>>> downloaded) {
        try (Realm realm = Realm.getDefaultInstance()) {
            for (Pair<com.solraria.whochildgrowth.rest.model.Child,
                    List<com.solraria.whochildgrowth.rest.model.Visit>> item : downloaded) {
                com.solraria.whochildgrowth.rest.model.Child child = item.first;
                // Id 0 always makes a new local child, so the server's id is dropped and the
                // returned local id links the visits. A true sex from the API becomes Sex.Boy's
                // table flag.
                int childId = Child.saveChild(realm, 0, child.name, child.birthday,
                        child.sex ? Sex.Boy.getBoyTable() : Sex.Girl.getBoyTable(), child.notes);
                for (com.solraria.whochildgrowth.rest.model.Visit visit : item.second) {
                    // Id 0 makes a new visit. Weight and height are narrowed from double to float,
                    // and oedema comes before standing here.
                    Visit.save(realm, childId, 0, visit.visitDate, (float) visit.weight, (float) visit.height,
                            visit.isOedema, visit.isStanding, visit.notes);
                }
            }
        }
        // This line is reached only if every save succeeded. Each saveChild commits its own
        // transaction, so an exception part way leaves the earlier children stored but not marked.
        Session.getInstance().markDataDownloaded(this);
    }

    @Override
    public void onChildSelected(Child child) {
        // The id must be in Session first, because VisitsFragment reads it in onCreateView. The
        // back stack lets Back return to the list.
        Session.getInstance().saveSelectedChild(this, child.getId());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new VisitsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAddChild() {
        startActivity(new Intent(this, AddChildActivity.class));
    }

    @Override
    public void onChildEdit(int childId) {
        startActivity(new Intent(this, AddChildActivity.class).putExtra(EXTRA_CHILD, childId));
    }

    /**
     * Deletes the child and its visits.
     */
    @Override
    public void onChildDelete(final int childId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Both deletes share one transaction, so either both happen or neither. Visits match
            // by child id, so they go even if the child row is already missing, and that child is
            // then skipped.
            realm.executeTransaction(r -> {
                r.where(Visit.class).equalTo(Visit.CHILD_ID, childId).findAll().deleteAllFromRealm();
                Child child = Child.find(r, childId);
                if (child != null) {
                    child.deleteFromRealm();
                }
            });
        }
    }

    @Override
    public void onChildGraph(int childId) {
        startActivity(new Intent(this, GraphActivity.class).putExtra(EXTRA_CHILD, childId));
    }
}
