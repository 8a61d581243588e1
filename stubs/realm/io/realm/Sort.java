/*
 * Stand-in for Realm Java (io.realm): the sort order of a query.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
