package io.realm;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for io.realm.RealmSchema, because the served Realm can't load on this JVM (see Realm).
 * It records the classes a migration creates, by name.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        classes.put(className, objectSchema);
        return objectSchema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
