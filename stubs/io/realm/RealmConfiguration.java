// Stand-in for Realm's RealmConfiguration: it carries the initial data transaction.
package io.realm;

/**
 * Keeps only initialData; Realm's builder also takes name, schemaVersion and migration.
 */
public class RealmConfiguration {
    final Realm.Transaction initialData;

    private RealmConfiguration(Realm.Transaction initialData) {
        this.initialData = initialData;
    }

    public static class Builder {
        private Realm.Transaction initialData;

        public Builder initialData(Realm.Transaction transaction) {
            initialData = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(initialData);
        }
    }
}
