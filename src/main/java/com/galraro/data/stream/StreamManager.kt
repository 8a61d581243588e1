/*
 * Fetches stream locations, play limits and sample downloads, and reports plays to the server
 * through a Retrofit interface built in the constructor. Each public method forwards to one
 * StreamApi call and returns its Single, so nothing is sent until the caller subscribes. Location
 * strings come back bare, and the small mapper classes wrap them into MediaAsset. Play limits are
 * the one piece of local state: getPlaysRemaining writes them to preferences on success, and
 * getStreamLimit reads that copy back without a network call.
 */
package com.galraro.data.stream

import android.content.Context
import app.data.repository.StreamService
import secureprefs.SecurePreferencesFactory
import com.galraro.data.station.model.request.LivePlaybackState
import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.stream.model.PlayLimit
import com.galraro.data.stream.model.PlayToken
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

class StreamManager(context: Context, retrofit: Retrofit) : StreamService {

    private val api: StreamApi = retrofit.create(StreamApi::class.java)
    /**
     * Holds the last play limit as JSON under "play_limit"; it stays empty until getPlaysRemaining
     * has succeeded once with a count.
     */
    private val preferences = SecurePreferencesFactory(context).create("_stream_preferences")

    /**
     * Wraps a track location with the track id and the session id that was also sent as the
     * request header.
     */
    private class SessionAssetMapper constructor(private val id: Int, private val sessionId: String) : Function<String, MediaAsset> {
        override fun apply(location: String): MediaAsset {
            return MediaAsset(id, location, sessionId = sessionId)
        }
    }

    /**
     * Does the same wrapping for stakkar locations, which carry no session, so sessionId stays
     * null.
     */
    private class StakkarAssetMapper constructor(private val id: Int) : Function<String, MediaAsset> {
        override fun apply(location: String): MediaAsset {
            return MediaAsset(id, location)
        }
    }

    private interface StreamApi {
        @POST("plays/{deviceId}/download")
        fun logDownload(@Path("deviceId") deviceId: Int, @Query("streamType") streamType: StreamType, @Body trackProductIds: List<Int>): Single<Any>

        @POST("plays/{deviceId}")
        fun logPlay(@Path("deviceId") deviceId: Int, @Body playbackState: PlaybackState): Single<Any>

        @POST("plays/{deviceId}/live-video")
        fun logLivePlay(@Path("deviceId") deviceId: Int, @Body livePlaybackState: LivePlaybackState): Single<Any>

        @POST("plays/{deviceId}/offline")
        fun logOfflinePlay(@Path("deviceId") deviceId: Int, @Body offlinePlaybackStates: List<OfflinePlaybackState>): Single<Any>

        @POST("plays/{deviceId}/{id}/stream")
        fun streamLocation(@Header("session_id") session: String, @Path("deviceId") deviceId: Int, @Path("id") id: Int, @Query("streamType") streamType: String, @Query("streamProvider") streamProvider: String): Single<String>

        @POST("plays/{deviceId}/{id}/token")
        fun playToken(@Path("deviceId") deviceId: Int, @Path("id") id: Int): Single<PlayToken>

        @GET("stakkars/{id}/streamlocation")
        fun stakkarStreamLocation(@Path("id") stakkarId: Int): Single<String>

        @GET("plays/remaining")
        fun getPlaysRemaining(): Single<PlayLimit>

        /**
         * Takes a full URL that replaces the base URL; wrapping the body in Response lets callers
         * read the HTTP status and headers themselves.
         */
        @GET
        fun downloadSample(@Url url: String): Single<Response<ResponseBody>>
    }

    override fun logDownload(deviceId: Int, trackProductIds: List<Int>, type: StreamType): Single<Any> {
        // The interface takes the stream type before the id list, so the arguments are reordered
        // here.
        return api.logDownload(deviceId, type, trackProductIds)
    }

    override fun logPlay(deviceId: Int, playbackState: PlaybackState): Single<Any> {
        return api.logPlay(deviceId, playbackState)
    }

    override fun getStreamLocation(deviceId: Int, trackId: Int, sessionId: String, streamType: StreamType, streamProvider: StreamProvider): Single<MediaAsset> {
        // Enum names go out as query values, so StreamProvider.TUNED is sent as TUNED, not as the
        // Gson name Tuned.
        return api.streamLocation(sessionId, deviceId, trackId, streamType.name, streamProvider.name).map(SessionAssetMapper(trackId, sessionId))
    }

    override fun getStreamLimit(): PlayLimit? {
        // Returns null when nothing is cached; the parsed object keeps the cachedTimeStamp saved
        // with it, so callers can judge its age.
        return preferences.getString("play_limit")?.let { preferences.gson.fromJson(it, PlayLimit::class.java) }
    }

    override fun downloadSample(sampleUrl: String): Single<Response<ResponseBody>> {
        return api.downloadSample(sampleUrl)
    }

    override fun updateLivePlayback(deviceId: Int, livePlaybackState: LivePlaybackState): Single<Any> {
        return api.logLivePlay(deviceId, livePlaybackState)
    }

    override fun updateOfflinePlayback(deviceId: Int, offlinePlaybackStates: List<OfflinePlaybackState>): Single<Any> {
        return api.logOfflinePlay(deviceId, offlinePlaybackStates)
    }

    override fun get(stakkarId: Int): Single<MediaAsset> {
        return api.stakkarStreamLocation(stakkarId).map(StakkarAssetMapper(stakkarId))
    }

    override fun getPlaysRemaining(): Single<PlayLimit> {
        return api.getPlaysRemaining().doOnSuccess {
            // Only limits that report a remaining count are cached
            if (it.playsRemaining != null) {
                // Stamped before serializing so the time is stored in the JSON and comes back
                // through getStreamLimit; a limit without a count leaves any earlier cached one in
                // place.
                it.cachedTimeStamp = System.currentTimeMillis()
                preferences.putString("play_limit", preferences.gson.toJson(it))
            }
        }
    }
}
