/*
 * Stand-in for Realm Java (io.realm), whose native library cannot load on a JVM. A Realm is a
 * handle on one in-memory object store shared by the whole process (RealmStore) and kept for the
 * files directory of the app that initialised it: queries find the stored objects themselves,
 * writes happen inside a transaction (one writer at a time), and an object of a class with a
 * @PrimaryKey field replaces the stored one with the same key.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context applicationContext;
    private static File directory;

    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The objects live with the app's files, as a Realm file does: an app whose files are
        // elsewhere (a fresh install, as each test host gives) opens an empty store.
        File files = applicationContext.getFilesDir();
        if (directory != null && !directory.equals(files)) {
            RealmStore.INSTANCE.clear();
        }
        directory = files;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    @Override
    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        RealmStore.INSTANCE.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        RealmStore.INSTANCE.endWrite(true);
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        RealmStore.INSTANCE.endWrite(false);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Runs the transaction and commits it; if it throws, nothing it added or removed is kept. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
        if (inTransaction) {
            commitTransaction();
        }
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        RealmStore.INSTANCE.store(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        RealmStore.INSTANCE.store(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return (E) RealmStore.INSTANCE.store(object, false);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return (E) RealmStore.INSTANCE.store(object, true);
    }

    /** An unmanaged deep copy, still readable after this Realm is closed. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return RealmStore.INSTANCE.detach(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.INSTANCE.detach(object));
        }
        return copies;
    }

    /** Removes every stored object. */
    public void deleteAll() {
        checkInTransaction();
        RealmStore.INSTANCE.deleteAll();
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
