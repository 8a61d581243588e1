package app.adapter

import android.support.v4.media.session.PlaybackStateCompat
import app.data.repository.AdRepository
import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.StationService
import app.data.repository.StreamService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.ad.model.AdSourceType
import com.galraro.data.player.PlayerSource
import com.galraro.data.podcast.model.Episode
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.roProductPlaybackInfo
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.TrackExtras
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.ad.model.AdProvider
import com.galraro.service.music.model.TrackQueue.Companion.TrackQueueType
import com.galraro.service.music.player.MusicPlayerFacade
import io.reactivex.rxjava3.core.Single
import java.util.UUID

/**
 * What the music player needs from the data layer: stream locations (a downloaded or cached file
 * first, else the server's stream for this device), station tracks, votes and extras (ads and
 * stakkars), the play limit, skip credits, the playback settings and the saved queue and
 * per-product playback position.
 *
 * Skips: when the user's settings limit skips, the settings also give how many skips
 * (skipLimit) a period (skipLimitPeriod, ms) allows; every skip is stored with its time and gives
 * its credit back once it is older than the period.
 */
class PlayerGateway(
    private val streamRepository: StreamService,
    private val authenticationTokenRepository: AuthRepository,
    private val stationRepository: StationService,
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val realmRepository: LocalDataStore,
    private val albumRepository: AlbumRepository,
    private val trackRepository: TrackRepository,
    private val cacheRepository: DownloadRepository,
    private val settingRepository: PlayerControls,
    private val adRepository: AdRepository,
    private val config: AppConfig,
    private val analytics: Analytics
) : MusicPlayerFacade {

    /** Set by a skip: the next extras request tells the server the track was skipped. */
    private var extrasRefreshRequired = false

    /** The tag of the station being played, which its later track and extras requests keep. */
    private var stationTag: String? = null

    // A signed-in session (a token) is needed to play anything
    override fun canPlay(): Boolean = authenticationTokenRepository.getToken() != null

    override fun canAutoPlay(): Boolean = deviceRepository.isAutoPlay()

    override fun isOnline(): Boolean = !settingRepository.isOffline()

    override fun isOffline(): Boolean = settingRepository.isOffline()

    /**
     * A downloaded or cached copy is played from its file. Otherwise the server gives the stream
     * location for this device and a new session id; the stream is cached under the track's cache
     * path while it plays.
     */
    override fun streamTrackProduct(trackProduct: TrackProduct): Single<MediaAsset> {
        val isEpisode = trackProduct is Episode
        val sessionId = UUID.randomUUID().toString()
        val location = cacheRepository.getLocationIfExist(trackProduct.id, isEpisode)
        if (location != null) {
            return Single.just(MediaAsset(trackProduct.id, location, sessionId = sessionId))
        }
        val streamType = if (isEpisode) StreamType.Podcast else StreamType.Music
        val streamProvider = userRepository.settings?.streamProvider ?: StreamProvider.TUNED
        return userRepository.getCurrentUser().flatMap { user ->
            val deviceId = DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!
            streamRepository.getStreamLocation(deviceId, trackProduct.id, sessionId, streamType, streamProvider)
        }.map {
            it.cachePath = cacheRepository.getLocalUrl(trackProduct.id, isEpisode)
            it
        }
    }

    override fun streamStakkar(stakkar: Stakkar): Single<MediaAsset> = streamRepository.get(stakkar.id)

    override fun loadStakkar(stakkarId: Int): Single<Stakkar> = stationRepository.getStakkar(stakkarId)

    /**
     * Offline, the release and its tracks come from the downloads; online, from the catalogue.
     */
    override fun loadReleaseTracks(releaseId: Int): Single<List<Track>> =
        if (isOffline()) {
            realmRepository.getRelease(releaseId).flatMap { realmRepository.getTracks(it.trackIds) }
        } else {
            albumRepository.getAlbumTracks(releaseId, TrackRequestType.AUDIO)
        }

    override fun enqueueStation(station: Station, seed: String?): Single<List<Track>> {
        stationTag = seed
        return stationRepository.getStationTracksTagContext(station.id, seed)
    }

    override fun enqueueStationTracks(station: Station): Single<List<Track>> =
        stationRepository.getStationTracksTagContext(station.id, stationTag)

    /**
     * A station asks its server for the ads and stakkars around the next track. Other sources get
     * one ad of their source type, placed before the next track.
     */
    override fun enqueueTrackExtras(
        source: PlayerSource,
        next: TrackProduct?,
        current: TrackProduct?,
        refresh: Boolean
    ): Single<TrackExtras> {
        val nextTrack = next ?: return Single.error(IllegalStateException("No next track"))
        val station = source.sourceStation
        return if (station != null) {
            stationRepository.getTrackExtras(
                station.id, nextTrack.id, current?.id, nextTrack.id, refresh, AdProvider.TUNED, stationTag ?: ""
            )
        } else {
            val adSourceType = when {
                source.sourcePlaylist != null -> AdSourceType.PLAYLIST
                source.sourceAlbum != null -> AdSourceType.ALBUM
                else -> AdSourceType.NONE
            }
            adRepository.loadAd(source.sourceType, adSourceType, nextTrack.id)
                .map { TrackExtras(listOf(it), emptyList()) }
        }
    }

    override fun isExtrasRefreshRequired(): Boolean = extrasRefreshRequired

    override fun clearExtrasRefresh() {
        extrasRefreshRequired = false
    }

    override fun likeTrack(station: Station, track: Track): Single<Any> =
        stationRepository.rateTrack(station.id, track.id, Rating.LIKED).map { it }

    override fun dislikeTrack(station: Station, track: Track): Single<Any> =
        stationRepository.rateTrack(station.id, track.id, Rating.DISLIKED).map { it }

    override fun removeVote(station: Station, track: Track): Single<Any> =
        stationRepository.deleteVote(station.id, track.id).map { it }

    // Skips are limited ("ads" here are the skip credits) only when the user's settings say so
    override fun supportsAds(): Boolean = userRepository.settings?.limitSkips ?: false

    /**
     * The skip credits left: the limit less the stored skips, once the skips that left the period
     * are dropped (so a later checkAdCount does not give their credits back a second time).
     */
    override fun getTotalAdCount(): Single<Int> =
        checkAdCount().flatMap { realmRepository.getSkipTimestamps() }
            .map { skips -> (userRepository.settings?.skipLimit ?: 0) - skips.size }

    /** The skip credits given back since the last check: the skips that left the period. */
    override fun checkAdCount(): Single<Int> =
        realmRepository.removeExpiredSkips(System.currentTimeMillis() - (userRepository.settings?.skipLimitPeriod ?: 0L))

    /** Uses one skip credit. */
    override fun consumeAd(): Single<Any> =
        realmRepository.saveSkip(System.currentTimeMillis()).doOnSuccess { extrasRefreshRequired = true }

    override fun hasPlayLimit(): Boolean = streamRepository.getStreamLimit()?.hasPlayLimit ?: false

    /**
     * Asks the server; without an answer the last known count is used.
     */
    override fun getRemainingPlays(): Single<Int> =
        streamRepository.getPlaysRemaining()
            .map { it.playsRemaining ?: 0 }
            .onErrorReturn { streamRepository.getStreamLimit()?.playsRemaining ?: 0 }

    override fun getPlayerState(): Int =
        if (settingRepository.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED

    // Seeking in a station needs the sequential playback right
    override fun isSeekDisabled(): Boolean =
        !(authenticationTokenRepository.getToken()?.hasSequentialPlaybackRight ?: false)

    // Without the album shuffle right an album plays in its order
    override fun keepAlbumOrder(): Boolean =
        !(authenticationTokenRepository.getToken()?.hasAlbumShuffleRight ?: false)

    override fun hasCustomPlaybackSpeed(): Boolean = settingRepository.getSpeed() != 1f

    override fun getPlaybackSpeed(): Float = settingRepository.getSpeed()

    override fun setPlaybackSpeed(speed: Float) = settingRepository.setSpeed(speed)

    override fun isCrossFadeDisabled(): Boolean = !config.isCrossFadeEnabled()

    /**
     * A new queue starts without a cross fade; the player settings change it for the session
     * through the service's action_adjust_cross_fade.
     */
    override fun getCrossFadeDuration(): Int = 0

    override fun getProductPlaybackInfo(source: PlayerSource): Single<roProductPlaybackInfo> =
        realmRepository.getProductPlaybackInfo(source.sourceId, source.sourceType)

    override fun saveProductPlaybackInfo(source: PlayerSource, trackProductId: Int, progress: Long): Single<Any> =
        realmRepository.saveProductPlaybackInfo(source.sourceId, source.sourceType, trackProductId, progress)

    override fun clearProductPlaybackInfo(source: PlayerSource): Single<Any> =
        realmRepository.removeProductPlaybackInfo(source.sourceId, source.sourceType)

    override fun saveQueue(tracks: List<TrackProduct>, queueType: TrackQueueType, index: Int, position: Long): Single<Any> =
        realmRepository.saveTrackQueue(tracks, queueType, index, position)

    override fun clearSavedQueue(): Single<Any> = realmRepository.clearTrackQueue()
}
