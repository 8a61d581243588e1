/*
 * Turns player position reports into playback-state events, local history records and analytics
 * calls for tracks, episodes and live shows. Four per-session maps record which milestones (start,
 * five seconds, thirty seconds, near end) have been handled, so each fires at most once per
 * session id until removeSession or clearSessions drops it. Every event goes through
 * putPlaybackState, which sends it to the stream service when online, then uploads and clears any
 * states stored while offline. When offline or when sending fails, the state is saved locally
 * instead. The remaining methods pass player settings through to PlayerControls.
 */
package app.playback

import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PodcastService
import app.data.repository.StreamService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import com.galraro.data.player.PlayerSource
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.common.util.DeviceIdUtils
import com.galraro.common.util.valueForLanguage
import com.galraro.data.live.model.LiveShow
import com.galraro.data.podcast.model.Episode
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.request.LivePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.track.model.Track
import com.galraro.data.user.PlayCountProductType
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

class PlaybackUseCase(
    val streamRepository: StreamService,
    val userRepository: UserRepository,
    val deviceRepository: DeviceRepository,
    private val trackRepository: TrackRepository,
    private val podcastRepository: PodcastService,
    val realmRepository: LocalDataStore,
    private val cacheRepository: DownloadRepository,
    val settingRepository: PlayerControls,
    val analytics: Analytics
) {

    /**
     * Milestone maps keyed by session id: true means that milestone was already handled. A missing
     * key reads as null, and the checks below test `!= true`, so a session works even if
     * addSession was never called.
     */
    private var startSessions: MutableMap<String, Boolean> = mutableMapOf()
    private var fiveSecondSessions: MutableMap<String, Boolean> = mutableMapOf()
    private var thirtySecondSessions: MutableMap<String, Boolean> = mutableMapOf()
    private var nearEndSessions: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Handles at most one milestone per call, checked in the order start, five seconds, thirty
     * seconds, near end. With a first report at 12000 ms (12 s), this call sends only START; the
     * next report sends the five-second PROGRESS, and the thirty-second one waits until 30 s is
     * reached.
     */
    fun logTrackPlayback(
        source: PlayerSource,
        trackProduct: TrackProduct,
        position: Long,
        sessionId: String?,
        playbackSpeed: Float = 1.0f
    ): Single<Any> {
        return userRepository.getCurrentUser().flatMap { user ->

            // position is given in milliseconds
            val elapsedSeconds = position / 1000

            // Start fires on the first report past one second, records the source type and sends
            // START, then stores the track or episode in local history.
            if (elapsedSeconds > 0 && startSessions[sessionId!!] != true) {
                Logger.logMessage("PlaybackUseCase -> logTrackPlay start SessionId:$sessionId")
                analytics.logTrackStart(source, sessionId)
                startSessions[sessionId] = true

                recordSourceType(source)

                return@flatMap putPlaybackState(
                    getDeviceIndex(user),
                    source,
                    trackProduct,
                    sessionId,
                    PlaybackAction.START
                ).flatMap {
                    when (trackProduct) {
                        is Track -> cacheTrack(trackProduct)
                        is Episode -> cacheEpisode(trackProduct)
                        else -> Single.just(Any())
                    }
                }
            } else if (elapsedSeconds >= 5 && fiveSecondSessions[sessionId!!] != true) {
                Logger.logMessage("PlaybackUseCase -> logTrackPlay 5Sec SessionId:$sessionId")
                fiveSecondSessions[sessionId] = true

                return@flatMap putPlaybackState(
                    getDeviceIndex(user),
                    source,
                    trackProduct,
                    sessionId,
                    PlaybackAction.PROGRESS,
                    5
                )
            } else if (elapsedSeconds >= 30 && thirtySecondSessions[sessionId!!] != true) {
                Logger.logMessage("PlaybackUseCase -> logTrackPlay 30Sec SessionId:$sessionId")
                thirtySecondSessions[sessionId] = true

                analytics.logTrackPlayed(source, trackProduct)

                settingRepository.resetPlayer()

                return@flatMap putPlaybackState(
                    getDeviceIndex(user),
                    source,
                    trackProduct,
                    sessionId,
                    PlaybackAction.PROGRESS,
                    30
                ).flatMap { refreshPlaybackHistory() }
            } else if (
                ((trackProduct.duration * playbackSpeed) - elapsedSeconds) <= 20 && nearEndSessions[sessionId!!] != true
            ) {

                nearEndSessions[sessionId] = true
                return@flatMap Single.just(true)
            } else {
                return@flatMap Single.just(Any())
            }
        }
    }

    /**
     * Sends a SKIP state carrying how many seconds were played.
     */
    fun logTrackSkip(
        source: PlayerSource,
        trackProduct: TrackProduct,
        position: Long,
        sessionId: String?
    ): Single<Any> {
        Logger.logMessage("PlaybackUseCase -> logTrackSkip SessionId:$sessionId")
        // position is given in milliseconds
        val elapsedSeconds = position / 1000
        // A position beyond the item's duration is ignored, and the session is kept.
        return if (elapsedSeconds > trackProduct.duration) {
            Single.just(Any())
        } else {
            removeSession(sessionId)

            userRepository.getCurrentUser().flatMap {
                return@flatMap putPlaybackState(
                    getDeviceIndex(it),
                    source,
                    trackProduct,
                    sessionId,
                    PlaybackAction.SKIP,
                    elapsedSeconds
                )
            }
        }
    }

    /**
     * Sends END with the full duration as the time, and for episodes also stores when the episode
     * finished. The analytics session and milestone flags are dropped first, so later reports with
     * this id start over.
     */
    fun logTrackFinish(
        source: PlayerSource,
        trackProduct: TrackProduct,
        sessionId: String?
    ): Single<Any> {
        Logger.logMessage("PlaybackUseCase -> logTrackFinish SessionId:$sessionId")
        analytics.endSession(sessionId)
        removeSession(sessionId)

        return userRepository.getCurrentUser().flatMap { user ->
            putPlaybackState(
                getDeviceIndex(user),
                source,
                trackProduct,
                sessionId,
                PlaybackAction.END,
                trackProduct.duration
            ).flatMap {
                if (trackProduct is Episode) {
                    realmRepository.saveEpisodeFinish(trackProduct.id, System.currentTimeMillis())
                } else {
                    Single.just(Any())
                }
            }
        }
    }

    /**
     * Builds a live-show state with the English name (empty if missing) and a timestamp in
     * seconds. Only a position of exactly 0 counts as START; anything else is PROGRESS.
     */
    fun logLivePlayback(liveShow: LiveShow, position: Long, sessionId: String?): Single<Any> {
        val requestObj = LivePlaybackState(
            liveShow.id,
            liveShow.name.valueForLanguage("en") ?: "",
            (if (position == 0L) PlaybackAction.START else PlaybackAction.PROGRESS).action,
            System.currentTimeMillis() / 1000,
            "LiveVideo",
            liveShow.parentId,
            "Stream",
            sessionId
        )

        return userRepository.getCurrentUser().flatMap { user ->

            val currentDeviceIndex = getDeviceIndex(user)
            streamRepository.updateLivePlayback(currentDeviceIndex, requestObj)
        }
    }

    /**
     * Finds this device's index among the user's registered devices by matching the device id from
     * the device repository.
     */
    private fun getDeviceIndex(user: User): Int {
        return DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!
    }

    /**
     * Builds one PlaybackState and either stores it locally or sends it, flushing earlier offline
     * states after a successful send. Completes with an Any when sending fails, because the state
     * is then saved locally.
     */
    private fun putPlaybackState(
        deviceIndex: Int,
        source: PlayerSource,
        track: TrackProduct,
        sessionId: String?,
        action: PlaybackAction,
        time: Long = 0
    ): Single<Any> {

        // The episode flag is passed so the download lookup can tell episodes from tracks.
        val accessType = if (cacheRepository.isDownloaded(track.id, track is Episode)) {
            "Download"
        } else {
            "Stream"
        }

        // The first non-null source field wins, so a source with both a station and an album is
        // reported as "Station". With none set, the play is reported as coming from the queue.
        val sourceType = when {
            source.sourceStation != null -> "Station"
            source.sourceArtist != null -> "Artist"
            source.sourceAlbum != null -> "Album"
            source.sourcePlaylist != null -> "Playlist"
            source.sourcePodcast != null -> "Podcast"
            else -> "Queue"
        }

        val playbackRequest = PlaybackState(
            track.id,
            action.action,
            accessType,
            time,
            sourceType,
            if (source.sourceId == -22) track.id else source.sourceId,
            sessionId
        )

        return if (settingRepository.isOffline()) {
            realmRepository.savePlaybackState(playbackRequest, System.currentTimeMillis())
        } else {
            streamRepository.logPlay(deviceIndex, playbackRequest)
                .flatMap {
                    // send the states stored while offline, then clear them
                    realmRepository.getOfflinePlaybackStates().flatMap { offlineItems ->
                        if (offlineItems.isNotEmpty()) {

                            // The user is fetched again here so the offline batch goes out under
                            // the current device index.
                            userRepository.getCurrentUser().flatMap { user ->

                                val currentDeviceIndex = getDeviceIndex(user)

                                streamRepository.updateOfflinePlayback(
                                    currentDeviceIndex,
                                    offlineItems
                                )

                            }.flatMap { realmRepository.clearPlaybackStates() }
                        } else {
                            Single.just(Any())
                        }
                    }.onErrorResumeNext { Single.just(Any()) }
                }
                // keep the state locally when it could not be sent
                .onErrorResumeNext {
                    realmRepository.savePlaybackState(
                        playbackRequest,
                        System.currentTimeMillis()
                    )
                }
        }
    }

    /**
     * Saves the episode itself and then a history entry stamped with the current time. The history
     * entry is written only after the save succeeds.
     */
    fun cacheEpisode(episode: Episode): Single<Any> {
        return realmRepository.saveEpisodes(listOf(episode))
            .flatMap { realmRepository.saveEpisodeHistory(episode.id, System.currentTimeMillis()) }
    }

    fun cacheTrack(track: Track): Single<Any> {
        return realmRepository.saveTrack(track)
            .flatMap { realmRepository.saveTrackHistory(track.id, System.currentTimeMillis()) }
    }

    fun refreshPlaybackHistory(): Single<Any> {
        return realmRepository.refreshHistory(System.currentTimeMillis())
    }

    /**
     * Uses the same source priority as putPlaybackState. When no source field is set, it returns
     * without updating the user.
     */
    private fun recordSourceType(source: PlayerSource) {

        val type = when {
            source.sourceStation != null -> PlayCountProductType.STATION
            source.sourceArtist != null -> PlayCountProductType.ARTIST
            source.sourceAlbum != null -> PlayCountProductType.ALBUM
            source.sourcePlaylist != null -> PlayCountProductType.PLAYLIST
            source.sourcePodcast != null -> PlayCountProductType.PODCAST
            else -> return
        }

        userRepository.setUser(type)
    }

    /**
     * Creates or fetches the local product record for the source, then appends a history entry for
     * it. A source with no station, artist, album, playlist or podcast completes at once without
     * touching storage.
     */
    fun createProductForSource(source: PlayerSource): Single<Any> {

        val type = when {
            source.sourceStation != null -> ProductType.STATION.value
            source.sourceArtist != null -> ProductType.ARTIST.value
            source.sourceAlbum != null -> ProductType.ALBUM.value
            source.sourcePlaylist != null -> ProductType.PLAYLIST.value
            source.sourcePodcast != null -> ProductType.PODCAST.value
            else -> return Single.just(Any())
        }

        return realmRepository.getOrCreateProduct(
            source.sourceId,
            type,
            System.currentTimeMillis()
        ).flatMap {
            realmRepository.addProductHistory(
                source.sourceId,
                type,
                System.currentTimeMillis()
            )
        }
    }

    fun setRepeatMode(repeatMode: Int, setVolume: Boolean = false) {
        if (setVolume) {
            settingRepository.setVolume(repeatMode)
        } else {
            settingRepository.setRepeatMode(repeatMode)
        }
    }

    fun setShuffle(shuffleMode: Boolean, setMuted: Boolean = false) {
        if (setMuted) {
            settingRepository.setMuted(shuffleMode)
        } else {
            settingRepository.setSeeking(shuffleMode)
        }
    }

    /**
     * Seeds all four milestone flags as not yet handled; a null id is ignored.
     */
    fun addSession(sessionId: String?) {
        if (sessionId != null) {
            startSessions[sessionId] = false
            fiveSecondSessions[sessionId] = false
            thirtySecondSessions[sessionId] = false
            nearEndSessions[sessionId] = false
        }
    }

    /**
     * Drops every milestone flag for the session, so a later report with the same id starts again
     * from START.
     */
    fun removeSession(sessionId: String?) {
        if (sessionId != null) {
            startSessions.remove(sessionId)
            fiveSecondSessions.remove(sessionId)
            thirtySecondSessions.remove(sessionId)
            nearEndSessions.remove(sessionId)
        }
    }

    /**
     * Forgets every session at once, so milestones for any session id can fire again.
     */
    fun clearSessions() {
        startSessions.clear()
        fiveSecondSessions.clear()
        thirtySecondSessions.clear()
        nearEndSessions.clear()
    }

    fun isShuffle(returnMuted: Boolean = false): Boolean {
        return if (returnMuted) {
            settingRepository.isPlaying()
        } else {
            settingRepository.isLoading()
        }
    }

    fun getRepeatMode(returnVolume: Boolean = false): Int {
        return if (returnVolume) {
            settingRepository.getBufferLevel()
        } else {
            settingRepository.getRepeatMode()
        }
    }
}
