package io.realm;

import java.util.ArrayList;

/*
 * Stand-in for io.realm.RealmList, the list type of model fields, because the served Realm can't
 * load on this JVM (see Realm). A plain list; storing an object stores its list elements too.
 */
public class RealmList<E> extends ArrayList<E> {
}
