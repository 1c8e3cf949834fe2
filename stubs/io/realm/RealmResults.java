// Stand-in for Realm's RealmResults: a live list that reads the store anew after each change and
// tells its change listeners after each transaction.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm's native-backed results, these rows are re-run through the query only when
 * Realm.version has changed since the last read.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final List<Runnable> listeners = new ArrayList<>();
    private List<E> rows;
    private int readAt = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        synchronized (Realm.LOCK) {
            if (rows == null || readAt != Realm.version) {
                rows = query.run();
                readAt = Realm.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows());
        for (E row : doomed) {
            row.deleteFromRealm();
        }
        return !doomed.isEmpty();
    }

    /**
     * Realm's public form is addChangeListener with a RealmChangeListener.
     */
    void addListener(Runnable listener) {
        if (listeners.isEmpty()) {
            Realm.watch(this);
        }
        listeners.add(listener);
    }

    void changed() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
