/*
 * Lists the profile tabs; they are saved and restored by name, so renaming one breaks restored
 * state.
 */
package app.di.usecase

enum class ProfileTab {
    OVERVIEW,
    ACTIVITY,
    PLAYLISTS
}
