// Stand-in for Realm's RealmObject: stored objects are plain Java objects in the in-memory store.
package io.realm;

public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
