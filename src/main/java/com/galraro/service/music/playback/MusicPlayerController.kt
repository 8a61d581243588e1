/*
 * Runs a music player session: it builds a play queue from tracks, episodes, a station or a saved
 * queue, and feeds the items one at a time to an attached Player. advanceQueue is the central
 * step. It tops up station queues, moves on to the next album, plays any ads and stakkars attached
 * to the next item, loads the next item's extras, and finally calls playTrack. playTrack resolves
 * the stream through MusicPlayerFacade, checks connectivity and hands the asset to the Player. The
 * Player reports back through onTrackLoaded, onPlaybackProgress, onAdLoaded and
 * finishTrackPlayback, which drive pre-buffering, cross-fades and the next advance. attachPlayer
 * must run before any other call, because all steps share mutable fields and observe results on
 * the Android main thread.
 */
package com.galraro.service.music.playback

import android.os.Handler
import android.os.Looper
import com.galraro.data.player.PlayerSource
import app.playback.PlaybackUseCase
import app.base.BasePresenter
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.isNotDisposed
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.ad.model.Ad
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.podcast.model.Episode
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.TrackExtras
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.PluginMetadataType
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.presentation.player.view.PlayerView
import com.galraro.service.music.player.MusicPlayerFacade
import com.galraro.service.music.model.AdQueue
import com.galraro.service.music.model.SavedTrackQueue
import com.galraro.service.music.model.StakkarQueue
import com.galraro.service.music.model.TrackQueue
import com.galraro.service.music.model.TrackQueue.Companion.TrackQueueType
import com.galraro.service.music.model.TrackQueueInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import retrofit2.HttpException

/**
 * Presenter that holds the whole playback state in mutable fields and reacts both to user commands
 * (play, skip, seek, like) and to Player callbacks. A user command usually resets or adjusts the
 * queue and then calls advanceQueue.
 */
class MusicPlayerController(
    private val musicPlayerFacade: MusicPlayerFacade,
    val playbackManager: PlaybackUseCase,
    val analytics: Analytics,
    val config: AppConfig
) : BasePresenter {

    /**
     * In-flight stream lookup, shared by playTrack, playStakkarNow, restoreQueue and
     * preBufferNextTrack. Disposing it cancels whichever lookup is pending, and preBufferNextTrack
     * will not start while it is still live.
     */
    private var streamSubscription: Disposable? = null

    /**
     * Subscription to the station top-up request. It is disposed before each new request and in
     * onDestroy.
     */
    private var stationTracksSubscription: Disposable? = null

    /**
     * Subscription to the next item's extras request. It is disposed before each new request and
     * in onDestroy.
     */
    private var trackExtrasSubscription: Disposable? = null

    /**
     * Null until one of the play methods or restoreQueue builds a queue; resetPlayback clears it
     * again.
     */
    private var playQueue: TrackQueue? = null

    /**
     * Source of the current queue. While it is null, advanceQueue does nothing. finishPlayQueue
     * and stashAndStop move it into pevenSource.
     */
    private var playerSource: PlayerSource? = null

    /**
     * Source stashed when the queue ends or the play limit is hit. resumePlayback, skipToNext and
     * skipToPrevious move it back into playerSource.
     */
    private var pevenSource: PlayerSource? = null

    /**
     * Asset the player is handling now: a track product, an ad or a stakkar. While it is an
     * AdMediaAsset, the pause, stop, seek and skip commands return early.
     */
    private var currentMediaAsset: MediaAsset? = null

    /**
     * Ads from the last extras load. attachedTrackId ties them to the item they must precede.
     */
    private var adQueue: AdQueue? = null

    /**
     * Last stakkar whose stream resolved, so playStakkarById can reuse it when the ids match.
     */
    private var stakkar: Stakkar? = null

    /**
     * Stakkars from the last extras load. Like the ad queue, they are tied to one next item by
     * attachedTrackId.
     */
    private var stakkarQueue: StakkarQueue? = null

    /**
     * Asset interrupted by playStakkar. playPendingAsset resumes it once the stakkar finishes;
     * when it is null, playPendingAsset advances the queue instead.
     */
    private var pendingMediaAsset: MediaAsset? = null

    /**
     * Next item with its stream already resolved and handed to player.preBuffer. playTrack uses it
     * only when its id matches the product being played, and clears it otherwise.
     */
    private var preBufferedAsset: MediaAsset? = null

    /**
     * Last player position in ms, from onPlaybackProgress or seekTo. It is multiplied by
     * getTimeScale before being logged as a skip position or compared with the 5 s restart rule.
     */
    private var playbackPosition: Long = 0L

    // Progress reported for the pre-buffered asset, -1 when unknown
    private var pendingSeekPosition: Long = -1L

    /**
     * Tracks whether this controller expects the player to be running; audio focus handling and
     * removeFromQueue read it.
     */
    private var isPlaying: Boolean = false

    /**
     * Set when a focus loss pauses active playback, so onAudioFocusGain knows to resume.
     */
    private var resumePending = false

    /**
     * True while the volume is lowered to 0.3. The volume resets at the start of an ad, a stakkar
     * or a track are skipped while it is set.
     */
    private var isDucked = false

    /**
     * Set by finishPlayQueue and stashAndStop, and cleared only by resetPlayback. It stops further
     * station top-ups and keeps playStakkar from stashing the current asset.
     */
    private var queueEnded = false

    /**
     * Blocks repeated skip presses. playTrack, playPendingAsset, finishPlayQueue, resetPlayback or
     * a failed ad consumption clear it.
     */
    private var skipInProgress = false

    /**
     * True when the play limit has no plays left. Any attempt to start an ad or a track then calls
     * stashAndStop.
     */
    private var stopAfterCurrent = false

    /**
     * True when exactly one play is left. startCrossFade then declines to fade into the next item.
     */
    private var stopAfterNext = false

    /**
     * Remaining ad-backed skips when the facade supports ads. loadAdCount replaces it,
     * checkAdCount results add to it, and each ad-backed skip takes one away.
     */
    var adCount = 0
        private set

    /**
     * Makes the next onPlaybackProgress pause the player, so removing the current item while
     * paused does not start the replacement.
     */
    private var pauseOnSeek = false

    /**
     * Set by restoreQueue so that the first scheduleResume follows the auto-play settings instead
     * of always resuming.
     */
    private var resumeAfterDelay = false

    /**
     * Position in ms to seek to once the item has loaded; 0 means none. scheduleResume clears it
     * as soon as it queues the seek.
     */
    private var resumePosition: Long = 0L

    /**
     * Current speed factor. getTimeScale is its inverse.
     */
    private var playbackSpeed = 1f

    /**
     * True from startCrossFade until onCrossFadeEnd. During that window pre-buffering is deferred,
     * and playTrack passes a fade duration to the player.
     */
    private var isCrossFading = false

    /**
     * Records that a pre-buffer was deferred, or that one should follow a pre-buffered start.
     * onCrossFadeEnd or playTrack then runs it.
     */
    private var preBufferPending = false

    /**
     * Remaining time in ms at which onPlaybackProgress starts a cross-fade. It is 0 when
     * cross-fade is disabled, and -1 until resetPlayback first sets it.
     */
    private var crossFadeThresholdMs: Long = -1L

    /**
     * Latch that lets startCrossFade fire once per item. updateCrossFadeState,
     * applyPendingCrossFade and setCrossFadeTime reset it.
     */
    private var isNearCrossFadeEnd: Boolean = false

    /**
     * Threshold chosen while already inside the fade window; applyPendingCrossFade installs it
     * when the next item starts. -1 means none is waiting.
     */
    private var pendingCrossFadeMs = -1L

    /**
     * Album list used by advanceQueue, skipToPrevious and playAlbum to step between albums.
     * albumIndex marks the current one, and -1 means none.
     */
    var albums: List<Album>? = null
        private set

    private var albumIndex: Int = -1

    /**
     * Must be set through attachPlayer before any method that touches the player runs.
     */
    private lateinit var player: Player

    /**
     * Parses ad duration strings into ms. With GMT, "00:00:30" becomes 30000 without any local
     * offset.
     */
    private val durationFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Cached extras request for the next item, so repeated calls join the same request.
     * Subscribers reset it to null when it completes.
     */
    private var trackExtrasObservableOf: Single<TrackExtras>? = null

    /**
     * Cached station top-up request. advanceQueue resets it to null when the request succeeds or
     * fails.
     */
    private var stationTracksObservable: Single<List<Track>>? = null

    /**
     * Snapshot of the queue for the UI, or null when there is no queue. The last flag is true only
     * for repeat mode 2 (repeat all).
     */
    val queueInfo: TrackQueueInfo?
        get() = playQueue?.let {
            TrackQueueInfo(
                it.tracks,
                it.tracksInPlayOrder,
                it.indexInDisplayOrder,
                it.currentIndex,
                it.repeatMode == 2
            )
        }

    /**
     * Returns the cached request if there is one. Otherwise, for an online source with a next
     * item, it starts an extras request whose success rebuilds the ad and stakkar queues for that
     * item. With an online source but no next item and nothing cached, it returns null. For a
     * missing or offline source it returns an error Single, which sends advanceQueue into its
     * play-directly branch.
     */
    private fun loadTrackExtras(): Single<TrackExtras>? {
        trackExtrasObservableOf?.let { return it }
        if (playerSource != null && !playerSource!!.isOffline) {
            val nextTrack = playQueue?.peekNext()
            if (nextTrack != null) {
                val trackExtra = musicPlayerFacade.enqueueTrackExtras(
                    playerSource!!,
                    playQueue?.peekNext(),
                    playQueue?.current(),
                    musicPlayerFacade.isExtrasRefreshRequired()
                )
                    .doOnSuccess {
                        // The refresh flag is cleared only after a successful load, so a failed
                        // request asks for a refresh again next time.
                        if (musicPlayerFacade.isExtrasRefreshRequired()) musicPlayerFacade.clearExtrasRefresh()
                        // Both queues are keyed to nextTrack.id, which is what lets advanceQueue
                        // tell when extras for the upcoming item are already loaded.
                        stakkarQueue = StakkarQueue(it.stakkars, nextTrack.id)
                        adQueue = AdQueue(it.ads, nextTrack.id)
                    }
                // Stored so that later calls return this same Single until a subscriber resets the
                // field.
                trackExtrasObservableOf = trackExtra.cacheOnMainThread()
            }
            return trackExtrasObservableOf
        }
        return Single.error(IllegalStateException("Skip track extra"))
    }

    /**
     * Fetches more station tracks, tags each with the current source, drops any whose id already
     * appears in the queue, and appends the rest. On failure it ends the queue. The request is
     * built once and cached until advanceQueue clears it.
     */
    private fun loadStationTracks(): Single<List<Track>>? {
        if (stationTracksObservable == null) {
            val stationTrack = musicPlayerFacade
                .enqueueStationTracks(playerSource!!.sourceStation!!)
                .map { tracks ->
                    tracks.forEach { it.playerSource = playerSource }
                    // Skip tracks that are already around the current queue position
                    val insertStartIndex = Math.max(0, playQueue!!.currentIndex - 3)
                    // The comparison window runs from three before the current index to the end.
                    // For example, currentIndex 5 in a 10-item queue compares ids at 2..9, and
                    // currentIndex 1 starts at 0 because of the max.
                    val currentTracks = playQueue!!
                        .tracks
                        .subList(insertStartIndex, playQueue!!.tracks.size)
                        .map { it.id }
                    tracks.filter { !currentTracks.contains(it.id) }
                }
                .doOnSuccess { tracks ->
                    if (tracks.isNotEmpty()) {
                        Logger.log("--------> Loaded ${tracks.size} tracks to Station Queue")
                        playQueue!!.addToEnd(tracks)
                        Logger.log("--------> Station Queue has ${playQueue!!.tracks.size} tracks")
                    }
                }
                .doOnError {
                    Logger.log("--------> No more tracks for Station Queue")
                    // finishPlayQueue still advances if the queue has items left, so a failed
                    // top-up only ends playback once the queue is exhausted.
                    finishPlayQueue()
                }
            stationTracksObservable = stationTrack.cacheOnMainThread()
        }
        return stationTracksObservable
    }

    /**
     * Prepares an ad and leaves the player paused; actual playback starts in onAdLoaded once the
     * ad file path arrives. When offline, the ad is skipped and the queue advances.
     */
    private fun playAd(ad: Ad) {
        updateStopFlags()
        if (musicPlayerFacade.hasPlayLimit() && stopAfterCurrent) {
            stashAndStop()
            return
        }
        // Maybe this has been set to 0f by a ducked player and ads don't
        // play during ducked playback
        if (!isDucked) {
            player.prepareVolume()
            player.setVolume(1f)
        }
        if (musicPlayerFacade.isOnline()) {
            currentMediaAsset = AdMediaAsset(ad)
            sendAdMetadata(ad)
            player.pause()
            isPlaying = false
            analytics.logAdPlayed()
        } else {
            isPlaying = false
            advanceQueue()
        }
    }

    /**
     * Reads the remaining plays with a blocking call on the calling thread. For example, remaining
     * 1 sets only stopAfterNext, and remaining 0 or less sets stopAfterCurrent. Without a play
     * limit, both flags keep their previous values.
     */
    private fun updateStopFlags() {
        if (musicPlayerFacade.hasPlayLimit()) {
            val remaining = musicPlayerFacade.getRemainingPlays().blockingGet()
            stopAfterCurrent = remaining <= 0
            stopAfterNext = remaining == 1
        }
    }

    /**
     * Sends ad metadata together with a preview of the item that follows. The preview is filled
     * from whichever of Track or Episode the next item is.
     */
    private fun sendAdMetadata(ad: Ad) {
        // An unparseable result of null falls back to a duration of 0.
        val duration = durationFormat.parse(ad.duration)?.time ?: 0L
        val track = playQueue?.peekNext() as? Track
        val episode = playQueue?.peekNext() as? Episode
        player.setMetadata(
            title = ad.title,
            type = MetadataSourceType.AD,
            sourceId = "${playerSource!!.sourceId}:${ad.hashCode()}",
            duration = duration,
            primaryImage = listOf(LocalisedString("en", ad.image)),
            secondaryImage = playerSource!!.sourceImage,
            clickUrl = ad.clickUrl,
            isAd = true,
            vast = ad.vast,
            nextTitle = track?.name ?: episode?.name,
            nextTranslations = track?.translations,
            nextAuthor = episode?.authorString,
            nextArtists = track?.artists,
            nextImages = track?.sourceImage ?: episode?.let {
                listOf(LocalisedString("en", it.image))
            }
        )
    }

    private fun playStakkarNow(stakkar: Stakkar) {
        // Maybe this has been set to 0f by a ducked player and ads don't
        // play during ducked playback
        if (!isDucked) {
            player.prepareVolume()
            player.setVolume(1f)
        }
        currentMediaAsset = StakkarMediaAsset(stakkar)
        streamSubscription?.dispose()
        streamSubscription = musicPlayerFacade.streamStakkar(stakkar)
            .doOnSuccess {
                // This must run before the flatMap, which reads the location to decide whether a
                // connection is needed.
                currentMediaAsset!!.location = it.location
            }
            .flatMap {
                if (it.location != null && !it.location!!.startsWith("file://")) {
                    Single.just(musicPlayerFacade.isOnline())
                } else {
                    Single.just(true)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTuned({ canStream ->
                this.stakkar = stakkar
                sendStakkarMetadata(stakkar)
                if (canStream) {
                    isPlaying = true
                    analytics.logStakkarPlayed(stakkar)
                    player.play(currentMediaAsset as StakkarMediaAsset)
                } else {
                    isPlaying = false
                    player.showStreamError()
                }
            }, {
                advanceQueue()
            })
    }

    /**
     * Starts a track or episode. If the product was pre-buffered, its stream fields are reused and
     * playback starts at once. Otherwise the stream is resolved first, then checked for
     * connectivity, then played. Either path adds the ad-backed skips reported by checkAdCount
     * when ads are supported.
     */
    private fun playTrack(product: TrackProduct) {
        skipInProgress = false
        // Update paused flags and stop if necessary
        updateStopFlags()
        if (musicPlayerFacade.hasPlayLimit() && stopAfterCurrent) {
            stashAndStop()
            return
        }
        // If this isn't a ducked player, reset the volume of the player.
        if (!isDucked) {
            player.prepareVolume()
            player.setVolume(1f)
        }
        when (product) {
            is Track -> {
                // A track without its own source becomes its own source after resetPlayerSource.
                playerSource = product.playerSource ?: product.also { it.resetPlayerSource() }
                sendSourceMetadata()
                currentMediaAsset = TrackProductMediaAsset(product)
            }
            is Episode -> {
                val source = product.playerSource
                    ?: throw IllegalStateException("Episodes must have a podcast as player source")
                playerSource = source
                sendSourceMetadata()
                currentMediaAsset = TrackProductMediaAsset(product)
            }
            else -> throw IllegalStateException("Not a track product")
        }
        val preBuffered = preBufferedAsset
        if (preBuffered != null && preBuffered.id == product.id) {
            Logger.log("--------> Play a pre-buffered track ${product.id}")
            player.prepareAsset()
            // Restore some asset fields
            currentMediaAsset!!.location = preBuffered.location
            currentMediaAsset!!.cachePath = preBuffered.cachePath
            currentMediaAsset!!.sessionId = preBuffered.sessionId
            preBufferedAsset = null
            // A cross-fade passes the threshold as the fade length, so the fade matches the window
            // that triggered it.
            if (isCrossFading) {
                player.play(
                    currentMediaAsset as TrackProductMediaAsset,
                    crossFadeDuration = crossFadeThresholdMs
                )
            } else {
                // Auto-play is off when a resume position is pending. onTrackLoaded then schedules
                // the seek, and the resume follows it.
                player.play(currentMediaAsset as TrackProductMediaAsset, resumePosition <= 0L)
            }
            // Registers the session only after the asset's sessionId has been copied over from the
            // pre-buffered asset.
            playbackManager.addSession(currentMediaAsset!!.sessionId)
            applyPendingCrossFade()
            if (musicPlayerFacade.supportsAds()) {
                musicPlayerFacade.checkAdCount()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSuccess { ads ->
                        adCount += ads
                        if (adCount > 0) {
                            player.startBuffering()
                        }
                    }
            }
            isPlaying = true
            startTrackProduct(product)
            // A pre-buffer requested while the pre-buffered item was loading runs now, unless a
            // fade is still in progress, in which case onCrossFadeEnd handles it.
            if (preBufferPending && !isCrossFading) {
                preBufferPending = false
                Logger.log("--------> Force a pre buffer after starting a pre-buffered track")
                preBufferNextTrack()
            }
            return
        }
        Logger.log("--------> Play a normal track ${product.id}")
        // Any pre-buffered asset belongs to a different item, so it is dropped.
        preBufferedAsset = null
        streamSubscription?.dispose()
        val loadStreamObservable = musicPlayerFacade.streamTrackProduct(product)
            .doOnSuccess {
                currentMediaAsset!!.location = it.location
                currentMediaAsset!!.cachePath = it.cachePath
                currentMediaAsset!!.sessionId = it.sessionId
            }
            .flatMap {
                if (it.location != null && !it.location!!.startsWith("file://")) {
                    Single.just(musicPlayerFacade.isOnline())
                } else {
                    Single.just(true)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { canStream ->
                startTrackProduct(product)
                if (canStream) {
                    isPlaying = true
                    player.play(currentMediaAsset as TrackProductMediaAsset, resumePosition <= 0L)
                    playbackManager.addSession(currentMediaAsset!!.sessionId)
                    applyPendingCrossFade()
                } else {
                    isPlaying = false
                    player.showStreamError()
                }
            }
            .doOnError {
                startTrackProduct(product)
                // HTTP status 426 stops playback under the play-limit flow instead of skipping to
                // the next item.
                if (it is HttpException && it.code() == 426) {
                    stopAfterCurrent = true
                    stashAndStop()
                } else {
                    advanceQueue()
                }
            }
        // When ads are supported, the ad count is queried only after the stream step succeeds.
        // Errors are handled in the doOnError above, not in the subscriber.
        streamSubscription = if (musicPlayerFacade.supportsAds()) {
            loadStreamObservable
                .flatMap { musicPlayerFacade.checkAdCount() }
                .subscribeSuccess { ads ->
                    adCount += ads
                    if (adCount > 0) {
                        player.startBuffering()
                    }
                }
        } else {
            loadStreamObservable.subscribeEmpty()
        }
    }

    /**
     * Resumes the asset stashed by playStakkar, first re-sending metadata matching its type. With
     * nothing stashed, it advances the queue, so a normal end of an item and a skip both continue
     * here.
     */
    private fun playPendingAsset() {
        val pending = pendingMediaAsset
        if (pending != null) {
            skipInProgress = false
            currentMediaAsset = pending
            when (pending) {
                is AdMediaAsset -> sendAdMetadata(pending.ad)
                is StakkarMediaAsset -> sendStakkarMetadata(pending.stakkar)
                else -> {
                    val trackProduct = (currentMediaAsset as TrackProductMediaAsset).trackProduct
                    if (trackProduct is Episode) {
                        startTrackProduct(trackProduct)
                    } else {
                        sendTrackMetadata(trackProduct as Track)
                    }
                }
            }
            isPlaying = true
            // Resumes, rather than replays, the stashed asset, so it continues from where it was
            // interrupted.
            player.resume(pendingMediaAsset!!)
            pendingMediaAsset = null
        } else {
            advanceQueue()
        }
    }

    /**
     * Chooses what plays next. An online station that needs more tracks gets a top-up first.
     * Otherwise the next item or next album is taken, its attached ads and stakkars are drained
     * one per call, and its extras are loaded if missing. Each async step calls advanceQueue again
     * once done. For example, for next item 42 the first pass loads extras, the next passes play
     * its ads, and the last pass plays item 42 itself.
     */
    private fun advanceQueue() {
        streamSubscription?.dispose()
        // If there is no player source, there is nothing to do.
        if (playerSource == null) {
            return
        }
        val queue = playQueue
        if (queue == null) {
            finishPlayQueue()
            return
        }
        // Station top-ups stop once queueEnded is set, so the else branch then plays whatever
        // remains.
        if (queue.requireMoreTracks() && hasStationSource() && !queueEnded) {
            if (stationTracksObservable != null) {
                if (hasStationSource()) {
                    stationTracksSubscription?.dispose()
                    stationTracksSubscription = loadStationTracks()
                        ?.subscribeTuned({
                            // The cache is cleared before recursing, so the next shortfall
                            // triggers a fresh request.
                            stationTracksObservable = null
                            if (it.isNotEmpty()) {
                                advanceQueue()
                            } else {
                                finishPlayQueue()
                            }
                        }, {
                            stationTracksObservable = null
                            finishPlayQueue()
                        })
                    if (stationTracksSubscription == null) {
                        advanceQueue()
                    }
                }
            } else if (hasStationSource()) {
                if (!queueEnded) {
                    stationTracksSubscription?.dispose()
                    stationTracksSubscription = loadStationTracks()
                        ?.subscribeTuned({
                            stationTracksObservable = null
                            if (it.isNotEmpty()) {
                                advanceQueue()
                            } else {
                                finishPlayQueue()
                            }
                        }, {
                            stationTracksObservable = null
                            finishPlayQueue()
                        })
                } else {
                    finishPlayQueue()
                }
            }
        } else {
            // Try to get the next track
            val nextTrack = playQueue!!.peekNext()
            // Try to get the next album
            val album = albums?.getOrNull(albumIndex + 1)
            // Neither a next item nor a next album exists, so playback is over.
            if (nextTrack == null && album == null) {
                finishPlayQueue()
                return
            }
            if (nextTrack == null) {
                if (config.maintainProductPlaybackInfo()) {
                    saveStationPlaybackInfo()
                }
                if (album != null) {
                    // Loads the next album's tracks, points each track at the album as its source,
                    // and restarts through playTracks with fromAlbum set.
                    musicPlayerFacade.loadReleaseTracks(album.primaryRelease.id)
                        .cacheOnMainThread()
                        .subscribeTuned({ tracks ->
                            album.resetPlayerSource(musicPlayerFacade.isOffline())
                            tracks.forEach {
                                it.resetPlayerSource(musicPlayerFacade.isOffline())
                                it.playerSource = album
                            }
                            // albumIndex is incremented only after the tracks load, so a failed
                            // load leaves it on the current album.
                            albumIndex += 1
                            playTracks(album, tracks, null, false, true)
                        }, { finishPlayQueue() })
                } else {
                    finishPlayQueue()
                }
                return
            }
            // Ads and stakkars attached to the next track play before it
            adQueue?.let {
                if (it.attachedTrackId == nextTrack.id && it.hasNext()) {
                    playAd(it.next()!!)
                    return
                }
            }
            stakkarQueue?.let {
                if (it.attachedTrackId == nextTrack.id && it.hasNext()) {
                    playStakkarNow(it.next()!!)
                    return
                }
            }
            // The extras of the next track have already been loaded
            if (adQueue?.attachedTrackId == nextTrack.id && stakkarQueue?.attachedTrackId == nextTrack.id) {
                playTrack(playQueue!!.next()!!)
                return
            }
            trackExtrasSubscription?.dispose()
            // When loadTrackExtras returns null, no subscription is made and advanceQueue stops
            // here.
            trackExtrasSubscription = loadTrackExtras()?.subscribeTuned({
                trackExtrasObservableOf = null
                // On success the queues now carry this item's id, so the recursive call drains
                // them or plays the item.
                advanceQueue()
            }, {
                // Without extras, play the track directly.
                trackExtrasObservableOf = null
                playTrack(playQueue!!.next()!!)
            })
        }
    }

    /**
     * Tries to fade into the pre-buffered next item. Every condition must hold; on success it
     * stops the current item and runs finishTrackPlayback, whose advance reaches playTrack's
     * pre-buffered path while isCrossFading is true. On failure it logs the code of the first
     * check that failed.
     */
    private fun startCrossFade() {
        isNearCrossFadeEnd = true
        val product = (currentMediaAsset as TrackProductMediaAsset).trackProduct
        val nextTrack = playQueue!!.peekNext()
        // Ready when the progress is unknown (-1) or has reached the threshold. For example, a
        // threshold of 5000 with progress 3000 fails with code "3 payload:3000".
        val preBufferReady = 0L > pendingSeekPosition || crossFadeThresholdMs <= pendingSeekPosition
        if (nextTrack != null && preBufferedAsset != null && preBufferReady &&
            product is Track && !product.isVideo &&
            adQueue?.run { attachedTrackId == nextTrack.id && hasNext() } != true &&
            stakkarQueue?.run { attachedTrackId == nextTrack.id && hasNext() } != true &&
            trackExtrasObservableOf == null &&
            (!musicPlayerFacade.hasPlayLimit() || !stopAfterNext)
        ) {
            // Set before finishTrackPlayback so that playTrack takes its fade path.
            isCrossFading = true
            player.stopAndClear()
            finishTrackPlayback()
            return
        }
        val reason = when {
            nextTrack == null -> "1"
            preBufferedAsset == null -> "2"
            !preBufferReady -> "3 payload:$pendingSeekPosition"
            product !is Track -> "4"
            product.isVideo -> "5"
            adQueue?.run { attachedTrackId == nextTrack.id && hasNext() } == true -> "6"
            stakkarQueue?.run { attachedTrackId == nextTrack.id && hasNext() } == true -> "7"
            trackExtrasObservableOf != null -> "8"
            musicPlayerFacade.hasPlayLimit() && stopAfterNext -> "9"
            else -> "10"
        }
        Logger.log("--------> Cross fade failed due to error $reason")
    }

    /**
     * Clears the stored product playback info for the current source; without a source it does
     * nothing.
     */
    private fun saveStationPlaybackInfo() {
        val ps = playerSource ?: return
        musicPlayerFacade.clearProductPlaybackInfo(ps).cacheOnMainThread().subscribeEmpty()
    }

    /**
     * Requires a non-null playerSource, since the source is dereferenced directly.
     */
    private fun updatePlaybackRecord() {
        playbackManager.createProductForSource(playerSource!!)

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeEmpty()
    }

    /**
     * Converts player positions by the speed factor. At speed 2 the factor is 0.5, so a position
     * of 3000 becomes 1500.
     */
    private fun getTimeScale(): Float =
        (1 / playbackSpeed)

    /**
     * Replaces the queue with the given tracks and starts playback through advanceQueue. It
     * returns early when playback is disallowed, or when the request matches the current source
     * and asset, in which case the current asset just resumes.
     */
    fun playTracks(
        initialSource: PlayerSource,
        tracks: List<Track>,
        startIndex: Int?,
        shuffle: Boolean,
        fromAlbum: Boolean
    ) {
        if (!musicPlayerFacade.canPlay()) {
            player.showError()
            return
        }
        // If the same tracks are requested, just continue the current asset.
        if (isCurrentSource(initialSource.sourceId) && tracks.isNotEmpty() &&
            (config.maintainProductPlaybackInfo() && startIndex == null ||
                startIndex != null && isCurrentAsset(tracks[startIndex].id))
        ) {
            playCurrentAsset()
            dismissPlayerView()
            return
        }
        pause()
        resetPlayback()
        player.showIdle()
        this.playerSource = initialSource
        sendSourceMetadata()
        updatePlaybackActions()
        loadAdCount()
        updateStopFlags()
        updatePlaybackRecord()
        var index = startIndex
        if (config.maintainProductPlaybackInfo() && playerSource != null && startIndex == null) {
            try {
                // Blocking read of the saved info. If the saved item is no longer in the list, the
                // requested index is kept, but the saved progress is still used.
                val info = musicPlayerFacade.getProductPlaybackInfo(playerSource!!).blockingGet()
                val lastPlayedIndex = tracks.indexOfFirst { it.id == info.lastPlayedTrackProductId }
                if (lastPlayedIndex >= 0) {
                    index = lastPlayedIndex
                }
                resumePosition = info.lastPlayedTrackProductProgress
                Logger.log("--------> MaintainProductPlaybackInfo to index $index and position $resumePosition")
            } catch (e: Exception) {
                // Without saved playback info, playback starts from the requested index
            }
        }
        playQueue = TrackQueue(tracks)
        playQueue!!.queueType = TrackQueueType.FULL_STREAM
        // Repeat one is turned into repeat all for a new queue
        if (playbackManager.getRepeatMode() == 1) {
            applyRepeatMode(2)
        } else {
            applyRepeatMode(playbackManager.getRepeatMode())
        }
        if (musicPlayerFacade.keepAlbumOrder() && fromAlbum) {
            setShuffle(false)
            // The index is set one before the start because advanceQueue plays peekNext. For
            // example, startIndex 3 gives currentIndex 2.
            playQueue!!.currentIndex = (index ?: 0) - 1
        } else if (shuffle) {
            setShuffle(true)
            if (index != null) {
                // After shuffling around the chosen index, the current index is stepped back one
                // so that advanceQueue lands on that item.
                playQueue!!.enableShuffle(index)
                playQueue!!.currentIndex = playQueue!!.currentIndex - 1
            }
        } else if (!playbackManager.isShuffle()) {
            setShuffle(false)
            playQueue!!.currentIndex = (index ?: 0) - 1
        } else {
            setShuffle(true)
            if (index != null) {
                playQueue!!.enableShuffle(index)
                playQueue!!.currentIndex = playQueue!!.currentIndex - 1
            }
        }
        notifyQueueChanged()
        advanceQueue()
        dismissPlayerView()
    }

    /**
     * Same flow as playTracks but for a podcast queue: there is no shuffle or repeat handling, and
     * the start index is always set to one before the item that should play.
     */
    fun playEpisodes(initialSource: PlayerSource, episodes: List<Episode>, startIndex: Int?) {
        if (!musicPlayerFacade.canPlay()) {
            player.showError()
            return
        }
        if (isCurrentSource(initialSource.sourceId) && episodes.isNotEmpty() &&
            (config.maintainProductPlaybackInfo() && startIndex == null ||
                startIndex != null && isCurrentAsset(episodes[startIndex].id))
        ) {
            playCurrentAsset()
            dismissPlayerView()
            return
        }
        pause()
        resetPlayback()
        player.showIdle()
        this.playerSource = initialSource
        sendSourceMetadata()
        updatePlaybackActions(isPodcast = true)
        loadAdCount()
        updateStopFlags()
        updatePlaybackRecord()
        var index = startIndex
        if (config.maintainProductPlaybackInfo() && playerSource != null && startIndex == null) {
            try {
                val info = musicPlayerFacade.getProductPlaybackInfo(playerSource!!).blockingGet()
                val lastPlayedIndex = episodes.indexOfFirst { it.id == info.lastPlayedTrackProductId }
                if (lastPlayedIndex >= 0) {
                    index = lastPlayedIndex
                }
                resumePosition = info.lastPlayedTrackProductProgress
                Logger.log("--------> MaintainProductPlaybackInfo to index $index and position $resumePosition")
            } catch (e: Exception) {
                // Without saved playback info, playback starts from the requested index
            }
        }
        playQueue = TrackQueue(episodes)
        playQueue!!.queueType = TrackQueueType.PODCAST
        playQueue!!.currentIndex = (index ?: 0) - 1
        player.onQueueCreated()
        notifyQueueChanged()
        advanceQueue()
        dismissPlayerView()
    }

    /**
     * Starts a station. An online station loads its first batch asynchronously and then advances,
     * while offline tracks are shuffled and played directly. If this source is already active, the
     * current asset just resumes, whatever seed is given.
     */
    fun playStation(source: PlayerSource, seed: String? = null, offlineTracks: List<Track>? = null) {
        if (!musicPlayerFacade.canPlay()) {
            player.showError()
            return
        }
        if (isCurrentSource(source.sourceId)) {
            playCurrentAsset()
            dismissPlayerView()
            return
        }
        pause()
        resetPlayback()
        player.showIdle()
        playerSource = source
        val station = source.sourceStation!!
        sendSourceMetadata()
        updatePlaybackActions(isStation = true)
        loadAdCount()
        updateStopFlags()
        updatePlaybackRecord()
        // The play-limit check comes after the source is set, so stashAndStop can stash it.
        if (musicPlayerFacade.hasPlayLimit() && stopAfterCurrent) {
            stashAndStop()
            return
        }
        if (offlineTracks == null) {
            musicPlayerFacade.enqueueStation(station, seed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTuned({ tracks ->
                    tracks.forEach { it.playerSource = playerSource }
                    Logger.log("--------> Loaded ${tracks.size} tracks to Station Queue")
                    val stationName = station.name.first { it.value != null }.value!!
                    analytics.logStationPlayed(stationName, station.id)
                    playQueue = TrackQueue(tracks)
                    playQueue!!.queueType = TrackQueueType.STATION
                    // Station queues always play in order with repeat off.
                    playQueue!!.disableShuffle()
                    playQueue!!.repeatMode = 0
                    Logger.log("--------> Station Queue has ${playQueue!!.tracks.size} tracks")
                    notifyQueueChanged()
                    advanceQueue()
                }, {
                    Logger.log("--------> No more tracks for Station Queue")
                    // A failed load drops the source. HTTP 404 ends the queue, and any other error
                    // only clears the session.
                    playerSource = null
                    if (it is HttpException && it.code() == 404) {
                        finishPlayQueue()
                    } else {
                        player.clearSession()
                    }
                })
        } else {
            playQueue = TrackQueue(offlineTracks)
            playQueue!!.queueType = TrackQueueType.OFFLINE_STATION
            playQueue!!.enableShuffle()
            playQueue!!.repeatMode = 0
            notifyQueueChanged()
            advanceQueue()
        }
        dismissPlayerView()
    }

    /**
     * Supplies the album list that advanceQueue and skipToPrevious step through; albumIndex should
     * point at the album now playing.
     */
    fun setAlbums(albums: List<Album>?, albumIndex: Int) {
        this.albums = albums
        this.albumIndex = albumIndex
    }

    /**
     * Plays the ad only when it is still the current asset and a file path arrived. Any other
     * call, including one with a null path, advances the queue.
     */
    fun onAdLoaded(adId: Int, path: String?) {
        val asset = currentMediaAsset
        if (asset is AdMediaAsset && adId == asset.id && path != null) {
            currentMediaAsset!!.location = path
            player.play(currentMediaAsset as AdMediaAsset)
            isPlaying = true
            return
        }
        advanceQueue()
    }

    /**
     * Ignores errors for ads that are no longer current.
     */
    fun onAdError(adId: Int) {
        val asset = currentMediaAsset
        if (asset is AdMediaAsset && adId == asset.id) {
            advanceQueue()
        }
    }

    /**
     * Reuses the last played stakkar when the id matches; otherwise the stakkar is loaded first.
     */
    fun playStakkarById(stakkarId: Int) {
        val current = stakkar
        if (current != null && current.id == stakkarId) {
            playStakkar(stakkar!!)
        } else {
            musicPlayerFacade.loadStakkar(stakkarId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    playStakkar(it)
                }
        }
    }

    /**
     * Stashes the current asset so that it resumes after the stakkar finishes. Once the queue has
     * ended, nothing is stashed.
     */
    fun playStakkar(stakkar: Stakkar) {
        if (!queueEnded) {
            pendingMediaAsset = currentMediaAsset
        }
        playStakkarNow(stakkar)
    }

    /**
     * Restarts the current item from 0, restores the stashed source if the queue had stopped, then
     * resumes or advances.
     */
    fun resumePlayback() {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        seekIfLoaded(0L)
        // Restore the source stashed when the queue stopped
        if (playerSource == null) {
            playerSource = pevenSource
            pevenSource = null
        }
        playCurrentAsset()
    }

    /**
     * Does nothing until setAlbums has run. The tracks must be non-empty, because the last track's
     * source becomes the queue source. An album not in the list leaves albumIndex at -1.
     */
    fun playAlbum(album: Album, tracks: List<Track>) {
        val list = albums ?: return
        // Locate the album index
        albumIndex = list.indexOfFirst { it.id == album.id }
        playTracks(tracks.last().playerSource!!, tracks, null, false, true)
    }

    /**
     * A playback failure is logged and the queue moves on.
     */
    fun onPlaybackError(error: Exception) {
        Logger.logError(error)
        advanceQueue()
    }

    /**
     * Called with the player position. It logs playback for track products, starts an extras
     * preload when the logger returns a Boolean, and fires the cross-fade once the remaining
     * scaled time reaches the threshold. For example, a 200 s item at position 195000 with scale 1
     * leaves 5000, which triggers at a 5000 threshold.
     */
    fun onPlaybackProgress(position: Long) {
        val asset = currentMediaAsset
        if (asset is TrackProductMediaAsset) {
            val product = asset.trackProduct
            playbackManager.logTrackPlayback(
                playerSource!!,
                product,
                (position * getTimeScale()).toLong(),
                asset.sessionId,
                getTimeScale()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess { result ->
                    if (result is Boolean) {
                        Logger.log("--------> Preload track extra")
                        trackExtrasSubscription?.dispose()
                        trackExtrasSubscription = loadTrackExtras()
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeTuned({
                                trackExtrasObservableOf = null
                            }, {
                                trackExtrasObservableOf = null
                            })
                    }
                }
            // The duration is in seconds, hence the factor of 1000. This fires only when
            // cross-fade or gapless is enabled.
            if ((product.duration * 1000L - position) * getTimeScale() <= crossFadeThresholdMs &&
                !isNearCrossFadeEnd && (config.isCrossFadeEnabled() || config.isGaplessEnabled())
            ) {
                startCrossFade()
            }
        }
        player.setPosition(position)
        playbackPosition = position
        // One-shot pause requested by removeFromQueue.
        if (pauseOnSeek) {
            isPlaying = false
            player.pause()
            pauseOnSeek = false
        }
    }

    fun resetPendingSeekPosition() {
        pendingSeekPosition = -1L
    }

    /**
     * Progress is only tracked while a pre-buffered asset exists; otherwise it resets to unknown.
     */
    fun onPreBufferProgress(progress: Long) {
        pendingSeekPosition = if (preBufferedAsset == null) -1L else progress
    }

    /**
     * Jumps to a display index. Without repeat one, the current index is set one before the target
     * so that advanceQueue lands on it. For example, index 4 gives currentIndex 3.
     */
    fun skipToIndex(index: Int) {
        if (playQueue == null) return
        // Repeat mode 1 repeats the selected track
        val repeatOne = playbackManager.getRepeatMode() == 1
        if (!playbackManager.isShuffle()) {
            // Advancing the queue adds one to the current track index
            playQueue!!.currentIndex = if (!repeatOne) index - 1 else index
        } else {
            playQueue!!.enableShuffle(index)
            if (!repeatOne) {
                playQueue!!.currentIndex = playQueue!!.currentIndex - 1
            }
        }
        advanceQueue()
    }

    /**
     * Jumps to the queue item at the given index, unless it is already current. Repeat one is
     * switched to repeat all so the jump is not overridden.
     */
    fun skipToQueueItem(index: Int) {
        val queue = playQueue ?: return
        if (index != queue.currentIndex) {
            if (playbackManager.getRepeatMode() == 1) {
                applyRepeatMode(2)
            }
            playQueue!!.currentIndex = index - 1
            advanceQueue()
        }
    }

    /**
     * Handles the end of an item: it logs the finish and analytics for track products, then either
     * resumes a stashed asset or advances. Without a source it shows idle. startCrossFade also
     * calls it to move on early.
     */
    fun finishTrackPlayback() {
        val source = playerSource
        if (source != null) {
            val asset = currentMediaAsset
            if (asset is TrackProductMediaAsset) {
                playbackManager.logTrackFinish(source, asset.trackProduct, asset.sessionId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeEmpty()
                player.setCurrentTrack(asset.id, asset.trackProduct is Episode)
                if (musicPlayerFacade.getPlayerState() == 3) {
                    player.onTrackFinished()
                }
                analytics.logTrackCompleted()
                analytics.logTrackPlayed(playerSource!!, asset.trackProduct, true)
            }
        }
        if (playerSource != null) {
            playPendingAsset()
        } else {
            player.showIdle()
        }
    }

    /**
     * -1 means no position and is ignored. Without an asset there is nothing to seek.
     */
    private fun seekIfLoaded(position: Long) {
        if (position == -1L) {
            return
        }
        if (currentMediaAsset == null) {
            return
        }
        player.seekTo(position)
    }

    /**
     * Resumes the current asset. A remote stream needs a connection. Ads are left alone, and when
     * no asset is loaded the queue advances.
     */
    fun playCurrentAsset() {
        val asset = currentMediaAsset
        if (asset is AdMediaAsset) {
            return
        }
        if (asset != null) {
            // Streaming needs a connection, local files do not
            if (asset.location != null && !asset.location!!.startsWith("file://") && !musicPlayerFacade.isOnline()) {
                player.showStreamError()
                isPlaying = false
                return
            }
            isPlaying = true
            player.resume(currentMediaAsset!!)
        } else {
            advanceQueue()
        }
    }

    /**
     * Stores and applies the position, then saves the playback state so the new position survives
     * a restart.
     */
    fun seekTo(position: Long) {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        playbackPosition = position
        seekIfLoaded(position)
        persistPlaybackState()
    }

    /**
     * Recomputes the latch after a seek. Seeking back before the fade window re-arms the
     * cross-fade.
     */
    fun updateCrossFadeState(position: Long) {
        val asset = currentMediaAsset
        isNearCrossFadeEnd = asset is TrackProductMediaAsset &&
            (asset.trackProduct.duration * 1000L - position) * getTimeScale() <= crossFadeThresholdMs
    }

    /**
     * Skips the current item. With ads supported, each skip needs a stashed asset or a remaining
     * skip and consumes an ad before moving on. Otherwise a track is logged as skipped and
     * stopped. Both paths continue through playPendingAsset.
     */
    fun skipToNext() {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        Logger.log("--------> Try skip to next track")
        if (skipInProgress) {
            Logger.log("--------> Skip press blocked")
            return
        }
        if (musicPlayerFacade.hasPlayLimit() && stopAfterCurrent) {
            stashAndStop()
            return
        }
        if (playerSource == null) {
            playerSource = pevenSource
            pevenSource = null
        }
        val source = playerSource
        if (source != null) {
            val asset = currentMediaAsset
            // Non-station sources drop repeat one so the skip actually changes the item.
            if (source.sourceStation == null && playbackManager.getRepeatMode() == 1) {
                applyRepeatMode(2)
            }
            if (musicPlayerFacade.supportsAds()) {
                if (pendingMediaAsset == null && adCount <= 0) {
                    player.showSkipLimitReached()
                } else {
                    skipInProgress = true
                    musicPlayerFacade.consumeAd()
                        .flatMap {
                            adCount--
                            val position = (playbackPosition * getTimeScale()).toLong()
                            player.stopAndClear()
                            playPendingAsset()
                            if (asset is TrackProductMediaAsset) {
                                if (source.sourceStation != null) {
                                    analytics.logStationTrackSkipped(asset.trackProduct)
                                } else {
                                    analytics.logTrackSkipped(asset.trackProduct)
                                }
                                playbackManager.logTrackSkip(source, asset.trackProduct, position, asset.sessionId)
                            } else {
                                // Non-track assets have nothing to log, so a placeholder Single
                                // keeps the chain going.
                                Single.just<Any>(Any())
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { skipInProgress = false }
                        .subscribeEmpty()
                }
            } else {
                if (asset is TrackProductMediaAsset) {
                    skipInProgress = true
                    if (source.sourceStation != null) {
                        analytics.logStationTrackSkipped(asset.trackProduct)
                    } else {
                        analytics.logTrackSkipped(asset.trackProduct)
                    }
                    player.stopAndClear()
                    playbackManager.logTrackSkip(
                        source,
                        asset.trackProduct,
                        (playbackPosition * getTimeScale()).toLong(),
                        asset.sessionId
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeEmpty()
                }
                playPendingAsset()
            }
        } else {
            player.stop()
            player.showIdle()
        }
    }

    /**
     * Goes back one item, or to the previous album when at the queue start. After 5 s of scaled
     * playback, or with nowhere to go back to, it restarts the current item instead.
     */
    fun skipToPrevious() {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        if (playerSource == null) {
            playerSource = pevenSource
            pevenSource = null
        }
        val hasPreviousAlbum = albums != null && albumIndex > 0
        // After 5 seconds, or without a previous track, restart the current one
        if ((playbackPosition * getTimeScale() >= 5000L || playQueue?.hasPrevious() != true) && !hasPreviousAlbum) {
            if (!musicPlayerFacade.hasCustomPlaybackSpeed()) {
                // Restarting an item also resets the speed unless a custom speed is set.
                setPlaybackSpeed(1f, 1f)
            }
            playbackPosition = 0L
            seekIfLoaded(0L)
            return
        }
        if (hasPreviousAlbum && playQueue?.hasPrevious() != true) {
            // Moves back one album and starts it at its last track.
            val album = albums!![--albumIndex]
            musicPlayerFacade.loadReleaseTracks(album.primaryRelease.id)
                .cacheOnMainThread()
                .subscribeSuccess { tracks ->
                    album.resetPlayerSource(musicPlayerFacade.isOffline())
                    tracks.forEach {
                        it.resetPlayerSource(musicPlayerFacade.isOffline())
                        it.playerSource = album
                    }
                    playTracks(album, tracks, tracks.lastIndex, false, true)
                }
            return
        }
        if (playbackManager.getRepeatMode() == 1) {
            applyRepeatMode(2)
        }
        isPlaying = false
        player.pause()
        val queue = playQueue!!
        var index = -1
        // Two back because advanceQueue plays peekNext. For example, currentIndex 4 becomes 2, so
        // item 3 plays. With repeat all at index 0 the index becomes size - 2, so the last item
        // plays.
        if (playbackManager.getRepeatMode() == 2 && playQueue!!.currentIndex == 0) {
            index = playQueue!!.tracks.size - 2
        } else if (playQueue!!.currentIndex != 0) {
            index = playQueue!!.currentIndex - 2
        }
        queue.currentIndex = index
        player.stopAndClear()
        advanceQueue()
    }

    /**
     * Called when the player has loaded an asset. When no pre-buffered asset exists, the current
     * item has loaded, and pre-buffering of the next item starts or waits for the fade. Otherwise
     * the pre-buffered item is the one that loaded, so its progress resets and a follow-up
     * pre-buffer is queued.
     */
    fun onTrackLoaded() {
        if (resumePosition > 0L) {
            // The resume is scheduled here only when a start position is pending from saved info
            // or restoreQueue.
            scheduleResume()
        }
        if (preBufferedAsset == null) {
            if (playerSource != null && currentMediaAsset is TrackProductMediaAsset) {
                if (isCrossFading) {
                    Logger.log("--------> Pre buffer delayed due to cross fade")
                    preBufferPending = true
                } else {
                    Logger.log("--------> Start pre buffer after track loaded")
                    preBufferNextTrack()
                }
                player.onTrackReady(
                    currentMediaAsset!!.id,
                    (currentMediaAsset as TrackProductMediaAsset).trackProduct is Episode
                )
            }
        } else {
            Logger.log("--------> Pre-buffered track ready ${preBufferedAsset?.id}")
            pendingSeekPosition = -1L
            preBufferPending = true
            player.onTrackReady(
                preBufferedAsset!!.id,
                (preBufferedAsset as TrackProductMediaAsset).trackProduct is Episode
            )
        }
    }

    /**
     * Stops the player and saves state. Ads cannot be stopped this way.
     */
    fun stop() {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        isPlaying = false
        player.stop()
        persistPlaybackState()
    }

    fun toggleRepeatMode() {
        // Cycles off -> all -> one -> off
        applyRepeatMode(
            when (playbackManager.getRepeatMode()) {
                // Any value other than 0 or 2 maps to 0.
                0 -> 2
                2 -> 1
                else -> 0
            }
        )
        notifyQueueChanged()
    }

    /**
     * A null argument toggles the stored setting. The queue and the player's repeat display are
     * updated to match.
     */
    fun setShuffle(enabled: Boolean? = null) {
        playbackManager.setShuffle(enabled ?: !playbackManager.isShuffle())
        player.setRepeatState(playbackManager.isShuffle(), playbackManager.getRepeatMode())
        if (playbackManager.isShuffle()) {
            playQueue?.enableShuffle()
        } else {
            playQueue?.disableShuffle()
        }
        notifyQueueChanged()
    }

    /**
     * Applies the stored custom speed, or 1 when none is set.
     */
    fun applyPlaybackSpeed() {
        setPlaybackSpeed(if (isPlaybackSpeedEnabled()) musicPlayerFacade.getPlaybackSpeed() else 1f, 1f)
    }

    fun isPlaybackSpeedEnabled(): Boolean = musicPlayerFacade.hasCustomPlaybackSpeed()

    /**
     * Requires an existing queue.
     */
    fun addToNext(tracks: List<TrackProduct>) {
        playQueue!!.addToNext(tracks)
        notifyQueueChanged()
    }

    /**
     * Requires an existing queue.
     */
    fun addToEnd(tracks: List<TrackProduct>) {
        playQueue!!.addToEnd(tracks)
        notifyQueueChanged()
    }

    /**
     * Rebuilds a saved queue by type, then loads the current item directly rather than through
     * advanceQueue, because the saved index already points at it. The item resumes at the saved
     * progress and plays only when auto-play on restore is allowed.
     */
    fun restoreQueue(savedPlayQueue: SavedTrackQueue) {
        // If playback isn't allowed, the queue is not restored
        if (!musicPlayerFacade.canPlay()) {
            return
        }
        resetPlayback()
        player.showIdle()
        when (savedPlayQueue.queueType) {
            TrackQueueType.STATION -> {
                updatePlaybackActions(isStation = true)
                loadAdCount()
                updateStopFlags()
                playQueue = TrackQueue(savedPlayQueue.queue)
                playQueue!!.queueType = TrackQueueType.STATION
                playQueue!!.disableShuffle()
                playQueue!!.repeatMode = 0
                playQueue!!.currentIndex = Math.max(savedPlayQueue.lastPlayedTrackProductIndex, 0)
                notifyQueueChanged()
            }
            TrackQueueType.OFFLINE_STATION -> {
                updatePlaybackActions(isStation = true)
                loadAdCount()
                updateStopFlags()
                playQueue = TrackQueue(savedPlayQueue.queue)
                playQueue!!.queueType = TrackQueueType.OFFLINE_STATION
                playQueue!!.enableShuffle(savedPlayQueue.lastPlayedTrackProductIndex)
                playQueue!!.repeatMode = 0
                notifyQueueChanged()
            }
            TrackQueueType.FULL_STREAM -> {
                updatePlaybackActions()
                loadAdCount()
                updateStopFlags()
                playQueue = TrackQueue(savedPlayQueue.queue)
                playQueue!!.queueType = TrackQueueType.FULL_STREAM
                if (!playbackManager.isShuffle()) {
                    setShuffle(false)
                    playQueue!!.currentIndex = Math.max(savedPlayQueue.lastPlayedTrackProductIndex, 0)
                } else {
                    setShuffle(true)
                    playQueue!!.enableShuffle(Math.max(savedPlayQueue.lastPlayedTrackProductIndex, 0))
                }
                applyRepeatMode(playbackManager.getRepeatMode())
                notifyQueueChanged()
            }
            TrackQueueType.PODCAST -> {
                updatePlaybackActions(isPodcast = true)
                loadAdCount()
                updateStopFlags()
                playQueue = TrackQueue(savedPlayQueue.queue)
                playQueue!!.queueType = TrackQueueType.PODCAST
                player.onQueueCreated()
                playQueue!!.currentIndex = Math.max(savedPlayQueue.lastPlayedTrackProductIndex, 0)
                notifyQueueChanged()
            }
            else -> Unit
        }
        // Grab the current track product and update the source information
        val trackProduct = playQueue!!.current()!!
        playerSource = trackProduct.playerSource
        sendSourceMetadata()
        updatePlaybackRecord()
        currentMediaAsset = TrackProductMediaAsset(trackProduct)
        preBufferedAsset = null
        streamSubscription?.dispose()
        val loadStreamObservable = musicPlayerFacade.streamTrackProduct(trackProduct)
            .doOnSuccess {
                // Restore some asset fields
                currentMediaAsset!!.location = it.location
                currentMediaAsset!!.cachePath = it.cachePath
                currentMediaAsset!!.sessionId = it.sessionId
            }
            .flatMap {
                if (it.location != null && !it.location!!.startsWith("file://")) {
                    Single.just(musicPlayerFacade.isOnline())
                } else {
                    Single.just(true)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { canStream ->
                val autoPlay = config.autoPlayOnRestore() && musicPlayerFacade.canAutoPlay()
                startTrackProduct(trackProduct)
                if (canStream) {
                    isPlaying = autoPlay
                    // Resume where playback stopped before
                    resumePosition = savedPlayQueue.lastPlayedTrackProductProgress
                    Logger.log("--------> RestoreQueue to index ${playQueue!!.currentIndex} and position $resumePosition")
                    // scheduleResume will then play or pause according to the auto-play settings.
                    resumeAfterDelay = true
                    // Plays immediately only with auto-play and no resume position. Otherwise the
                    // delayed resume decides.
                    player.play(currentMediaAsset as TrackProductMediaAsset, autoPlay && resumePosition <= 0L)
                    // Without auto-play and with nothing to seek, no delayed resume will run, so
                    // the player is paused here.
                    if (!autoPlay && resumePosition <= 0L) {
                        player.pause()
                    }
                    playbackManager.addSession(currentMediaAsset!!.sessionId)
                } else {
                    isPlaying = false
                    if (autoPlay) {
                        player.showStreamError()
                    } else {
                        player.clearSession()
                    }
                }
            }
            .doOnError {
                val autoPlay = config.autoPlayOnRestore() && musicPlayerFacade.canAutoPlay()
                startTrackProduct(trackProduct)
                // HTTP status 426 under auto-play shows the limit screen. Without auto-play, the
                // queue is just marked ended and the session cleared.
                if (it is HttpException && it.code() == 426) {
                    stopAfterCurrent = true
                    if (autoPlay) {
                        stashAndStop()
                    } else {
                        queueEnded = true
                        player.clearSession()
                    }
                } else if (autoPlay) {
                    advanceQueue()
                }
            }
        streamSubscription = if (musicPlayerFacade.supportsAds()) {
            loadStreamObservable
                .flatMap { musicPlayerFacade.checkAdCount() }
                .subscribeSuccess { ads ->
                    adCount += ads
                    if (adCount > 0) {
                        player.startBuffering()
                    }
                }
        } else {
            loadStreamObservable.subscribeEmpty()
        }
    }

    /**
     * Sends the metadata matching the product type. Products other than Track and Episode are
     * rejected.
     */
    private fun startTrackProduct(trackProduct: TrackProduct) {
        when (trackProduct) {
            is Track -> sendTrackMetadata(trackProduct)
            is Episode -> sendEpisodeMetadata(trackProduct)
            else -> throw IllegalStateException("Not a track product")
        }
    }

    /**
     * Seeks to the pending position after 1000 ms on the main looper, then resumes; restored
     * queues follow the auto-play settings. For example, resumePosition 90000 seeks to 90000 a
     * second later.
     */
    private fun scheduleResume() {
        val position = resumePosition
        Handler(Looper.getMainLooper()).postDelayed({
            seekIfLoaded(position)
            if (resumeAfterDelay) {
                if (config.autoPlayOnRestore() && musicPlayerFacade.canAutoPlay()) {
                    player.resume(currentMediaAsset!!)
                } else {
                    player.pause()
                }
                resumeAfterDelay = false
            } else {
                player.resume(currentMediaAsset!!)
            }
        }, 1000L)
        // Clean the pending position so it doesn't conflict with explicit seeks
        resumePosition = 0L
    }

    /**
     * Schedules the resume once the buffer reaches the pending position. A target of 0 means none
     * is pending.
     */
    fun onBufferedPositionChanged(position: Long) {
        val target = resumePosition
        if (1L <= target && position >= target) {
            scheduleResume()
        }
    }

    /**
     * Marks the queue as ended. If items remain, it keeps playing them. Otherwise it clears the
     * player queue, stashes the source so resumePlayback or a skip can restart, and clears saved
     * info when enabled.
     */
    private fun finishPlayQueue() {
        queueEnded = true
        if (playQueue?.hasNext() == true) {
            Logger.log("--------> About to reach end of the play queue")
            advanceQueue()
            return
        }
        Logger.log("--------> Play queue has exhausted")
        player.clearQueue()
        skipInProgress = false
        playbackPosition = 0L
        pevenSource = playerSource ?: pevenSource
        playerSource = null
        if (config.maintainProductPlaybackInfo()) {
            saveStationPlaybackInfo()
        }
    }

    /**
     * Saves the queue with its display index. The position is kept only for track products; with
     * no queue, the saved queue is cleared.
     */
    private fun saveQueueState() {
        val queue = playQueue
        if (queue == null) {
            musicPlayerFacade.clearSavedQueue().cacheOnMainThread().subscribeEmpty()
            return
        }
        val position = if (currentMediaAsset is TrackProductMediaAsset) playbackPosition else 0L
        musicPlayerFacade.saveQueue(
            queue.tracks,
            queue.queueType,
            queue.indexInDisplayOrder,
            position
        ).cacheOnMainThread()
            .subscribeEmpty()
    }

    /**
     * Called from pause, stop and seekTo; each save is gated by its own config flag.
     */
    private fun persistPlaybackState() {
        if (config.maintainProductPlaybackInfo()) {
            saveProductPlaybackInfo()
        }
        if (config.restoreQueueEnabled()) {
            saveQueueState()
        }
    }

    /**
     * Saves the item and position to return to. While an ad or stakkar plays, the next item is
     * saved with position 0. Without an item id, the stored info is cleared.
     */
    fun saveProductPlaybackInfo() {
        val productId = if (currentMediaAsset is TrackProductMediaAsset) {
            playQueue?.current()?.id
        } else {
            playQueue?.peekNext()?.id
        }
        val position = if (currentMediaAsset is TrackProductMediaAsset) playbackPosition else 0L
        val source = playerSource
        if (source != null) {
            if (productId != null) {
                musicPlayerFacade.saveProductPlaybackInfo(source, productId, position)
                    .cacheOnMainThread()
                    .subscribeEmpty()
            } else {
                saveStationPlaybackInfo()
            }
        }
    }

    /**
     * Stores the mode, shows it on the player and applies it to the queue, in that order.
     */
    private fun applyRepeatMode(mode: Int) {
        playbackManager.setRepeatMode(mode)
        player.setRepeatState(playbackManager.isShuffle(), mode)
        playQueue?.repeatMode = mode
    }

    private fun notifyQueueChanged() {
        player.onQueueChanged()
    }

    /**
     * Saves where playback stopped before resetting everything and clearing sessions.
     */
    fun clearPlayer() {
        if (config.maintainProductPlaybackInfo()) {
            saveProductPlaybackInfo()
        }
        player.stop()
        resetPlayback()
        playbackManager.clearSessions()
        player.showIdle()
        notifyQueueChanged()
    }

    private fun dismissPlayerView() {
        if (config.dismissPlayerOnPlay()) {
            PlayerView.dismiss()
        }
    }

    /**
     * Only online stations with a track playing can clear a vote. The metadata is refreshed only
     * if that track is still current.
     */
    fun removeTrackVote() {
        val asset = currentMediaAsset
        if (asset is TrackProductMediaAsset && hasStationSource() && playerSource != null) {
            val track = asset.trackProduct as? Track ?: return
            val source = playerSource ?: return
            musicPlayerFacade.removeVote(source.sourceStation!!, track)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    track.vote = null
                    if (currentMediaAsset?.id == track.id) {
                        sendTrackMetadata(track)
                    }
                }
        }
    }

    fun dislikeTrack() {
        // Returns unless a Track is playing.
        val track = (currentMediaAsset as? TrackProductMediaAsset)?.trackProduct as? Track ?: return
        val station = playerSource?.sourceStation
        if (station != null && !station.isOffline) {
            musicPlayerFacade.dislikeTrack(station, track)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    track.vote = Rating.DISLIKED
                    if (currentMediaAsset?.id == track.id) {
                        sendTrackMetadata(track)
                    }
                    // Skips after a dislike only when a skip is available or ads are unsupported.
                    if (adCount > 0 || !musicPlayerFacade.supportsAds()) {
                        skipToNext()
                    }
                    analytics.logTrackDisliked(track)
                }
        }
    }

    fun likeTrack() {
        val track = (currentMediaAsset as? TrackProductMediaAsset)?.trackProduct as? Track ?: return
        val station = playerSource?.sourceStation
        if (station != null && !station.isOffline) {
            musicPlayerFacade.likeTrack(station, track)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    if (currentMediaAsset?.id == track.id) {
                        // Both the vote and the metadata change only if the liked track is still
                        // current.
                        track.vote = Rating.LIKED
                        sendTrackMetadata(track)
                    }
                    analytics.logTrackLiked(track)
                }
        }
    }

    /**
     * Removes an item by display index. If it was the current item, the queue advances, and if
     * playback was paused, the next item starts paused.
     */
    fun removeFromQueue(index: Int) {
        // Checked before removal, because removing shifts the indexes.
        val wasCurrent = playQueue!!.indexInDisplayOrder == index
        playQueue!!.remove(index)
        notifyQueueChanged()
        // Pause so it does not auto play if the player is not playing
        if (!isPlaying && wasCurrent) {
            pauseOnSeek = true
        }
        if (wasCurrent) {
            if (playbackManager.getRepeatMode() == 1) {
                applyRepeatMode(2)
            }
            advanceQueue()
        }
    }

    /**
     * Only reorders the queue; the current asset keeps playing.
     */
    fun moveTrack(from: Int, to: Int) {
        playQueue!!.move(from, to)
        notifyQueueChanged()
    }

    fun attachPlayer(player: Player) {
        this.player = player
    }

    /**
     * Compares against the id of the current asset; with no asset it is always false.
     */
    private fun isCurrentAsset(id: Int): Boolean =
        id == currentMediaAsset?.id

    /**
     * Compares against the source id; with no source it is always false.
     */
    private fun isCurrentSource(id: Int): Boolean =
        id == playerSource?.sourceId

    /**
     * Requires a non-null playerSource. An offline station counts as no station.
     */
    private fun hasStationSource(): Boolean =
        playerSource!!.sourceStation != null && !playerSource!!.isOffline

    /**
     * fadeTime is in seconds. For example, setting 8 s with 5 s left stores 8000 as pending, which
     * applyPendingCrossFade installs when the next item starts.
     */
    fun setCrossFadeTime(fadeTime: Int) {
        // Inside the fade window the new threshold is applied with the next track
        val asset = currentMediaAsset
        if (asset is TrackProductMediaAsset) {
            val timeLeft = (asset.trackProduct.duration * 1000L - playbackPosition) * getTimeScale()
            val threshold = fadeTime * 1000L
            if (timeLeft <= threshold) {
                pendingCrossFadeMs = threshold
                Logger.log("--------> CrossFade thresholds update delayed")
                return
            }
        }
        isNearCrossFadeEnd = false
        updateCrossFadeThreshold(fadeTime * 1000L)
    }

    /**
     * Also updates the factor used by every scaled position comparison.
     */
    fun setPlaybackSpeed(speed: Float, pitch: Float) {
        playbackSpeed = speed
        player.setPlaybackParameters(speed, pitch)
        musicPlayerFacade.setPlaybackSpeed(speed)
    }

    fun onAudioFocusLoss() {
        if (isPlaying) {
            pause()
        }
    }

    /**
     * Ducking lowers the volume to 0.3 and keeps playing. Otherwise the player pauses and
     * remembers to resume if it was playing.
     */
    fun duckOrPause(canDuck: Boolean = false) {
        if (canDuck) {
            isDucked = true
            player.setVolume(0.3f)
        } else {
            if (isPlaying) {
                resumePending = true
            }
            pause()
        }
    }

    /**
     * A pending resume takes priority over restoring the volume.
     */
    fun onAudioFocusGain() {
        val asset = currentMediaAsset
        if (asset != null && resumePending) {
            resumePending = false
            isPlaying = true
            player.resume(asset)
        } else if (isDucked) {
            isDucked = false
            player.setVolume(1f)
        }
    }

    fun pause() {
        if (currentMediaAsset is AdMediaAsset) {
            return
        }
        isPlaying = false
        player.pause()
        persistPlaybackState()
    }

    /**
     * Runs the pre-buffer deferred during the fade.
     */
    fun onCrossFadeEnd() {
        isCrossFading = false
        if (preBufferPending) {
            preBufferPending = false
            Logger.log("--------> Force a pre buffer after cross fade")
            preBufferNextTrack()
        }
    }

    /**
     * Resolves the next item's stream and hands it to player.preBuffer. It returns while another
     * stream request is still live, or when the next item is already pre-buffered.
     */
    private fun preBufferNextTrack() {
        val subscription = streamSubscription
        if (subscription != null && subscription.isNotDisposed()) {
            return
        }
        val nextTrack = playQueue?.peekNext() ?: return
        if (preBufferedAsset?.id == nextTrack.id) {
            return
        }
        streamSubscription?.dispose()
        streamSubscription = musicPlayerFacade.streamTrackProduct(nextTrack)
            .flatMap { asset ->
                if (asset.location != null && !asset.location!!.startsWith("file://")) {
                    Single.just(Pair(asset, musicPlayerFacade.isOnline()))
                } else {
                    Single.just(Pair(asset, true))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTuned({ (asset, canStream) ->
                if (canStream) {
                    preBufferedAsset = TrackProductMediaAsset(nextTrack)
                    preBufferedAsset!!.location = asset.location
                    preBufferedAsset!!.cachePath = asset.cachePath
                    preBufferedAsset!!.sessionId = asset.sessionId
                    // Progress starts at 0, so startCrossFade waits until it reaches the
                    // threshold.
                    pendingSeekPosition = 0L
                    player.preBuffer(preBufferedAsset!!)
                }
            }, {
                if (it is HttpException && it.code() == 426) {
                    // The item after the current one will hit the play limit, so playback stops
                    // after this one.
                    stopAfterCurrent = true
                }
            })
    }

    /**
     * Called whenever a new item starts: it re-arms the fade latch and installs any threshold
     * deferred by setCrossFadeTime.
     */
    private fun applyPendingCrossFade() {
        isNearCrossFadeEnd = false
        val pending = pendingCrossFadeMs
        if (pending >= 0L) {
            updateCrossFadeThreshold(pending)
            pendingCrossFadeMs = -1L
        }
    }

    /**
     * Clears the queue, source, assets and flags, then reloads the speed and the cross-fade
     * threshold from the facade. The facade duration is in seconds and is converted to ms.
     */
    private fun resetPlayback() {
        playQueue?.clear()
        playQueue = null
        queueEnded = false
        stopAfterCurrent = false
        playerSource = null
        currentMediaAsset = null
        preBufferedAsset = null
        adCount = 0
        skipInProgress = false
        pauseOnSeek = false
        resumePosition = 0L
        resumeAfterDelay = false
        isDucked = false
        resumePending = false
        playbackSpeed = if (musicPlayerFacade.hasCustomPlaybackSpeed()) {
            musicPlayerFacade.getPlaybackSpeed()
        } else {
            1f
        }
        isCrossFading = false
        isNearCrossFadeEnd = false
        pendingCrossFadeMs = -1L
        updateCrossFadeThreshold(musicPlayerFacade.getCrossFadeDuration() * 1000L)
    }

    /**
     * Sends the media-session actions for the queue kind. Only stations leave out skip to
     * previous, and only there can seeking be turned off.
     */
    private fun updatePlaybackActions(isStation: Boolean = false, isPodcast: Boolean = false) {
        // PlaybackStateCompat action flags
        val playbackActions = ArrayList<Long>()
        // Play / pause
        playbackActions.add(512L)
        if (isStation) {
            // Rating, skip to next and, when allowed, seek
            playbackActions.add(128L)
            playbackActions.add(32L)
            if (!musicPlayerFacade.isSeekDisabled()) {
                playbackActions.add(256L)
            }
        } else if (isPodcast) {
            // Seek, skip to previous and skip to next
            playbackActions.add(256L)
            playbackActions.add(16L)
            playbackActions.add(32L)
        } else {
            // Seek, skip to previous, shuffle mode, repeat mode and skip to next
            playbackActions.add(256L)
            playbackActions.add(16L)
            playbackActions.add(2097152L)
            playbackActions.add(262144L)
            playbackActions.add(32L)
        }
        player.setPlaybackActions(playbackActions)
    }

    /**
     * Replaces, rather than adds to, the skip count.
     */
    private fun loadAdCount() {
        if (musicPlayerFacade.supportsAds()) {
            musicPlayerFacade.getTotalAdCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    adCount = it
                }
        }
    }

    /**
     * A disabled cross-fade gives 0. With gapless enabled, anything up to 750 becomes 750: for
     * example 0 gives 750, while 3000 stays 3000.
     */
    private fun updateCrossFadeThreshold(thresholdM: Long) {
        crossFadeThresholdMs = if (musicPlayerFacade.isCrossFadeDisabled()) {
            0L
        } else {
            if (config.isGaplessEnabled() && thresholdM <= 750L) {
                750L
            } else thresholdM
        }
        Logger.log("--------> CrossFade thresholds set to $crossFadeThresholdMs")
    }

    /**
     * Uses 0 as the source part of the id when there is no source.
     */
    private fun sendStakkarMetadata(stakkar: Stakkar) {
        val metadataType = if (stakkar.type == Stakkar.MediaType.VIDEO) {
            MetadataSourceType.VIDEO_STAKKAR
        } else {
            MetadataSourceType.AUDIO_STAKKAR
        }
        player.setMetadata(
            title = "Stakkar",
            type = metadataType,
            sourceId = "${playerSource?.sourceId ?: 0}:${stakkar.id}",
            subtitle = stakkar.publisherName,
            duration = 0L,
            primaryImage = stakkar.bannerImage,
            secondaryImage = listOf(LocalisedString("en", stakkar.publisherImage)),
            clickUrl = stakkar.bannerUrl,
            isAd = false,
            hideDialog = stakkar.hideDialog
        )
    }

    /**
     * Requires a source. The first matching source kind sets the title, and a source of none of
     * these kinds sets no title.
     */
    private fun sendSourceMetadata() {
        val source = playerSource!!
        when {
            source.sourceStation != null ->
                player.setQueueTitle(source.sourceStation!!.name, true)
            source.sourceAlbum != null ->
                player.setQueueTitle(listOf(LocalisedString("en", source.sourceAlbum!!.primaryRelease.name)))
            source.sourceArtist != null ->
                player.setQueueTitle(
                    source.sourceArtist!!.translations
                        ?: listOf(LocalisedString("en", source.sourceArtist!!.name))
                )
            source.sourcePlaylist != null ->
                player.setQueueTitle(source.sourcePlaylist!!.name)
            source.sourceTrack != null ->
                player.setQueueTitle(
                    source.sourceTrack!!.translations
                        ?: listOf(LocalisedString("en", source.sourceTrack!!.name))
                )
            source.sourcePodcast != null ->
                player.setQueueTitle(listOf(LocalisedString("en", source.sourcePodcast!!.title)))
            source.sourceEpisode != null ->
                player.setQueueTitle(listOf(LocalisedString("en", source.sourceEpisode!!.name)))
        }
    }

    /**
     * The primary image always comes from the source. The secondary image follows the
     * useSourceArtwork setting. Without a source, nothing is sent.
     */
    private fun sendTrackMetadata(track: Track) {
        val source = playerSource ?: return
        val images = if (config.useSourceArtwork()) {
            source.sourceImage
        } else {
            listOf(LocalisedString("en", track.image))
        }
        player.setMetadata(
            title = track.name,
            translations = track.translations,
            type = MetadataSourceType.valueOf(source.sourceType),
            sourceId = "${source.sourceId}:${track.id}",
            artists = track.artists,
            duration = (track.duration * 1000).toLong(),
            primaryImage = source.sourceImage,
            secondaryImage = images,
            rating = track.vote,
            hasLyrics = track.hasLyrics,
            isExplicit = track.isExplicit,
            sessionId = currentMediaAsset?.sessionId,
            tempo = track.pluginMetadata
                .firstOrNull { it.type == PluginMetadataType.TEMPO.value }?.value
        )
    }

    /**
     * Without a source, nothing is sent.
     */
    private fun sendEpisodeMetadata(episode: Episode) {
        val ps = playerSource ?: return
        player.setMetadata(
            title = episode.name,
            type = MetadataSourceType.valueOf(ps.sourceType),
            sourceId = "${ps.sourceId}:${episode.id}",
            subtitle = episode.authorString,
            duration = (episode.duration * 1000).toLong(),
            primaryImage = ps.sourceImage,
            secondaryImage = listOf(LocalisedString("en", episode.image)),
            isExplicit = episode.isExplicit
        )
    }

    /**
     * Leaves the current asset in the player but removes the source, so advanceQueue does nothing
     * until resumePlayback or a skip restores it.
     */
    private fun stashAndStop() {
        queueEnded = true
        player.showPlaybackLimitReached()
        // Stash the track source
        pevenSource = playerSource
        playerSource = null
    }

    /**
     * Stops playback first, which also saves state, then cancels every pending request.
     */
    override fun onDestroy() {
        stop()
        streamSubscription?.dispose()
        stationTracksSubscription?.dispose()
        trackExtrasSubscription?.dispose()
    }

    /**
     * Its id is the product id, which isCurrentAsset and preBufferNextTrack compare against.
     */
    class TrackProductMediaAsset(
        val trackProduct: TrackProduct
    ) : MediaAsset(trackProduct.id)

    /**
     * Its id is ad.hashCode(), which onAdLoaded and onAdError compare with the adId they receive.
     */
    class AdMediaAsset(
        val ad: Ad
    ) : MediaAsset(ad.hashCode(), ad.mediaFile)

    class StakkarMediaAsset(
        val stakkar: Stakkar
    ) : MediaAsset(stakkar.id)

    /**
     * The playback surface this controller drives. It loads, plays and pauses media and shows
     * metadata and errors, while its events come back through the controller's public callbacks.
     */
    interface Player {

        fun setVolume(volume: Float)

        fun resume(asset: MediaAsset)

        fun onQueueChanged()

        fun preBuffer(asset: MediaAsset)

        fun setPlaybackParameters(speed: Float, pitch: Float)

        /**
         * A crossFadeDuration of -1 means no fade. playTrack passes the threshold only while
         * cross-fading.
         */
        fun play(asset: MediaAsset, autoPlay: Boolean = true, crossFadeDuration: Long = -1L)

        fun setPosition(position: Long)

        fun setMetadata(
            title: String?,
            translations: List<LocalisedString>? = null,
            type: MetadataSourceType,
            sourceId: String = "",
            subtitle: String? = null,
            artists: List<ArtistInfo>? = null,
            duration: Long = 0L,
            primaryImage: List<LocalisedString>? = null,
            secondaryImage: List<LocalisedString>? = null,
            rating: Rating? = null,
            clickUrl: String? = null,
            isAd: Boolean = false,
            vast: String? = null,
            hideDialog: Boolean = false,
            hasLyrics: Boolean = false,
            nextTitle: String? = null,
            nextTranslations: List<LocalisedString>? = null,
            nextAuthor: String? = null,
            nextArtists: List<ArtistInfo>? = null,
            nextImages: List<LocalisedString>? = null,
            isExplicit: Boolean = false,
            sessionId: String? = null,
            tempo: String? = null
        )

        fun startBuffering()

        fun clearSession()


        fun clearQueue()

        fun setCurrentTrack(trackId: Int, isEpisode: Boolean)

        fun showIdle()

        fun prepareVolume()

        fun prepareAsset()

        fun showStreamError()

        fun pause()

        fun showSkipLimitReached()

        fun onQueueCreated()

        fun setRepeatState(isShuffle: Boolean, repeatMode: Int)

        fun seekTo(position: Long)

        fun stop()

        fun setPlaybackActions(playbackActions: List<Long>)

        fun showPlaybackLimitReached()

        fun showError()

        fun setQueueTitle(title: List<LocalisedString>?, isStation: Boolean = false)

        fun stopAndClear()

        fun onTrackReady(trackId: Int, isEpisode: Boolean)

        fun onTrackFinished()
    }

    /**
     * sendTrackMetadata and sendEpisodeMetadata look these up by the source's sourceType name
     * through valueOf, which throws IllegalArgumentException for a name that matches no constant.
     */
    enum class MetadataSourceType {
        PRESET,
        ARTIST,
        SINGLE_ARTIST,
        TAG,
        USER,
        AD,
        VIDEO_STAKKAR,
        AUDIO_STAKKAR,
        ALBUM,
        ARTIST_SHUFFLE,
        PLAYLIST,
        SONGS,
        VIDEO,
        PODCAST,
        EPISODE
    }
}
