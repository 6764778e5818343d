package io.realm;

/*
 * Stand-in for io.realm.RealmChangeListener, because the served Realm can't load on this JVM (see
 * Realm). Realm calls it on its looper after each commit.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
