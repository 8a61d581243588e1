/*
 * Selects which profile list UserListPresenter loads and how followed ids are marked.
 */
package app.feed.presenter

enum class UserListType {
    SUGGESTED_USERS,
    FOLLOWED_USERS,
    TAGGED_USERS
}
