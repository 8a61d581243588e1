/*
 * Stand-in for Realm Java (io.realm): only the per-object transform function of a schema migration.
 */
package io.realm;

public abstract class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
