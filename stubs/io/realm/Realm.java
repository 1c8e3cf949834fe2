// Stand-in for Realm (io.realm): the served library's native part loads on Android devices only.
// Every table lives in memory for the process; Realm.init empties the store, and the default
// configuration's initial data runs when the default Realm is first opened after that. Objects a
// query returns are the stored ones; live results hear of each transaction on the main thread.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    static final Object LOCK = new Object();
    /** Bumped on every change of the store, so live results know when to read it anew. */
    static int version;
    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final List<WeakReference<RealmResults<?>>> WATCHED = new ArrayList<>();
    private static RealmConfiguration defaultConfiguration;
    private static boolean initialDataDone;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (LOCK) {
            TABLES.clear();
            WATCHED.clear();
            version++;
            initialDataDone = false;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        Realm realm = new Realm();
        synchronized (LOCK) {
            if (!initialDataDone && defaultConfiguration != null && defaultConfiguration.initialData != null) {
                initialDataDone = true;
                realm.executeTransaction(defaultConfiguration.initialData);
            }
        }
        return realm;
    }

    /**
     * An exception from the transaction leaves its changes in the store here, unlike Realm, which
     * cancels the transaction and rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
            version++;
        }
        new Handler(Looper.getMainLooper()).post(Realm::notifyWatched);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> table) {
        return new RealmQuery<>(table);
    }

    /**
     * A primary key that is already stored is not checked here, unlike Realm, which throws on a
     * duplicate key.
     */
    public <E extends RealmObject> E createObject(Class<E> table, Object primaryKey) {
        try {
            E object = table.getDeclaredConstructor().newInstance();
            for (Field field : table.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    field.set(object, primaryKey);
                }
            }
            add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + table.getName(), e);
        }
    }

    /**
     * Stores and returns the very objects passed in, with no primary-key check, unlike Realm,
     * which returns managed copies.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            add(object);
            copied.add(object);
        }
        return copied;
    }

    /**
     * Does nothing here, unlike Realm, which releases this instance's hold on the Realm.
     */
    @Override
    public void close() {
    }

    private static void add(RealmObject object) {
        synchronized (LOCK) {
            TABLES.computeIfAbsent(object.getClass(), table -> new ArrayList<>()).add(object);
            version++;
        }
    }

    static void remove(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> rows = TABLES.get(object.getClass());
            if (rows != null && rows.remove(object)) {
                version++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> table) {
        synchronized (LOCK) {
            return new ArrayList<>((List<E>) TABLES.getOrDefault(table, new ArrayList<>()));
        }
    }

    static void watch(RealmResults<?> results) {
        synchronized (LOCK) {
            WATCHED.add(new WeakReference<>(results));
        }
    }

    private static void notifyWatched() {
        List<RealmResults<?>> live = new ArrayList<>();
        synchronized (LOCK) {
            WATCHED.removeIf(ref -> ref.get() == null);
            for (WeakReference<RealmResults<?>> ref : WATCHED) {
                RealmResults<?> results = ref.get();
                if (results != null) {
                    live.add(results);
                }
            }
        }
        for (RealmResults<?> results : live) {
            results.changed();
        }
    }
}
