/*
 * Lists the states an item can have relative to the user's collection.
 */
package app.library.model

enum class CollectionState {
    NOT_IN_COLLECTION,
    IN_COLLECTION,
    PENDING_UPDATE,
    NONE
}
