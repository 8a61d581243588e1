/*
 * Declares the streaming calls: play limits, playback-state reports for live and offline play,
 * play and download logging, and fetching a MediaAsset by stream id or by stream location.
 * downloadSample returns the Retrofit Response<ResponseBody>, so the caller gets the status and
 * raw body and must close that body.
 */
package app.data.repository

import com.galraro.data.station.model.request.LivePlaybackState
import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.stream.model.PlayLimit
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Response

interface StreamService {

    /**
     * Returned wrapped in a Single, while getStreamLimit gives a plain value.
     */
    fun getPlaysRemaining(): Single<PlayLimit>

    fun getStreamLimit(): PlayLimit?

    fun updateLivePlayback(streamId: Int, state: LivePlaybackState): Single<Any>

    /**
     * Takes a list of OfflinePlaybackState, so several states go in one call, while
     * updateLivePlayback takes a single LivePlaybackState.
     */
    fun updateOfflinePlayback(streamId: Int, updates: List<OfflinePlaybackState>): Single<Any>

    fun downloadSample(url: String): Single<Response<ResponseBody>>

    fun logPlay(deviceId: Int, playbackState: PlaybackState): Single<Any>

    fun get(streamId: Int): Single<MediaAsset>

    fun logDownload(deviceId: Int, trackProductIds: List<Int>, type: StreamType): Single<Any>

    /**
     * Needs the device, the track, the session, the stream type and the provider.
     */
    fun getStreamLocation(deviceId: Int, trackId: Int, sessionId: String, streamType: StreamType, streamProvider: StreamProvider): Single<MediaAsset>
}
