package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Stand-in for io.realm.RealmConfiguration, because the served Realm can't load on this JVM (see
 * Realm). A configuration owns one in-memory store: the tables, the write lock and the Realms
 * opened with it. A new store is empty and at the newest schema, so the schema version and
 * migration given to the Builder are never needed.
 */
public class RealmConfiguration {

    final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    final ReentrantLock lock = new ReentrantLock();
    final List<Realm> openRealms = new CopyOnWriteArrayList<>();
    final ThreadLocal<Realm> threadRealm = new ThreadLocal<>();

    private RealmConfiguration() {
    }

    List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
