/*
 * Lists the sync states: ready, disabled, pending update, or none.
 */
package app.library.model

enum class SyncState {
    READY,
    DISABLED,
    PENDING_UPDATE,
    NONE
}
