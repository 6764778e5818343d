package io.realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for io.realm.RealmObjectSchema, because the served Realm can't load on this JVM (see
 * Realm). It records each field's type: a Class, a linked class's schema, or a one-element list
 * holding the schema of a list's elements.
 */
public class RealmObjectSchema {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType,
            FieldAttribute... attributes) {
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, List.of(objectSchema));
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, objectSchema);
        return this;
    }
}
