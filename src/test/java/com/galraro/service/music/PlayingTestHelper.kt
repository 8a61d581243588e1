package com.galraro.service.music

import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import com.galraro.application.TunedApplication
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import com.galraro.service.music.player.AssetPlayer
import com.galraro.service.sync.SyncServiceImpl
import com.google.android.exoplayer2.Player
import io.deedo.deedomusic.TestGraph
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the playback tests: the music service as Android creates it (and hands its binder to
 * the screens that bind it, as the download service's to those that bind that one), the service
 * intents the app started delivered to it as Android would, and a playlist's tracks from the
 * backend stand-in.
 */
object Playing {

    private val app get() = RuntimeEnvironment.getApplication() as TunedApplication

    /** A listener with a subscription (no audio ads, no skip limit): test@deedo.io, charged by the operator from test code. */
    fun subscriber() {
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4)
        TestGraph.logIn("test@deedo.io", "test-pass-2")
    }

    private var service: MusicPlayerServiceImpl? = null

    fun service(): MusicPlayerServiceImpl {
        val service = Robolectric.buildService(MusicPlayerServiceImpl::class.java).create().get()
        this.service = service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicPlayerServiceImpl::class.java), service.onBind(Intent()))
        val sync = Robolectric.buildService(SyncServiceImpl::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, SyncServiceImpl::class.java), ComponentName(app, SyncServiceImpl::class.java), sync.onBind(Intent()))
        return service
    }

    fun session(): MediaControllerCompat = app.applicationComponent.getMediaSession().controller

    fun tracks(playlistId: Int): List<Track> = app.applicationComponent.getPlaylistService().getTracks(playlistId, 1, 20).blockingGet()

    /** Plays the playlist from its first track and waits until the session reports it playing. */
    fun play(service: MusicPlayerServiceImpl, playlistId: Int): List<Track> {
        val tracks = tracks(playlistId)
        service.playTracks(tracks, null, 0, false, false, false)
        TestGraph.settleUntil { isPlaying(tracks[0].id) }
        check(isPlaying(tracks[0].id)) { "not playing ${tracks[0].id}: ${session().playbackState} ${service?.getCurrentIndex()}" }
        return tracks
    }

    /**
     * The session reports playing, the service's queue stands on the track (Robolectric's
     * MediaController shadow does not relay the session's metadata, so the queue tells the track),
     * and the service's player plays the track's own stream: the location the backend handed out
     * for it, loaded and playing. (After a skip the queue moves before the next stream is asked for.)
     */
    fun isPlaying(trackId: Int) = session().playbackState?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING &&
        service?.getQueueInfo()?.let { it.queueInDisplayOrder.getOrNull(it.indexInDisplayOrder)?.id } == trackId &&
        playsStream(trackId)

    private fun playsStream(trackId: Int): Boolean {
        val service = service ?: return false
        val player = MusicPlayerServiceImpl::class.java.getDeclaredField("currentPlayer").apply { isAccessible = true }.get(service) as? AssetPlayer ?: return false
        val asset = AssetPlayer::class.java.getDeclaredField("asset").apply { isAccessible = true }.get(player) as? MediaAsset ?: return false
        return asset.id == trackId && player.playbackState == Player.STATE_READY && player.playWhenReady &&
            backend.BackendServer.streamRequests().any { it["TrackId"].asInt == trackId && asset.location?.endsWith(it["Url"].asString.substringAfter("{base}")) == true }
    }

    /** Hands every service intent the app started since the last call to the service, in order; returns their actions. */
    fun deliver(service: MusicPlayerServiceImpl): List<String?> {
        val actions = mutableListOf<String?>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return actions
            if (intent.component?.className != MusicPlayerServiceImpl::class.java.name) continue
            actions += intent.action
            service.onStartCommand(intent, 0, actions.size)
        }
    }

    /** Lets app time pass (100 ms a step) while the player plays, until the backend has heard that [track] started. */
    fun untilStarted(track: Track): Boolean {
        fun started() = backend.BackendServer.plays().any { it["TrackId"].asInt == track.id && it["LogPlayType"].asString == "Start" }
        for (i in 0 until 200) {
            if (started()) return true
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(25)
        }
        return started()
    }
}
