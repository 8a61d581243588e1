/*
 * Stand-in for Realm Java (io.realm): the in-memory object store behind every Realm of the process.
 * One table of objects per stored class. Storing an object stores a copy: fields that hold objects
 * of a class with a @PrimaryKey are stored in that class's own table (replacing the row with the
 * same key), other nested objects and lists are copied into the row. @Ignore fields are not stored.
 * One write transaction at a time; cancelling it restores the rows that were added or removed.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    static final RealmStore INSTANCE = new RealmStore();

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmModel>> beforeWrite;

    private RealmStore() {
    }

    // Transactions

    void beginWrite() {
        // The lock is reentrant, so a second beginWrite on the same thread succeeds and replaces
        // the snapshot, unlike Realm, which throws IllegalStateException when the Realm is already
        // in a write transaction.
        writeLock.lock();
        synchronized (this) {
            beforeWrite = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
                // The snapshot copies each table's list but not the objects in it, so cancelling
                // restores which rows exist but leaves any field values written to stored rows
                // during the transaction, unlike Realm, whose cancelTransaction undoes every
                // change.
                beforeWrite.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    void endWrite(boolean commit) {
        synchronized (this) {
            if (!commit && beforeWrite != null) {
                tables.clear();
                tables.putAll(beforeWrite);
            }
            beforeWrite = null;
        }
        writeLock.unlock();
    }

    private void checkWriting() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // Reads

    synchronized List<RealmModel> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    synchronized boolean isManaged(RealmModel object) {
        return indexOf(table(object.getClass()), object) >= 0;
    }

    // Writes

    synchronized RealmModel store(RealmModel object, boolean update) {
        checkWriting();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        List<RealmModel> table = table(object.getClass());
        if (indexOf(table, object) >= 0) {
            // Already stored: its nested objects may have changed.
            copyFields(object, object, true);
            return object;
        }
        RealmModel row = newInstance(object.getClass());
        copyFields(object, row, true);
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object keyValue = read(key, row);
            for (RealmModel existing : table) {
                if (Objects.equals(read(key, existing), keyValue)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                    }
                    for (Field field : fields(row.getClass())) {
                        write(field, existing, read(field, row));
                    }
                    return existing;
                }
            }
        }
        table.add(row);
        return row;
    }

    synchronized void delete(RealmModel object) {
        checkWriting();
        List<RealmModel> table = table(object.getClass());
        int index = indexOf(table, object);
        if (index < 0) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        table.remove(index);
    }

    synchronized void deleteAll() {
        checkWriting();
        clear();
    }

    /** Forgets every object (another app's files). */
    synchronized void clear() {
        tables.clear();
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> E detach(E object) {
        synchronized (this) {
            E copy = (E) newInstance(object.getClass());
            copyFields(object, copy, false);
            return copy;
        }
    }

    // Copying

    /** Copies the stored fields of from into to; with manage, nested keyed objects are stored in their own tables. */
    private void copyFields(RealmModel from, RealmModel to, boolean manage) {
        for (Field field : fields(from.getClass())) {
            write(field, to, copyValue(read(field, from), manage));
        }
    }

    private Object copyValue(Object value, boolean manage) {
        if (value instanceof RealmModel) {
            RealmModel nested = (RealmModel) value;
            if (manage && primaryKey(nested.getClass()) != null) {
                return store(nested, true);
            }
            // A nested object without a primary key is copied into the row only and is not added
            // to its class's table, so a query on that class will not find it, unlike Realm, which
            // stores it as a new object of its class.
            RealmModel copy = newInstance(nested.getClass());
            copyFields(nested, copy, manage);
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object element : (Collection<?>) value) {
                copy.add(copyValue(element, manage));
            }
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    // Reflection

    private List<RealmModel> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static int indexOf(List<RealmModel> table, RealmModel object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static RealmModel newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmModel) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Object object, String fieldName) {
        return read(field(object.getClass(), fieldName), object);
    }

    static void set(Object object, String fieldName, Object value) {
        write(field(object.getClass(), fieldName), object, value);
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
