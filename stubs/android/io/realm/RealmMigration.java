package io.realm;

/*
 * Stand-in for io.realm.RealmMigration, because the served Realm can't load on this JVM (see
 * Realm). The in-memory store never has an older file to upgrade, so nothing calls it.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
