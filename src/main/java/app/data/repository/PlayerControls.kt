/*
 * Declares the player's state as plain calls: Boolean queries and flag setters for playback
 * states, numeric getters and setters for volume, speed, position, buffer, repeat mode and queue
 * size, plus range, offline and lifecycle calls. Every member returns a plain value; none wraps
 * its result in a Single.
 */
package app.data.repository

interface PlayerControls {

    fun isPrepared(): Boolean

    fun isReady(): Boolean

    fun isLoading(): Boolean

    fun isBuffering(): Boolean

    fun isEnded(): Boolean

    fun isPlaying(): Boolean

    fun isMuted(): Boolean

    fun isOffline(): Boolean


    fun setPlaying(flag: Boolean)

    fun setPaused(flag: Boolean)

    fun setStopped(flag: Boolean)

    fun setPrepared(flag: Boolean)

    fun setMuted(flag: Boolean)

    fun setSeeking(flag: Boolean)

    fun setShuffle(flag: Boolean)

    fun setRepeat(flag: Boolean)


    fun getVolume(): Int

    fun getSpeed(): Float

    fun getPosition(): Long

    fun getBufferLevel(): Int

    fun getRepeatMode(): Int

    fun getQueueSize(): Int

    fun isAtPosition(position: Long): Boolean


    fun setVolume(volume: Int)

    fun setQueueSize(size: Int)

    fun setSpeed(speed: Float)

    fun setRepeatMode(mode: Int)

    fun setRange(start: Long, end: Long)

    /**
     * start and end default to 0L, so a call that passes only range leaves both at zero.
     */
    fun setOffline(range: Boolean, start: Long = 0L, end: Long = 0L)

    fun resetPlayer()

    fun releasePlayer()

    fun isPaused(): Boolean

    fun isOptionEnabled(): Boolean

    fun applySetting(flag: Boolean)

    fun setOptionEnabled(flag: Boolean)

    fun setStreamOverWifiOnly(flag: Boolean)

    /** The cross fade between tracks in seconds; 0 is none. */
    fun getCrossFadeDuration(): Int

    fun setCrossFadeDuration(seconds: Int)

    /** The end of the range last set with setRange. */
    fun getDuration(): Long

    /**
     * Takes an Int position, while getPosition and isAtPosition use Long, so a Long position must
     * be narrowed before it is passed here.
     */
    fun seekTo(position: Int)
}
