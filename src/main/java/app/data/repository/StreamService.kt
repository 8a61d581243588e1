package app.data.repository

import com.galraro.data.station.model.request.LivePlaybackState
import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.stream.model.PlayLimit
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import i.a.b.b.x
import l.h0
import retrofit2.Response

interface StreamService {

    /**
     * Returned wrapped in x, while streamLimit is a plain value.
     */
    val playsRemaining: x<PlayLimit>

    val streamLimit: PlayLimit

    fun updateLivePlayback(streamId: Int, state: LivePlaybackState): x<Any>

    fun updateOfflinePlayback(streamId: Int, updates: List<OfflinePlaybackState>): x<Any>

    /**
     * Returns the full Retrofit Response, so the caller can read the status code and headers.
     */
    fun downloadSample(url: String): x<Response<h0>>

    fun updatePlayback(streamId: Int, state: PlaybackState): x<Any>

    fun get(streamId: Int): x<MediaAsset>

    fun startStream(productId: Int, trackIds: List<Int>, streamType: StreamType): x<Any>

    /**
     * Needs the track, the product id and type, the stream type and the provider.
     */
    fun getMediaAsset(trackId: Int, productId: Int, productType: String, streamType: StreamType, streamProvider: StreamProvider): x<MediaAsset>
}
