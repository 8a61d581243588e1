/*
 * Rx-based track access: loading tracks and media assets, observing state and download status,
 * plus online and next-track checks.
 */
package app.track.playback

import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface TrackRepository {
    fun loadTrack(trackId: Int): Single<Track>
    fun observeState(trackId: Int): Single<Any>
    fun isOnline(): Boolean
    fun loadMediaAsset(track: Track): Single<MediaAsset>
    fun observeDownloaded(trackId: Int): Single<Boolean>
    fun hasNext(): Boolean
}
