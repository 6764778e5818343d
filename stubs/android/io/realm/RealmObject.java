package io.realm;

/*
 * Stand-in for io.realm.RealmObject, the base class of stored models, because the served Realm
 * can't load on this JVM (see Realm). An object is managed while it sits in a store's table.
 */
public abstract class RealmObject {

    // The configuration whose table holds this object; null while unmanaged.
    transient RealmConfiguration store;

    public final boolean isManaged() {
        return store != null;
    }

    /** Removes this managed object from its table. Call it inside a transaction. */
    public final void deleteFromRealm() {
        store.table(getClass()).removeIf(stored -> stored == this);
        store = null;
    }
}
