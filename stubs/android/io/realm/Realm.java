package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for io.realm.Realm (Realm Java), because the served Realm is an Android-native library
 * that can't load on this JVM. It is an in-memory object store. Each RealmConfiguration holds
 * its own tables (objects kept per class), shared by the Realms opened with it, one per thread.
 * Stored objects are "managed": queries return them, so their setters write into the store.
 * copyToRealm/copyToRealmOrUpdate store copies of unmanaged objects and of the objects they
 * link to; the primary key is the field marked @PrimaryKey. A transaction commits all of its
 * writes or, if it throws, none. After each commit the change listeners of every open Realm of
 * the configuration run on that Realm's looper. executeTransactionAsync runs the transaction at
 * once on the calling thread and posts onSuccess or onError to that thread's looper.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Handler handler;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private int openCount;
    // Table contents and field values from the start of the transaction, restored if it throws.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    /** Nothing to set up: the store lives in memory, so it needs no files directory. */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Returns this thread's Realm of the default configuration. Each call needs a close(). */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        Realm realm = configuration.threadRealm.get();
        if (realm == null) {
            realm = new Realm(configuration);
            configuration.threadRealm.set(realm);
            configuration.openRealms.add(realm);
        }
        realm.openCount++;
        return realm;
    }

    /** The last close of this thread's Realm closes it and drops its listeners. */
    public void close() {
        if (--openCount > 0) return;
        configuration.threadRealm.remove();
        configuration.openRealms.remove(this);
        listeners.clear();
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(listener);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(configuration, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
            Transaction.OnError onError) {
        Handler caller = new Handler(Looper.myLooper());
        try {
            executeTransaction(transaction);
        } catch (Throwable e) {
            caller.post(() -> onError.onError(e));
            return;
        }
        caller.post(onSuccess::onSuccess);
    }

    /** Inserts a copy; an object with the same primary key must not be stored yet. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false, new IdentityHashMap<>());
    }

    /** Inserts a copy, or writes the object's fields into the stored one with its primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmObject> void copyToRealmOrUpdate(Iterable<E> objects) {
        Map<Object, Object> copied = new IdentityHashMap<>();
        for (E object : objects) copy(object, true, copied);
    }

    /**
     * Returns the managed object for object: itself if it is stored here, else a stored copy.
     * Linked objects and list elements are made managed the same way, each one once.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update, Map<Object, Object> copied) {
        if (copied.containsKey(object)) return (E) copied.get(object);
        E target = object;
        if (object.store != configuration) {
            target = null;
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = get(key, object);
                for (RealmObject stored : configuration.table(object.getClass())) {
                    if (Objects.equals(get(key, stored), id)) target = (E) stored;
                }
                if (target != null && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + id);
                }
            }
            if (target == null) {
                try {
                    target = (E) object.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                target.store = configuration;
                configuration.table(object.getClass()).add(target);
            }
            for (Field field : fields(object.getClass())) set(field, target, get(field, object));
        }
        copied.put(object, target);
        for (Field field : fields(target.getClass())) {
            Object value = get(field, target);
            if (value instanceof RealmObject) {
                set(field, target, copy((RealmObject) value, update, copied));
            } else if (value instanceof RealmList) {
                RealmList<RealmObject> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(copy((RealmObject) element, update, copied));
                }
                set(field, target, list);
            }
        }
        return target;
    }

    private void beginTransaction() {
        configuration.lock.lock();
        savedTables = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : configuration.tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                List<Field> fields = fields(object.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) values[i] = get(fields.get(i), object);
                savedValues.put(object, values);
            }
        }
    }

    private void commitTransaction() {
        savedTables = null;
        savedValues = null;
        configuration.lock.unlock();
        for (Realm realm : configuration.openRealms) {
            if (realm.handler == null) continue;
            realm.handler.post(() -> {
                for (RealmChangeListener<Realm> listener : realm.listeners) listener.onChange(realm);
            });
        }
    }

    private void cancelTransaction() {
        configuration.tables.clear();
        configuration.tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
            RealmObject object = saved.getKey();
            object.store = configuration;
            List<Field> fields = fields(object.getClass());
            for (int i = 0; i < fields.size(); i++) set(fields.get(i), object, saved.getValue()[i]);
        }
        savedTables = null;
        savedValues = null;
        configuration.lock.unlock();
    }

    /** The stored fields of a model class: its non-static fields and those of its superclasses. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return field;
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }

        /** A completion callback whose methods do nothing unless overridden. */
        abstract class Callback {
            public void onSuccess() {
            }

            public void onError(Exception e) {
            }
        }
    }
}
