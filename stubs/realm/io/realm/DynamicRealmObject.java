/*
 * Stand-in for Realm Java (io.realm): a stored object whose fields are set by name, as schema
 * migration transforms do.
 */
package io.realm;

public class DynamicRealmObject {

    private final RealmModel object;

    public DynamicRealmObject(RealmModel object) {
        this.object = object;
    }

    public void setBoolean(String fieldName, boolean value) {
        RealmStore.set(object, fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        RealmStore.set(object, fieldName, value);
    }

    public void setString(String fieldName, String value) {
        RealmStore.set(object, fieldName, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        RealmStore.set(object, fieldName, value == null ? null : value.object);
    }
}
