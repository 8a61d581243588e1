/*
 * Read-only flags for playing, buffering and having a queue.
 */
package app.track.playback

interface PlaybackStatus {
    fun isPlaying(): Boolean
    fun isBuffering(): Boolean
    fun hasQueue(): Boolean
}
