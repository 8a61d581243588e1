/*
 * Enumerates the kinds of content the library handles, including separate song and video variants
 * for player, queue and playlist contexts, and is passed to LibraryRepository alongside an id.
 */
package app.library.model

enum class ContentType {
    ALBUM,
    ARTIST,
    MIX,
    PLAYLIST,
    PLAYLIST_PUBLIC,
    PLAYLIST_OWNER,
    PLAYLIST_VERIFIED_OWNER,
    PLAYLIST_VERIFIED_PUBLIC_OWNER,
    SONG,
    VIDEO,
    DM_VIDEO,
    ARTIST_SONG,
    ALBUM_SONG,
    PLAYLIST_SONG,
    PLAYLIST_VIDEO,
    SONG_PLAYER,
    SONG_QUEUE,
    VIDEO_PLAYER,
    VIDEO_QUEUE,
    DM_VIDEO_PLAYER,
    PROFILE,
    PODCAST,
    EPISODE,
    EPISODE_PLAYER
}
