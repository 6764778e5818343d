package io.realm;

/*
 * Stand-in for io.realm.DynamicRealm, because the served Realm can't load on this JVM (see
 * Realm). It only carries the schema a RealmMigration edits.
 */
public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
