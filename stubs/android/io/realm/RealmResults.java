package io.realm;

import java.util.ArrayList;

/*
 * Stand-in for io.realm.RealmResults, because the served Realm can't load on this JVM (see
 * Realm). The managed objects a query matched when it ran, in insertion order. Deleting them
 * while looping over the results is safe.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    public E first() {
        return get(0);
    }
}
