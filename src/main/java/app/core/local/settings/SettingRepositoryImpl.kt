/*
 * Persists player flags, numbers and two time windows in one private SharedPreferences file. Each
 * setter is a single edit, and each getter reads the stored value back with a fallback default.
 * Getters and setters are paired only through the key constants in the companion object, not
 * through their names, so isLoading reads what setSeeking writes. releasePlayer and resetPlayer
 * remove keys, so those fallbacks return.
 */
package app.core.local.settings

import android.content.Context
import app.data.repository.PlayerControls
import com.galraro.application.config.AppConfig

/**
 * The local settings and player state behind PlayerControls, kept in the app's
 * "<package>_settings" SharedPreferences so they outlive the process. Members that read and write
 * one setting share its key (for example setPlaying and applySetting are both read by isReady,
 * setVolume is read by getVolume and getBufferLevel). setOffline starts or ends offline mode; an
 * offline period lasts from its start for the given length.
 */
class SettingRepositoryImpl(
    private val context: Context,
    private val config: AppConfig
) : PlayerControls {

    /**
     * MODE_PRIVATE keeps the file private to this app, and any instance built on the same package
     * name reads and writes the same stored values.
     */
    private val preferences = context.getSharedPreferences(context.packageName + "_settings", Context.MODE_PRIVATE)

    /**
     * Absent flags read as false, so before any setter runs every boolean state reports off.
     */
    private fun flag(key: String) = preferences.getBoolean(key, false)

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following flag() already sees the new value.
     */
    private fun setFlag(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    override fun isPrepared(): Boolean = flag(KEY_PREPARED)

    /**
     * Both setPlaying and applySetting write this key, so whichever ran last decides the result.
     */
    override fun isReady(): Boolean = flag(KEY_READY)

    /**
     * Reads KEY_SHUFFLE, which only setSeeking writes.
     */
    override fun isLoading(): Boolean = flag(KEY_SHUFFLE)

    /**
     * Reads KEY_REPEAT, which setRepeat writes.
     */
    override fun isBuffering(): Boolean = flag(KEY_REPEAT)

    /**
     * Reads KEY_VERIFIED, which setShuffle writes.
     */
    override fun isEnded(): Boolean = flag(KEY_VERIFIED)

    /**
     * Reads KEY_SHUFFLE_ALTERNATE, which setMuted writes.
     */
    override fun isPlaying(): Boolean = flag(KEY_SHUFFLE_ALTERNATE)

    /**
     * Reads KEY_AUTO_PLAY, which setStopped writes.
     */
    override fun isMuted(): Boolean = flag(KEY_AUTO_PLAY)

    override fun isOffline(): Boolean = flag(KEY_OFFLINE)

    override fun isPaused(): Boolean = flag(KEY_PAUSED)

    override fun isOptionEnabled(): Boolean = flag(KEY_OPTION)

    override fun setPlaying(flag: Boolean) = setFlag(KEY_READY, flag)

    override fun setPaused(flag: Boolean) = setFlag(KEY_PAUSED, flag)

    override fun setStopped(flag: Boolean) = setFlag(KEY_AUTO_PLAY, flag)

    override fun setPrepared(flag: Boolean) = setFlag(KEY_PREPARED, flag)

    override fun setMuted(flag: Boolean) = setFlag(KEY_SHUFFLE_ALTERNATE, flag)

    override fun setSeeking(flag: Boolean) = setFlag(KEY_SHUFFLE, flag)

    override fun setShuffle(flag: Boolean) = setFlag(KEY_VERIFIED, flag)

    override fun setRepeat(flag: Boolean) = setFlag(KEY_REPEAT, flag)

    override fun applySetting(flag: Boolean) = setFlag(KEY_READY, flag)

    override fun setOptionEnabled(flag: Boolean) = setFlag(KEY_OPTION, flag)

    override fun setStreamOverWifiOnly(flag: Boolean) = setFlag(KEY_STREAM_WIFI_ONLY, flag)

    override fun getCrossFadeDuration(): Int = preferences.getInt(KEY_CROSS_FADE, 0)

    override fun setCrossFadeDuration(seconds: Int) = preferences.edit().putInt(KEY_CROSS_FADE, seconds).apply()

    /**
     * Falls back to DEFAULT_VOLUME (100) until setVolume runs, and again after releasePlayer
     * removes the key.
     */
    override fun getVolume(): Int = preferences.getInt(KEY_VOLUME, DEFAULT_VOLUME)

    override fun getSpeed(): Float = preferences.getFloat(KEY_SPEED, 1f)

    override fun getPosition(): Long = preferences.getLong(KEY_POSITION, 0L)

    /**
     * Returns the stored volume, so it follows setVolume and is 100 when unset.
     */
    override fun getBufferLevel(): Int = getVolume()

    override fun getRepeatMode(): Int = preferences.getInt(KEY_REPEAT_MODE, 0)

    override fun getQueueSize(): Int = preferences.getInt(KEY_QUEUE_SIZE, 0)

    /** The end of the range last set: its start plus its length. */
    override fun getDuration(): Long = preferences.getLong(KEY_RANGE_START, 0L) + preferences.getLong(KEY_RANGE_END, 0L)

    /** Whether the offline period has run out at that time. */
    override fun isAtPosition(position: Long): Boolean =
        position >= preferences.getLong(KEY_OFFLINE_START, 0L) + preferences.getLong(KEY_OFFLINE_PERIOD, 0L)

    override fun setVolume(volume: Int) = preferences.edit().putInt(KEY_VOLUME, volume).apply()

    override fun setQueueSize(size: Int) = preferences.edit().putInt(KEY_QUEUE_SIZE, size).apply()

    override fun setSpeed(speed: Float) = preferences.edit().putFloat(KEY_SPEED, speed).apply()

    override fun setRepeatMode(mode: Int) = preferences.edit().putInt(KEY_REPEAT_MODE, mode).apply()

    /**
     * Both values go into one edit, so readers never see a new start paired with an old end;
     * setRange(1000, 500) makes getDuration return 1500.
     */
    override fun setRange(start: Long, end: Long) = preferences.edit().putLong(KEY_RANGE_START, start).putLong(KEY_RANGE_END, end).apply()

    /**
     * The Int is widened to Long because getPosition reads this key with getLong.
     */
    override fun seekTo(position: Int) = preferences.edit().putLong(KEY_POSITION, position.toLong()).apply()

    /**
     * One edit stores the flag, start and length together. isAtPosition adds the length to the
     * start, so setOffline(true, 1000, 300) makes it true from 1300. Before any call both values
     * are 0, so any non-negative position counts as reached.
     */
    override fun setOffline(range: Boolean, start: Long, end: Long) {
        preferences.edit()
            .putBoolean(KEY_OFFLINE, range)
            .putLong(KEY_OFFLINE_START, start)
            .putLong(KEY_OFFLINE_PERIOD, end)
            .apply()
    }

    /** Clears the count kept by seekTo. */
    override fun resetPlayer() = preferences.edit().remove(KEY_POSITION).apply()

    /** Forgets the player state: prepared, queue size, speed and volume. */
    override fun releasePlayer() {
        // Removed keys read back as their defaults: isPrepared false, getQueueSize 0, getSpeed 1f,
        // getVolume and getBufferLevel 100.
        preferences.edit().remove(KEY_PREPARED).remove(KEY_QUEUE_SIZE).remove(KEY_SPEED).remove(KEY_VOLUME).apply()
    }

    /**
     * Each key must be written with the type its getter reads, since a typed SharedPreferences
     * read of a value stored as another type throws ClassCastException.
     */
    private companion object {
        const val KEY_PREPARED = "prepared"
        const val KEY_READY = "ready"
        const val KEY_SHUFFLE = "shuffle"
        const val KEY_SHUFFLE_ALTERNATE = "shuffle_alternate"
        const val KEY_REPEAT = "repeat"
        const val KEY_VERIFIED = "verified"
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_OFFLINE = "offline"
        const val KEY_OFFLINE_START = "offline_start"
        const val KEY_OFFLINE_PERIOD = "offline_period"
        const val KEY_PAUSED = "paused"
        const val KEY_OPTION = "option"
        const val KEY_STREAM_WIFI_ONLY = "stream_wifi_only"
        const val KEY_CROSS_FADE = "cross_fade"
        const val KEY_VOLUME = "volume"
        const val KEY_SPEED = "speed"
        const val KEY_POSITION = "position"
        const val KEY_REPEAT_MODE = "repeat_mode"
        const val KEY_QUEUE_SIZE = "queue_size"
        const val KEY_RANGE_START = "range_start"
        const val KEY_RANGE_END = "range_end"
        const val DEFAULT_VOLUME = 100
    }
}
