package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/*
 * Stand-in for io.realm.RealmQuery, because the served Realm can't load on this JVM (see Realm).
 * It matches a class's stored objects against equalTo conditions on their fields, read by
 * reflection. The value's type has to match the field's (Integer for an int field).
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmConfiguration store;
    private final Class<E> clazz;
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(RealmConfiguration store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                conditions.put(field, value);
                return this;
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName());
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        store.lock.lock();
        try {
            for (RealmObject object : store.table(clazz)) {
                if (matches(object)) results.add(clazz.cast(object));
            }
        } finally {
            store.lock.unlock();
        }
        return results;
    }

    /** Returns the first match, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.first();
    }

    private boolean matches(Object object) {
        for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
            if (!Objects.equals(Realm.get(condition.getKey(), object), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
