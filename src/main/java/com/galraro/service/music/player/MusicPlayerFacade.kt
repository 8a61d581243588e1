/*
 * Methods returning plain values answer at once. Methods returning Single deliver one result or
 * one error asynchronously through RxJava. Methods typed Single<Any> carry no usable value, so
 * callers can only react to success or failure.
 */
package com.galraro.service.music.player

import com.galraro.data.player.PlayerSource
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.roProductPlaybackInfo
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.TrackExtras
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import com.galraro.service.music.model.TrackQueue.Companion.TrackQueueType
import io.reactivex.rxjava3.core.Single

/**
 * What MusicPlayerController asks of the data layer: streams, station tracks and votes, ads and
 * stakkars, play limits, playback settings and the saved queue and playback info.
 */
interface MusicPlayerFacade {

    fun canPlay(): Boolean

    fun canAutoPlay(): Boolean

    fun isOnline(): Boolean

    fun isOffline(): Boolean

    fun streamTrackProduct(trackProduct: TrackProduct): Single<MediaAsset>

    fun streamStakkar(stakkar: Stakkar): Single<MediaAsset>

    fun loadStakkar(stakkarId: Int): Single<Stakkar>

    fun loadReleaseTracks(releaseId: Int): Single<List<Track>>

    /**
     * An optional seed string goes along with the station. enqueueStationTracks below takes the
     * station alone.
     */
    fun enqueueStation(station: Station, seed: String?): Single<List<Track>>

    fun enqueueStationTracks(station: Station): Single<List<Track>>

    /**
     * Either neighbouring track may be null. The refresh flag is passed through with them.
     */
    fun enqueueTrackExtras(
        source: PlayerSource,
        next: TrackProduct?,
        current: TrackProduct?,
        refresh: Boolean
    ): Single<TrackExtras>

    /**
     * This and clearExtrasRefresh read and reset the same refresh requirement.
     */
    fun isExtrasRefreshRequired(): Boolean

    fun clearExtrasRefresh()

    /**
     * This and the two voting calls below take the same station and track pair.
     */
    fun likeTrack(station: Station, track: Track): Single<Any>

    fun dislikeTrack(station: Station, track: Track): Single<Any>

    fun removeVote(station: Station, track: Track): Single<Any>

    fun supportsAds(): Boolean

    fun getTotalAdCount(): Single<Int>

    fun checkAdCount(): Single<Int>

    fun consumeAd(): Single<Any>

    fun hasPlayLimit(): Boolean

    fun getRemainingPlays(): Single<Int>

    fun getPlayerState(): Int

    fun isSeekDisabled(): Boolean

    fun keepAlbumOrder(): Boolean

    fun hasCustomPlaybackSpeed(): Boolean

    fun getPlaybackSpeed(): Float

    fun setPlaybackSpeed(speed: Float)

    fun isCrossFadeDisabled(): Boolean

    fun getCrossFadeDuration(): Int

    fun getProductPlaybackInfo(source: PlayerSource): Single<roProductPlaybackInfo>

    /**
     * Stores a track product id and a progress value for the given source. getProductPlaybackInfo
     * reads info for that source, and clearProductPlaybackInfo removes it.
     */
    fun saveProductPlaybackInfo(source: PlayerSource, trackProductId: Int, progress: Long): Single<Any>

    fun clearProductPlaybackInfo(source: PlayerSource): Single<Any>

    /**
     * The arguments match the fields of SavedTrackQueue: tracks, queue type, last index and
     * position.
     */
    fun saveQueue(tracks: List<TrackProduct>, queueType: TrackQueueType, index: Int, position: Long): Single<Any>

    fun clearSavedQueue(): Single<Any>
}
