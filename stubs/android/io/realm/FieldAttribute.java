package io.realm;

/*
 * Stand-in for io.realm.FieldAttribute, because the served Realm can't load on this JVM (see
 * Realm).
 */
public enum FieldAttribute {
    PRIMARY_KEY
}
