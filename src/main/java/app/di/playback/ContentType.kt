/*
 * Enumerates seven content kinds, from STATION to PODCAST, with no extra data.
 */
package app.di.playback

enum class ContentType {
    STATION,
    ALBUM,
    ARTIST,
    PLAYLIST,
    TRACK,
    VIDEO,
    PODCAST;
}
