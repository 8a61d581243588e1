/*
 * Stand-in for Realm Java (io.realm), whose native library cannot load on a JVM: the base class of
 * the stored classes. An object is managed once it is stored (or read back) through a Realm.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes this stored object; only inside a write transaction. */
    public final void deleteFromRealm() {
        RealmStore.INSTANCE.delete(this);
    }

    public final boolean isManaged() {
        return RealmStore.INSTANCE.isManaged(this);
    }

    public final boolean isValid() {
        return isManaged();
    }
}
