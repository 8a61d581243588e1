package app.track.playback

import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * Lookups by track id; isOnline and hasNext answer directly.
 */
interface TrackRepository {
    fun loadTrack(trackId: Int): x<Track>
    fun observeState(trackId: Int): x<Any>
    fun isOnline(): Boolean
    fun loadMediaAsset(track: Track): x<MediaAsset>
    fun observeDownloaded(trackId: Int): x<Boolean>
    fun hasNext(): Boolean
}
