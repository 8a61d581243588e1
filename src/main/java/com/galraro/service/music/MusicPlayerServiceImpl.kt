/*
 * Plays music, episodes, ads and a separate "stakkar" stream as a bound Android service, switching
 * among two track players, an ad player and a stakkar player, and mirrors the result into a
 * MediaSessionCompat's playback state and metadata. Requests arrive through the
 * MusicPlayerController.Player methods, through onStartCommand intents, and through audio-focus
 * and noisy-audio callbacks; most are passed to the injected controller, which calls back into
 * play, preBuffer, resume, setMetadata and the show* methods. currentPlayer and playerIndex mark
 * the active player, and fadingPlayer marks the outgoing one during a cross-fade, which
 * endCrossFade tears down before pause, stop, seek or release. Two single-thread scheduled
 * executors poll position and buffer levels every 83 ms, and session writes are handed to the UI
 * thread. onCreate must inject and build the players before any other method runs, and onDestroy
 * releases them all.
 */
package com.galraro.service.music

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Surface
import android.view.animation.LinearInterpolator

import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.common.util.getDuration
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.putPairs
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.podcast.model.Episode
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.player.view.PlayerView
import com.galraro.presentation.widget.PlayerWidget
import com.galraro.service.alarm.AlarmReceiver
import com.galraro.service.alarm.DismissAlarmReceiver
import com.galraro.service.music.listener.PlayerEventListener
import com.galraro.service.music.listener.SourceEventListener
import com.galraro.service.music.model.SavedTrackQueue
import com.galraro.service.music.model.TrackQueueInfo
import com.galraro.service.music.playback.MusicPlayerController
import com.galraro.service.music.player.AssetPlayer
import com.galraro.service.music.player.AudioAdPlayer
import com.galraro.service.music.player.StakkarPlayer
import com.galraro.service.music.player.TrackPlayer
import io.deedo.deedomusic.R
import app.core.common.image.ImageManager
import com.galraro.data.player.PlayerSource

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.OkHttpClient

import org.jetbrains.anko.audioManager
import org.jetbrains.anko.runOnUiThread

/**
 * Implements MusicPlayerController.Player so the controller can drive playback. The controller is
 * attached in onCreate, after injection, so it has no service to call back into before then.
 */
class MusicPlayerServiceImpl : PlaybackService(), MusicPlayerController.Player {

    /**
     * Handles of the repeating progress and buffer polls; each is null while its poll is not
     * running.
     */
    private var progressTimer: ScheduledFuture<*>? = null
    private var bufferTimer: ScheduledFuture<*>? = null
    /**
     * Each poll has its own single-thread executor, so a poll never overlaps itself, but the
     * progress and buffer ticks can run alongside each other and alongside the main thread.
     */
    private val progressExecutor = Executors.newSingleThreadScheduledExecutor()
    private val bufferExecutor = Executors.newSingleThreadScheduledExecutor()

    /**
     * Cancels any earlier poll first, so at most one progress task exists. Each tick reports the
     * given player's position to the controller. The poll is bound to the player passed in, so
     * every switch of currentPlayer must start it again.
     */
    private fun startProgressTimer(player: AssetPlayer) {
        cancelProgressTimer()
        // After onDestroy the executor is shut down; a late start must not throw.
        if (progressExecutor.isShutdown) return
        progressTimer = progressExecutor.scheduleAtFixedRate({
            controller.onPlaybackProgress(player.currentPosition)
            // Update the duration once the player reports it
            val duration = mediaSession.controller.metadata.getDuration()
            // Only a stored duration of exactly 1000 is replaced. For example, metadata published
            // with duration 1000 and a player reporting 215000 becomes 215000; on later ticks the
            // stored value is no longer 1000, so no more writes happen. A null duration skips the
            // patch.
            if (duration != null && duration == 1000L && player.duration >= 0L) {
                // The builder copies the current metadata, so only the duration key changes.
                val metadataBuilder = obtainMetadataBuilder()
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration)
                mediaSession.setMetadata(metadataBuilder.build())
            }
        }, 0L, 83L, TimeUnit.MILLISECONDS)
    }

    /**
     * Each tick reports the active player's buffered position, then the buffered position of the
     * other track player as pre-buffer progress, then writes the active value into the session
     * state.
     */
    private fun startBufferTimer() {
        cancelBufferTimer()
        if (bufferExecutor.isShutdown) return
        bufferTimer = bufferExecutor.scheduleAtFixedRate({
            controller.onBufferedPositionChanged(currentPlayer.bufferedPosition)
            // first picks the track player that is not current. When currentPlayer is the ad or
            // stakkar player, neither track player matches it, so track player 0 is used. Because
            // the two track players are distinct objects, at least one always differs from
            // currentPlayer.
            controller.onPreBufferProgress(trackPlayers.first { it != currentPlayer }.bufferedPosition)
            // This tick runs on the executor thread, so the session update is handed to the UI
            // thread.
            runOnUiThread {
                setPlaybackState(obtainPlaybackStateBuilder().setBufferedPosition(currentPlayer.bufferedPosition).build())
            }
        }, 0L, 83L, TimeUnit.MILLISECONDS)
    }

    /**
     * Publishes a buffered position of -1 so session clients see no buffer value, then stops the
     * poll. cancel(true) interrupts a tick that is already running.
     */
    private fun cancelBufferTimer() {
        runOnUiThread {
            setPlaybackState(obtainPlaybackStateBuilder().setBufferedPosition(-1L).build())
        }
        bufferTimer?.cancel(true)
        bufferTimer = null
    }

    private fun cancelProgressTimer() {
        progressTimer?.cancel(true)
        progressTimer = null
    }

    /**
     * Every state and metadata update goes to this session. It is assigned during injection in
     * onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mediaSession: MediaSessionCompat

    @Inject
    lateinit var controller: MusicPlayerController

    /**
     * Holds exactly two players, built in onCreate with source listeners 0 and 1 that match their
     * list positions. findPlayerForAsset prefers the one that is not playing, so one can load the
     * next asset while the other plays.
     */
    private lateinit var trackPlayers: List<TrackPlayer>
    /**
     * Can be a track player, adPlayer or stakkarPlayer. playerEventListener is attached only to
     * this player, and every transport and volume call acts on it.
     */
    private lateinit var currentPlayer: AssetPlayer
    private lateinit var adPlayer: AudioAdPlayer
    private lateinit var stakkarPlayer: StakkarPlayer

    /**
     * Non-null only between the start of a cross-fade in playTrack and endCrossFade.
     */
    private var fadingPlayer: AssetPlayer? = null

    /**
     * Index in trackPlayers whose source-load events are acted on. It is -1 while the ad or
     * stakkar player is current, because indexOf finds neither. preBuffer also moves it to the
     * player that is loading in the background.
     */
    private var playerIndex: Int = 0
    /**
     * Holds the last Player.STATE_* value seen by playerEventListener. It is reloaded from the new
     * player on every switch, so the first event after a switch is compared with that player's
     * real state.
     */
    private var playbackState: Int = 1
    private var fadeInAnimator: ValueAnimator? = null
    private var fadeOutAnimator: ValueAnimator? = null

    /**
     * playedTime counts progress toward the next analytics report, and lastPosition is the
     * position from the previous setPosition call.
     */
    private var playedTime: Long = 0
    private var lastPosition: Long = 0
    /**
     * Set only by setPlaybackParameters. This speed is written into every session state this class
     * builds.
     */
    private var playbackSpeed: Float = 0f
    private val binder = PlaybackBinder()


    @Inject
    lateinit var analytics: Analytics

    /**
     * Starting from the session's current metadata keeps every other key when only one is changed.
     * With no metadata yet, the builder starts empty.
     */
    private fun obtainMetadataBuilder(): MediaMetadataCompat.Builder {
        return mediaSession.controller.metadata?.let { MediaMetadataCompat.Builder(it) } ?: run { MediaMetadataCompat.Builder() }
    }

    /**
     * Copies the current session state, so actions, error fields and the buffered position survive
     * a partial update. With no state yet, the builder starts empty.
     */
    private fun obtainPlaybackStateBuilder(): PlaybackStateCompat.Builder {
        return mediaSession.controller.playbackState?.let { PlaybackStateCompat.Builder(it) } ?: run { PlaybackStateCompat.Builder() }
    }

    /**
     * Prefers a track player that already holds this asset, so a pre-buffered load is reused.
     * Otherwise it takes the first player that is empty or not current. Example: player 0 plays A
     * and player 1 holds B. Asking for B returns player 1, and asking for C also returns player 1
     * because it is not current, so A keeps playing.
     */
    private fun findPlayerForAsset(asset: MediaAsset): AssetPlayer {
        return trackPlayers.firstOrNull { it.assetId() == asset.id }
                ?: trackPlayers.firstOrNull { it.assetId() == null || it != currentPlayer }
                ?: trackPlayers.first()
    }

    /**
     * Order matters here. The cross-fade is ended and playback is halted while the players still
     * exist, because endCrossFade and setPlayWhenReady call into them. Only then are the executors
     * shut down, every player released and audio focus abandoned.
     */
    private fun releaseSession() {
        stopForeground(true)
        clearSession()
        controller.onDestroy()
        cancelProgressTimer()
        // Unlike cancelBufferTimer, this does not post a buffered-position reset to the session
        // being cleared.
        bufferTimer?.cancel(true)
        bufferTimer = null
        endCrossFade()
        currentPlayer.setPlayWhenReady(false)
        progressExecutor.shutdownNow()
        bufferExecutor.shutdownNow()
        trackPlayers.forEach { it.release() }
        adPlayer.release()
        stakkarPlayer.release()
        audioManager.abandonAudioFocus(audioFocusListener)
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // so the rest of the teardown still completes.
        try {
            unregisterReceiver(headsetReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds a listener bound to one track player's index. Load events count only while that index
     * equals playerIndex. For example, after preBuffer sets playerIndex to 1, load events from
     * player 0 are ignored.
     */
    private fun createSourceListener(index: Int): SourceEventListener = object : SourceEventListener {

        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            if (index == playerIndex) {
                Logger.log("--------> Source Load Started Player $index")
                // A load start begins the buffer poll, which then reports both players' buffered
                // positions.
                startBufferTimer()
            }
        }

        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            if (index == playerIndex) {
                Logger.log("--------> Source Load Completed Player $index")
                // A completed load tells the controller, then stops the poll, which also sets the
                // session's buffered position to -1.
                controller.onTrackLoaded()
                cancelBufferTimer()
            }
        }
    }

    /**
     * A multiplier set only by the action_adjust_volume_limit intent, with a default of 1. It
     * scales setVolume, both fade ranges and the volume endCrossFade restores. A new value affects
     * only the next of those calls.
     */
    private var volumeLimit: Float = 1f

    /**
     * Each track's playerSource becomes the given source, or the track itself when none is given,
     * and the tracks are then appended to the end of the queue.
     */
    override fun enqueueTracks(tracks: List<Track>, playerSource: PlayerSource?, repeat: Boolean) {
        playerSource?.resetPlayerSource(repeat)
        tracks.forEach {
            it.resetPlayerSource(repeat)
            it.playerSource = playerSource ?: it
        }
        controller.addToEnd(tracks)
    }

    /**
     * With hasDescription set, the session title becomes "<localised title> - <description>". The
     * description comes from the legacy or the current string resource, depending on config.
     * Without it, the localised title is used alone.
     */
    override fun setQueueTitle(title: List<LocalisedString>?, hasDescription: Boolean) {
        val stationName =
            if (hasDescription)
                "${title?.valueForSystemLanguage(this)} - ${getString(
                    if (config.useLegacyStationDescription())
                        R.string.legacy_station_description
                    else
                        R.string.station_description)}"
            else
                title?.valueForSystemLanguage(this)
        mediaSession.setQueueTitle(stationName)
    }

    /**
     * Tags each track's source the same way as enqueueTracks, but the controller inserts the
     * tracks right after the current item.
     */
    override fun addTracksNext(tracks: List<Track>, playerSource: PlayerSource?, repeat: Boolean) {
        playerSource?.resetPlayerSource(repeat)
        tracks.forEach {
            it.resetPlayerSource(repeat)
            it.playerSource = playerSource ?: it
        }

        controller.addToNext(tracks)
    }

    /**
     * Only the current player receives the surface. Switching players clears the surface on the
     * outgoing player.
     */
    override fun setVideoSurface(surface: Surface?) {
        currentPlayer.setVideoSurface(surface)
    }

    override fun skipToNext() {
        controller.skipToNext()
    }

    override fun skipToPrevious() {
        currentPlayer.setVideoSurface(null)
    }

    /**
     * Converts seconds to milliseconds before handing off to the controller; for example, 90
     * becomes 90000.
     */
    override fun seekToPosition(seekPositionInSeconds: Int) {
        controller.seekTo(seekPositionInSeconds * 1000L)
    }

    override fun getQueuedAlbums(): List<Album> {
        return controller.albums ?: emptyList()
    }

    override fun onQueueChanged() {
       return mediaSession.sendSessionEvent("queue_change", null)
    }

    /**
     * Returns -1 when the controller has no queue info.
     */
    override fun getCurrentIndex(): Int {
        return controller.queueInfo?.indexInPlayOrder ?: -1
    }

    /**
     * Tags the sources, clears the queue first if config asks for it, registers the albums and the
     * starting album index, then plays. tracks.first() throws NoSuchElementException on an empty
     * list.
     */
    override fun playAlbums(
        tracks: List<Track>,
        playerSource: PlayerSource?,
        startIndex: Int?,
        shuffle: Boolean,
        albums: List<Album>?,
        startAlbumIndex: Int
    ) {
        playerSource?.resetPlayerSource(shuffle)
        tracks.forEach {
            it.resetPlayerSource(shuffle)
            it.playerSource = playerSource ?: it
        }

        if(config.resetQueueOnPlay()) controller.clearPlayer()

        controller.setAlbums(albums, startAlbumIndex)
        // The !! holds because the loop above set playerSource to the given source or to the track
        // itself.
        controller.playTracks(tracks.first().playerSource!!, tracks, startIndex, false, true)
    }

    override fun getQueueInfo(): TrackQueueInfo? {
        return controller.queueInfo
    }

    override fun moveTrack(fromPosition: Int, toPosition: Int) {
        controller.moveTrack(fromPosition, toPosition)
    }

    /**
     * Same tagging and optional queue reset as playTracks, but for episodes. An empty list makes
     * first() throw.
     */
    override fun playEpisodes(episodes: List<Episode>, playerSource: PlayerSource?, startIndex: Int?, shuffle: Boolean) {
        playerSource?.resetPlayerSource(shuffle)
        episodes.forEach {
            it.resetPlayerSource(shuffle)
            it.playerSource = playerSource ?: it
        }
        if(config.resetQueueOnPlay()) controller.clearPlayer()

        controller.playEpisodes(episodes.first().playerSource!!, episodes, startIndex)
    }

    override fun updateTrackSource(index: Int, source: String?) {

        controller.onAdLoaded(index, source)
    }

    override fun onAdFailed(trackId: Int) {
        controller.onAdError(trackId)
    }


    /**
     * The station becomes the source of every offline track before the controller plays the
     * station with them.
     */
    override fun setStationTracks(station: Station, tracks: List<Track>) {
        station.resetPlayerSource(true)
        tracks.onEach { it.playerSource = station }

        if(config.resetQueueOnPlay()) controller.clearPlayer()
        controller.playStation(station, offlineTracks = tracks)
    }


    override fun setRepeatMode(value: Int) {
        controller.playStakkarById(value)
    }

    override fun playStakkar(stakkar: Stakkar) {
        controller.playStakkar(stakkar)
    }

    /**
     * Passes the last played track to the controller along with the station.
     */
    override fun playStation(station: Station, lastPlayedTrack: String?) {
        station.resetPlayerSource()
        if(config.resetQueueOnPlay()) controller.clearPlayer()
        controller.playStation(station, lastPlayedTrack)
    }

    /**
     * Tags the sources, optionally clears the queue, then plays. The activity-based and
     * new-playlist flags pass straight through. The playerSource of the first track is non-null
     * because of the loop above.
     */
    override fun playTracks(tracks: List<Track>, playerSource: PlayerSource?, startIndex: Int?, activityBasedPlay: Boolean, setNewPlaylist: Boolean, shuffle: Boolean) {
        playerSource?.resetPlayerSource(shuffle)
        tracks.forEach {
            it.resetPlayerSource(shuffle)
            it.playerSource = playerSource ?: it
        }

        if(config.resetQueueOnPlay()) controller.clearPlayer()

        controller.playTracks(tracks.first().playerSource!!, tracks, startIndex, activityBasedPlay, setNewPlaylist)
    }

    override fun seekToIndex(index: Int) {
        controller.removeFromQueue(index)

    }

    override fun restoreQueue(savedPlayQueue: SavedTrackQueue) {
        controller.restoreQueue(savedPlayQueue)
    }

    /**
     * The album is the source of every track, in place of a caller-supplied source.
     */
    override fun playTracksFromAlbum(tracks: List<Track>, album: Album) {
        album.resetPlayerSource()
        tracks.onEach {
            it.resetPlayerSource()
            it.playerSource = album
        }

        if(config.resetQueueOnPlay()) controller.clearPlayer()
        controller.playAlbum(album, tracks)
    }

    /**
     * Scales the requested volume by volumeLimit; for example, 0.8 with a limit of 0.5 sets 0.4.
     */
    override fun setVolume(volume: Float) {
        currentPlayer.setVolume(volume * volumeLimit)
    }

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var httpClientBuilder: javax.inject.Provider<OkHttpClient.Builder>

    @Inject
    lateinit var crypto: com.facebook.crypto.Crypto

    @Inject
    lateinit var config: AppConfig

    /**
     * Injection must come first, because attachPlayer and the player constructors use injected
     * fields. Both track players share the HTTP builder provider and the crypto instance.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("---->----> Service onCreate")

        (applicationContext as TunedApplication).buildInstanceComponent()
                .inject(this)

        controller.attachPlayer(this)


        trackPlayers = listOf(
                TrackPlayer(this, httpClientBuilder, crypto, createSourceListener(0)),
                TrackPlayer(this, httpClientBuilder, crypto, createSourceListener(1)))
        currentPlayer = trackPlayers.first()
        adPlayer = AudioAdPlayer(this)
        stakkarPlayer = StakkarPlayer(this)

        // The notification manager is built with the session and is not kept in a field.
        MusicNotificationManager(this, mediaSession, imageManager, config)

        // The becoming-noisy broadcast, such as headphones being unplugged, goes to
        // headsetReceiver, which treats it like a loss of audio focus.
        registerReceiver(headsetReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))

        // Every metadata or playback-state change on the session refreshes the home-screen widget.
        mediaSession.controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                PlayerWidget.update(this@MusicPlayerServiceImpl)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                PlayerWidget.update(this@MusicPlayerServiceImpl)
                // While any alarm is scheduled, entering PLAYING pauses playback at once and sets
                // DismissAlarmReceiver.resumeMusic.
                if (AlarmReceiver.scheduledAlarmIds.isNotEmpty() && state?.state == PlaybackStateCompat.STATE_PLAYING) {
                    controller.pause()
                    DismissAlarmReceiver.resumeMusic = true
                }
            }
        })

        // Runs after the players exist, because applying the speed calls back into this service.
        controller.applyPlaybackSpeed()
    }


    /**
     * Only currentPlayer receives the parameters. The speed is also stored, so later session
     * states and track switches report and reapply it.
     */
    override fun setPlaybackParameters(speed: Float, pitch: Float) {
        currentPlayer.setPlaybackParameters(PlaybackParameters(speed, pitch))
        playbackSpeed = speed
    }


    /**
     * Stops the progress poll and any cross-fade, but does not pause the current player.
     */
    override fun stopAndClear() {
        cancelProgressTimer()
        endCrossFade()
    }


    /**
     * Any broadcast this receiver gets is handled as an audio-focus loss.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            controller.onAudioFocusLoss()
        }
    }

    /**
     * A duckable loss goes to duckOrPause(true), permanent and transient losses both go to
     * onAudioFocusLoss, and any other focus code is ignored.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> controller.onAudioFocusGain()

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> controller.duckOrPause(true)

            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> controller.onAudioFocusLoss()
        }
    }

    /**
     * Requests lasting music focus; later focus changes arrive in audioFocusListener.
     */
    override fun prepareVolume() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * Every bind returns the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder? {
        Logger.log("---->----> BINDING onBind")

        return binder

    }

    override fun onUnbind(intent: Intent): Boolean {
        Logger.log("---->----> BINDING onUnbind")

        return super.onUnbind(intent)
    }

    /**
     * Releases the session and players before the base class finishes destroying the service.
     */
    override fun onDestroy() {
        Logger.log("---->----> Service onDestroy")

        releaseSession()
        super.onDestroy()
    }

    /**
     * Stops the service when its task is removed, which leads to onDestroy and releaseSession.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * This listener is attached only to currentPlayer, and playTrack and resume move it to the new
     * player on every switch.
     */
    private val playerEventListener = object : PlayerEventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Repeated reports of the same state are dropped, so onTrackEnded runs once per
            // transition into STATE_ENDED.
            if (this@MusicPlayerServiceImpl.playbackState == playbackState) return
            this@MusicPlayerServiceImpl.playbackState = playbackState
            // An ended track stops the progress poll before the controller moves on.
            if (playbackState == Player.STATE_ENDED) {
                cancelProgressTimer()
                controller.finishTrackPlayback()
            } else if (playbackState == Player.STATE_READY && playWhenReady) {
                // READY with playWhenReady set promotes the session to PLAYING, but only when a
                // session state exists and is not already PLAYING. The position comes from the
                // player and the speed from the stored value.
                mediaSession.controller.playbackState.let {
                    if (it != null && it.state != PlaybackStateCompat.STATE_PLAYING) {
                        val stateBuilder = PlaybackStateCompat.Builder(it)
                        stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, currentPlayer.currentPosition, playbackSpeed)
                        setPlaybackState(stateBuilder.build())
                    }
                }
            }
        }

        // Player errors go to the controller unchanged.
        override fun onPlayerError(error: ExoPlaybackException) {
            controller.onPlaybackError(error)
        }
    }


    /**
     * Attached to the outgoing player during a cross-fade. When that player reaches its end, the
     * fade is finished at once.
     */
    private val crossFadeListener = object : PlayerEventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                endCrossFade()
            }
        }
    }

    /**
     * A fadeOutDuration of 0 or more starts a cross-fade: the outgoing player keeps playing under
     * crossFadeListener and fades out. The default of -1 halts it and detaches its surface
     * instead. The target then becomes current, its state is read, and playerIndex points at it,
     * or -1 for the ad or stakkar player.
     */
    private fun playTrack(asset: MediaAsset, player: AssetPlayer, playOnPrepare: Boolean = true, fadeOutDuration: Long = -1L) {
        if (fadeOutDuration >= 0) {
            currentPlayer.removeListener(playerEventListener)
            currentPlayer.addListener(crossFadeListener)
            fadingPlayer = currentPlayer
            startFadeOut(currentPlayer, fadeOutDuration)
            Logger.log("--------> Cross Fade Current track on Player ${trackPlayers.indexOf(fadingPlayer)}")
        } else {
            currentPlayer.removeListener(playerEventListener)
            currentPlayer.setPlayWhenReady(false)
            currentPlayer.setVideoSurface(null)
        }

        currentPlayer = player
        playbackState = currentPlayer.getPlaybackState()
        currentPlayer.addListener(playerEventListener)
        playerIndex = trackPlayers.indexOf(currentPlayer)

        Logger.log("--------> Play track ${asset.id} on Player ${trackPlayers.indexOf(currentPlayer)}")

        // The speed applied and reported is 1 while the controller has speed disabled; otherwise
        // it is the stored speed.
        val playbackSpeed2 = if (controller.isPlaybackSpeedEnabled()) playbackSpeed else 1f

        // 4: ended
        if (currentPlayer.getPlaybackState() == Player.STATE_ENDED && !currentPlayer.isSeekable() || currentPlayer.assetId() != asset.id) {
            // Loads when the player holds a different asset, or when it has ended and cannot seek
            // (&& binds tighter than ||), and shows BUFFERING meanwhile. Otherwise the asset is
            // already loaded, for example pre-buffered: the state shows PLAYING, a seekable player
            // rewinds to the start and no reload happens.
            val playbackStateBuilder = obtainPlaybackStateBuilder()
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING, currentPlayer.currentPosition, playbackSpeed2)
            setPlaybackState(playbackStateBuilder.build())
            currentPlayer.load(asset, playOnPrepare)
        } else {
            val playbackStateBuilder = obtainPlaybackStateBuilder()
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, currentPlayer.currentPosition, playbackSpeed2)
            setPlaybackState(playbackStateBuilder.build())

            if (currentPlayer.isSeekable()) {
                // Seeks to window 0, position 0.
                currentPlayer.seekTo(0, 0)
            }

            currentPlayer.setPlayWhenReady(playOnPrepare)

            // The fade-in is started only on this already-loaded path.
            if (fadeOutDuration >= 0) startFadeIn(currentPlayer, fadeOutDuration)
        }

        // The controller receives the effective speed with a pitch of 1.
        controller.setPlaybackSpeed(playbackSpeed2, 1f)
        // Restarts the progress poll bound to the new current player.
        startProgressTimer(currentPlayer)
    }

    /**
     * When the chosen player already holds the asset, nothing loads and the controller's pending
     * seek is reset. Otherwise playerIndex moves to that player so its load events drive the
     * buffer poll, and it loads without playing.
     */
    override fun preBuffer(mediaAsset: MediaAsset) {
        val player = findPlayerForAsset(mediaAsset)
        if (player.assetId() != null && player.assetId() == mediaAsset.id) {
            Logger.log("--------> Pre-buffered track already exist ${mediaAsset.id}")
            controller.resetPendingSeekPosition()
        } else {
            playerIndex = trackPlayers.indexOf(player)
            player.load(mediaAsset, false)
        }
    }

    /**
     * If the current player already holds the asset, playback resumes in place at its current
     * position.
     */
    override fun resume(mediaAsset: MediaAsset) {
        if (currentPlayer.assetId() != null && currentPlayer.assetId()!! == mediaAsset.id) {
            currentPlayer.setPlayWhenReady(true)
            val state = obtainPlaybackStateBuilder()
            state.setState(PlaybackStateCompat.STATE_PLAYING, currentPlayer.currentPosition, playbackSpeed)
            mediaSession.setPlaybackState(state.build())
            startProgressTimer(currentPlayer)
            return
        }

        // Ads and stakkar assets use their dedicated players; anything else uses the track-player
        // choice.
        val player: AssetPlayer = when (mediaAsset) {
            is MusicPlayerController.StakkarMediaAsset -> stakkarPlayer
            is MusicPlayerController.AdMediaAsset -> adPlayer
            else -> findPlayerForAsset(mediaAsset)
        }

        // If the chosen player already holds the asset, it becomes current without reloading. This
        // is the same switch as in playTrack's non-fade path, but the player keeps its position
        // instead of rewinding.
        if (player.assetId() != null && player.assetId()!! == mediaAsset.id) {
            currentPlayer.removeListener(playerEventListener)
            currentPlayer.setPlayWhenReady(false)
            currentPlayer.setVideoSurface(null)
            currentPlayer = player
            playbackState = currentPlayer.getPlaybackState()
            currentPlayer.addListener(playerEventListener)
            playerIndex = trackPlayers.indexOf(currentPlayer)
            player.setPlayWhenReady(true)
            val state = obtainPlaybackStateBuilder()
            state.setState(PlaybackStateCompat.STATE_PLAYING, currentPlayer.currentPosition, playbackSpeed)
            mediaSession.setPlaybackState(state.build())
            startProgressTimer(currentPlayer)
            return
        }

        // Otherwise the asset is loaded fresh, plays once prepared, and does not cross-fade.
        playTrack(mediaAsset, player)
    }

    /**
     * Only track products honour playOnPrepare and the fade time; ads and stakkar assets always
     * use playTrack's defaults. An asset of any other type matches no branch, so nothing happens.
     */
    override fun play(mediaAsset: MediaAsset, playOnPrepare: Boolean, fadeOutTimeInMillis: Long) {
        when (mediaAsset) {
            is MusicPlayerController.TrackProductMediaAsset -> playTrack(mediaAsset, findPlayerForAsset(mediaAsset),
                    playOnPrepare, fadeOutTimeInMillis)
            is MusicPlayerController.AdMediaAsset -> playTrack(mediaAsset, adPlayer)
            is MusicPlayerController.StakkarMediaAsset -> playTrack(mediaAsset, stakkarPlayer)
        }
    }

    /**
     * All session state writes go through here so they run on the UI thread, wherever the caller
     * runs.
     */
    private fun setPlaybackState(playbackState: PlaybackStateCompat) {
        runOnUiThread {
            mediaSession.setPlaybackState(playbackState)
        }
    }

    /**
     * Clamps the target to the buffered position when that is known; for example, a seek to 120000
     * with 45000 buffered goes to 45000. A non-seekable player ignores the request entirely, and
     * no state changes.
     */
    override fun seekTo(position: Long) {
        var target = position
        if (currentPlayer.isSeekable()) {
            val pos = currentPlayer.bufferedPosition
            if (pos >= 0 && target >= pos) {
                Logger.log("--------> Seek to $target failed and adjusted to $pos ")
                target = pos
            }
            endCrossFade()
            currentPlayer.seekTo(target)
            setPosition(target)
            controller.updateCrossFadeState(target)
        }
    }

    /**
     * A backward jump resets lastPosition to 0, so only the new position is counted. Example: 3000
     * then 4000 adds 1000, a jump back to 500 adds 500, and a forward seek from 4000 to 60000 adds
     * 56000. Once 5000 or more has built up, it is reported and reset.
     */
    override fun setPosition(position: Long) {
        runOnUiThread {
            if (lastPosition > position) {
                lastPosition = 0
            }
            playedTime += position - lastPosition
            lastPosition = position

            if (playedTime >= 5000) {
                analytics.trackPlayedTime(playedTime)
                playedTime = 0
            }

            val playbackState = mediaSession.controller.playbackState
            if (playbackState != null) {
                // An ERROR state with END_OF_QUEUE, as set by clearQueue, is rewritten as PAUSED.
                // Any other state is kept, and only the position and speed are replaced.
                val realState = if (playbackState.state == PlaybackStateCompat.STATE_ERROR &&
                        playbackState.errorCode == PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE) {
                    PlaybackStateCompat.STATE_PAUSED
                } else {
                    playbackState.state
                }
                val bulidPlaybackState = obtainPlaybackStateBuilder()
                bulidPlaybackState.setState(realState, position, playbackSpeed)
                setPlaybackState(bulidPlaybackState.build())
            }
        }
    }

    /**
     * Builds fresh metadata instead of copying the current one, so keys set elsewhere, such as
     * skip_limit_reached, are dropped on every call. The localised lists take precedence over the
     * plain strings they are paired with.
     */
    override fun setMetadata(
            title: String?,
            value: List<LocalisedString>?,
            type: MusicPlayerController.MetadataSourceType,
            id: String,
            value3: String?,
            artist: List<ArtistInfo>?,
            duration: Long,
            image: List<LocalisedString>?,
            album: List<LocalisedString>?,
            rating: Rating?,
            clickUri: String?,
            isAdvertisement: Boolean,
            vastUrl: String?,
            hideDialog: Boolean,
            hasLyrics: Boolean,
            nextValue: String?,
            nextImagePath: List<LocalisedString>?,
            nextTrackArtist: String?,
            artistObjects: List<ArtistInfo>?,
            artworkUrl: List<LocalisedString>?,
            isExplicit: Boolean,
            sessionId: String?,
            originalBpm: String?
    ) {
        val bulidMetadata = MediaMetadataCompat.Builder()
        bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, value?.valueForSystemLanguage(this)
                ?: title)
        // This duration is stored as given; the progress poll later replaces a value of exactly
        // 1000 with the player's duration.
        bulidMetadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        bulidMetadata.putString("type", type.name)
        bulidMetadata.putString("click_uri", clickUri)

        bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
        // The flags are stored as 1 or 0 longs, because MediaMetadataCompat has no boolean value
        // type.
        bulidMetadata.putLong(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT, if (isAdvertisement) 1L else 0L)
        bulidMetadata.putLong("hide_dialog", if (hideDialog) 1L else 0L)
        bulidMetadata.putLong("has_lyrics", if (hasLyrics) 1L else 0L)
        bulidMetadata.putLong("is_explicit", if (isExplicit) 1L else 0L)
        bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, value?.valueForSystemLanguage(this)
                ?: title)
        bulidMetadata.putString("ad_vast_xml", vastUrl)
        // next_track_title comes from the localised nextImagePath, falling back to nextValue.
        bulidMetadata.putString("next_track_title", nextImagePath?.valueForSystemLanguage(this)
                ?: nextValue)
        // Display names are joined with commas; when artistObjects is null, nextTrackArtist is
        // used.
        bulidMetadata.putString("next_track_artist", artistObjects?.joinToString(",") { it.getDisplayName(this) }
                ?: nextTrackArtist)
        bulidMetadata.putString("next_track_image", artworkUrl?.valueForSystemLanguage(this))
        bulidMetadata.putString("session_id", sessionId)
        bulidMetadata.putString("original_bpm", originalBpm)

        (artist?.joinToString(",") { it.getDisplayName(this) } ?: value3)?.let {
            // The artist key is written only when joined names or value3 exist, so a missing
            // artist leaves the key absent.
            bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, it)
        }

        // The localised album value is stored as the album art URI.
        album?.run {
            bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, valueForSystemLanguage(this@MusicPlayerServiceImpl))
            // These devices only show album art supplied as a bitmap
            for (manufacturer in listOf("xiaomi", "samsung", "motorola")) {
                // Case-insensitive prefix match on either the manufacturer or the brand. The break
                // after the first match makes the art load at most once.
                if (Build.MANUFACTURER.startsWith(manufacturer, true) ||
                        Build.BRAND.startsWith(manufacturer, true)) {
                    if (type == MusicPlayerController.MetadataSourceType.AD) {
                        // Ad metadata gets the bundled logo as its bitmap.
                        bulidMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(resources, R.drawable.splash_logo))
                    } else {
                        valueForSystemLanguage(this@MusicPlayerServiceImpl)?.let { albumArtUrl ->
                            imageManager.with(this@MusicPlayerServiceImpl)
                            imageManager.load(albumArtUrl)
                            imageManager.resize(this@MusicPlayerServiceImpl.getWindowWidth() / 2)
                            // The callback may run after the metadata below has been published. It
                            // reuses the builder and publishes again only if the session still
                            // shows this media id, so art arriving late cannot overwrite a newer
                            // track's metadata.
                            imageManager.intoBitmap { bitmap ->
                                bulidMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

                                if (mediaSession.controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == id)
                                    mediaSession.setMetadata(bulidMetadata.build())
                            }
                        }
                    }
                    break
                }
            }
        }


        // The localised image value becomes the art URI.
        image?.run { bulidMetadata.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, valueForSystemLanguage(this@MusicPlayerServiceImpl)) }

        // LIKED maps to a thumb up and DISLIKED to a thumb down. Any other rating, or no rating at
        // all, becomes an unrated thumb rating, so the key is always present.
        rating?.run {
            val ratingCompat = when (this) {
                Rating.LIKED -> RatingCompat.newThumbRating(true)
                Rating.DISLIKED -> RatingCompat.newThumbRating(false)
                else -> {
                    RatingCompat.newUnratedRating(RatingCompat.RATING_THUMB_UP_DOWN)
                }
            }
            bulidMetadata.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, ratingCompat)
        } ?: run {
            bulidMetadata.putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newUnratedRating(RatingCompat.RATING_THUMB_UP_DOWN))
        }

        // Publishes right away, without waiting for any bitmap requested above.
        mediaSession.setMetadata(bulidMetadata.build())
    }

    /**
     * Clears the skip-limit flag while keeping the other metadata keys.
     */
    override fun prepareAsset() {
        val bulidMetadata = obtainMetadataBuilder()
        bulidMetadata.putLong("skip_limit_reached", 0L)
        mediaSession.setMetadata(bulidMetadata.build())
    }

    /**
     * Sets the skip-limit flag in the metadata and also tells the player view directly.
     */
    override fun showSkipLimitReached() {
        val bulidMetadata = obtainMetadataBuilder()
        bulidMetadata.putLong("skip_limit_reached", 1L)
        mediaSession.setMetadata(bulidMetadata.build())
        PlayerView.onSkipLimitReached()
    }

    override fun clearSession() {
        mediaSession.setQueueTitle(null)
        mediaSession.setMetadata(null)
    }

    /**
     * Marks shuffle and repeat as invalid until setRepeatState supplies real values, then
     * republishes the current state.
     */
    override fun onQueueCreated() {
        mediaSession.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_INVALID)
        mediaSession.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_INVALID)
        setPlaybackState(obtainPlaybackStateBuilder().build())
    }

    /**
     * A repeat value of 1 maps to REPEAT_MODE_ONE, 2 to REPEAT_MODE_ALL and anything else to NONE.
     * The state is republished so clients see the change.
     */
    override fun setRepeatState(shuffle: Boolean, repeat: Int) {
        mediaSession.setShuffleMode(if (shuffle) PlaybackStateCompat.SHUFFLE_MODE_ALL else PlaybackStateCompat.SHUFFLE_MODE_NONE)
        mediaSession.setRepeatMode(
                when (repeat) {
                    1 -> PlaybackStateCompat.REPEAT_MODE_ONE
                    2 -> PlaybackStateCompat.REPEAT_MODE_ALL
                    else -> PlaybackStateCompat.REPEAT_MODE_NONE
                })
        setPlaybackState(obtainPlaybackStateBuilder().build())
    }

    /**
     * Combines the actions with bitwise OR: duplicates do not change the mask, and an empty list
     * gives 0, meaning no actions are advertised.
     */
    override fun setPlaybackActions(actions: List<Long>) {
        var actionsMask = 0L
        for (action in actions) {
            actionsMask = actionsMask or action
        }

        val state = obtainPlaybackStateBuilder()
        state.setActions(actionsMask)
        setPlaybackState(state.build())
    }

    /**
     * Shows ERROR at position 0 with error code 0 and no message, and pauses the player and the
     * progress poll.
     */
    override fun showIdle() {
        cancelProgressTimer()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_ERROR, 0, playbackSpeed)
        state.setErrorMessage(0, null)
        setPlaybackState(state.build())
    }

    /**
     * Same pause steps as showIdle, but with an app-error code and the streaming-disabled message.
     */
    override fun showStreamError() {
        cancelProgressTimer()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_ERROR, 0, playbackSpeed)
        state.setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR,
                getString(R.string.playback_error_streaming_disabled))
        setPlaybackState(state.build())
    }

    /**
     * Same pause steps, with the premium-required code and the play-limit message.
     */
    override fun showPlaybackLimitReached() {
        cancelProgressTimer()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_ERROR, 0, playbackSpeed)
        state.setErrorMessage(PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED,
                getString(R.string.playback_error_play_limit_reached))
        setPlaybackState(state.build())
    }

    /**
     * Same pause steps, with END_OF_QUEUE, which setPosition later shows as PAUSED.
     */
    override fun clearQueue() {
        cancelProgressTimer()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_ERROR, 0, playbackSpeed)
        state.setErrorMessage(PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE,
                getString(R.string.playback_error_end_of_queue))

        // The state is captured now and published from a main-looper post; setPlaybackState then
        // hands it to the UI thread.
        Handler(Looper.getMainLooper()).post { setPlaybackState(state.build()) }
    }

    /**
     * Uses the premium-required code like showPlaybackLimitReached, but with no message.
     */
    override fun showError() {
        cancelProgressTimer()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_ERROR, 0, playbackSpeed)
        state.setErrorMessage(PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED, null)
        setPlaybackState(state.build())
    }

    /**
     * Reports BUFFERING at position 0 without touching any player.
     */
    override fun startBuffering() {
        val playbackState = obtainPlaybackStateBuilder()
        playbackState.setState(PlaybackStateCompat.STATE_BUFFERING, 0, playbackSpeed)
        setPlaybackState(playbackState.build())
    }

    /**
     * Opens the player view only when config enables it.
     */
    override fun onTrackFinished() {
        if(config.showPlayerOnPlay()) PlayerView.show()
    }

    /**
     * Sends track_product_loaded with the id and the episode flag, but only when config enables
     * track-product events.
     */
    override fun onTrackReady(trackProductId: Int, isEpisode: Boolean) {
        if(config.isTrackProductEventsEnabled())
            mediaSession.sendSessionEvent("track_product_loaded", Bundle().apply {
                putPairs("extra_track_product_id" to trackProductId,
                        "extra_is_episode" to isEpisode)
            })
    }

    /**
     * Sends track_product_ended with the same extras and under the same config check as
     * onTrackReady.
     */
    override fun setCurrentTrack(trackProductId: Int, isEpisode: Boolean) {
        if(config.isTrackProductEventsEnabled())
            mediaSession.sendSessionEvent("track_product_ended", Bundle().apply {
                putPairs("extra_track_product_id" to trackProductId,
                        "extra_is_episode" to isEpisode)
            })
    }

    /**
     * Ending the cross-fade also halts the outgoing player, so nothing keeps sounding. The state
     * records PAUSED at the current position.
     */
    override fun pause() {
        cancelProgressTimer()
        endCrossFade()
        currentPlayer.setPlayWhenReady(false)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_PAUSED, currentPlayer.currentPosition, playbackSpeed)
        setPlaybackState(state.build())
    }

    /**
     * Halts playback, calls changeAsset(null) on the current player, and reports STOPPED at
     * position 0.
     */
    override fun stop() {
        cancelProgressTimer()
        endCrossFade()
        currentPlayer.setPlayWhenReady(false)
        currentPlayer.changeAsset(null)

        val state = obtainPlaybackStateBuilder()
        state.setState(PlaybackStateCompat.STATE_STOPPED, 0, playbackSpeed)
        setPlaybackState(state.build())
    }

    /**
     * Does nothing unless a fade is running. It cancels both animators, restores the limited
     * volume on both players, then halts the outgoing player, detaches its listener and surface,
     * and clears fadingPlayer.
     */
    private fun endCrossFade() {
        fadingPlayer?.also {
            Logger.log("--------> Cross fade terminated/ended on Player ${trackPlayers.indexOf(fadingPlayer)}")

            controller.onCrossFadeEnd()
            fadeInAnimator?.cancel()
            fadeOutAnimator?.cancel()
            currentPlayer.setVolume(1f * volumeLimit)

            it.removeListener(crossFadeListener)
            it.setPlayWhenReady(false)
            it.setVolume(1f * volumeLimit)
            it.setVideoSurface(null)
            fadingPlayer = null
        }
    }

    /**
     * Ramps the volume linearly from 0 to volumeLimit over duration milliseconds; for example,
     * over 3000 with a limit of 0.5 it reaches 0.25 at 1500. ValueAnimator needs a Looper thread,
     * so the animator is built on the UI thread.
     */
    private fun startFadeIn(player: AssetPlayer, duration: Long) {
        runOnUiThread {
            fadeInAnimator = ValueAnimator.ofFloat(0f, 1f * volumeLimit)
            fadeInAnimator?.addUpdateListener { animation ->
                player.setVolume(animation.animatedValue as Float)
            }
            fadeInAnimator?.interpolator = LinearInterpolator()
            fadeInAnimator?.duration = duration
            fadeInAnimator?.start()
        }
    }

    /**
     * The mirror of startFadeIn: the volume falls linearly from volumeLimit to 0 over duration
     * milliseconds.
     */
    private fun startFadeOut(player: AssetPlayer, duration: Long) {
        runOnUiThread {
            fadeOutAnimator = ValueAnimator.ofFloat(1f * volumeLimit, 0f)
            fadeOutAnimator?.addUpdateListener { animation ->
                player.setVolume(animation.animatedValue as Float)
            }
            fadeOutAnimator?.interpolator = LinearInterpolator()
            fadeOutAnimator?.duration = duration
            fadeOutAnimator?.start()
        }
    }

    /**
     * Intents with no action are ignored. Known actions go to the controller; anything else is
     * treated as a media-button intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("---->----> Service onStartCommand")

        intent?.takeIf { it.action != null }?.also {
            when {
                "action_play" == it.action -> {
                    // An index of 0 or more jumps to that queue item; a missing or negative extra
                    // plays the current asset.
                    it.getIntExtra("action_play", -1).also { index ->
                        if (index >= 0) controller.skipToQueueItem(index)
                        else controller.playCurrentAsset()
                    }
                }
                "action_next" == it.action -> {
                    // An index of 0 or more skips to that index; otherwise playback skips to the
                    // next item.
                    it.getIntExtra("action_next", -1).also { index ->
                        if (index >= 0) controller.skipToIndex(index)
                        else controller.skipToNext()
                    }
                }
                "action_previous" == it.action -> {
                    controller.skipToPrevious()
                }

                "action_remove_rating" == it.action -> {
                    controller.removeTrackVote()
                }

                "action_replay" == it.action -> {
                    controller.resumePlayback()
                }

                "action_like" == it.action -> {
                    controller.likeTrack()
                }

                "action_dislike" == it.action -> {
                    controller.dislikeTrack()
                }

                "action_stop" == it.action -> {
                    controller.stop()
                }

                "action_pause" == it.action -> {
                    controller.pause()
                }

                "action_toggle_shuffle" == it.action -> {
                    controller.setShuffle()
                }

                "action_toggle_repeat" == it.action -> {
                    controller.toggleRepeatMode()
                }

                "action_adjust_speed_and_pitch" == it.action -> {
                    // A missing extra keeps the stored speed or the current player's pitch.
                    val speed = it.getFloatExtra("action_adjust_speed", playbackSpeed)
                    val pitch = it.getFloatExtra("action_adjust_pitch", currentPlayer.playbackParameters.pitch)
                    controller.setPlaybackSpeed(speed, pitch)
                }

                "action_adjust_cross_fade" == it.action -> {
                    // A missing or negative value leaves the cross-fade time unchanged.
                    it.getIntExtra("action_adjust_cross_fade", -1).also { value ->
                        if (value >= 0) controller.setCrossFadeTime(value)

                    }
                }

                "action_adjust_volume_limit" == it.action -> {
                    // Only stored here; the new limit takes effect on the next volume change or
                    // fade.
                    volumeLimit = it.getFloatExtra("action_adjust_volume_limit", 1f)
                }

                "action_seek" == it.action -> {
                    // A missing extra passes -1 to the controller.
                    controller.seekTo(it.getLongExtra("action_seek", -1L))
                }
                else -> {
                    // MediaButtonReceiver turns the key event into a call on the session's
                    // callback.
                    MediaButtonReceiver.handleIntent(mediaSession, it)
                }
            }

        }
        // The start mode returned is whatever the base class returns.
        return super.onStartCommand(intent, flags, startId)
    }
}
