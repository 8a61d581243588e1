/*
 * Serves track data for the TrackRepository contract by sending each call to one of two Retrofit
 * interfaces. Track details, play counts, lyrics and ID validation go through the metadata
 * Retrofit, while the favourites collection and the per-track context go through the services
 * Retrofit. Wrapped responses are unwrapped by small RxJava Function objects that each pull out a
 * single field. Favouriting and unfavouriting also send a count-update broadcast through the
 * application context, but only once the request succeeds. Nothing is cached, and each call
 * returns a new Single.
 */
package com.galraro.data.track

import android.content.Context
import android.content.Intent

import app.data.repository.TrackRepository

import com.galraro.common.util.addExtras
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.track.model.response.RawLyricString
import com.galraro.data.track.model.response.TrackContext
import com.galraro.data.track.model.response.TrackPlayCounts
import com.galraro.data.util.PagedResults
import com.galraro.presentation.main.view.ContentType

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * appContext is used only to send broadcasts, and each Retrofit builds one of the interfaces
 * below, whose relative paths resolve against that Retrofit's base URL.
 */
class TrackManager(val appContext: Context,
                   servicesRetrofit: Retrofit,
                   metadataRetrofit: Retrofit) : TrackRepository {

    /**
     * Both proxies are built once, at construction, and each method on them returns a Single whose
     * request runs when it is subscribed.
     */
    private val metadataApi: TrackMetadataApi = metadataRetrofit.create(TrackMetadataApi::class.java)
    private val serviceApi: TrackServiceApi = servicesRetrofit.create(TrackServiceApi::class.java)

    override fun get(trackId: Int): Single<Track> {
        return metadataApi.get(trackId)
    }

    /**
     * offset and limit pass straight through as the offset and count query parameters, and
     * ResultsMapper then drops the paging total, so callers get only the page's list.
     */
    override fun getTracks(offset: Int, limit: Int,
                           type: TrackRequestType): Single<List<Track>> {
        return serviceApi.favourited(offset,
                                     limit,
                                     type.value).map(ResultsMapper)
    }

    /**
     * The count comes from the total field of the paging envelope for the AUDIO type, not from the
     * size of the returned list.
     */
    override fun getFavouriteTrackCount(): Single<Int> {
        // Only the total is needed, so a single item is requested
        return serviceApi.favourited(1, 1, TrackRequestType.AUDIO.value)
                .map(AudioTotalMapper)
    }

    override fun getFavouriteVideoCount(): Single<Int> {
        // Only the total is needed, so a single item is requested
        return serviceApi.favourited(1, 1, TrackRequestType.VIDEO.value)
                .map(VideoTotalMapper)
    }

    override fun getRawLyric(trackId: Int): Single<RawLyricString> {
        return metadataApi.getLyrics(trackId)
    }

    /**
     * The IDs are sent as the JSON body, and the ID list the service returns is passed through
     * unchanged.
     */
    override fun validateTracks(ids: List<Int>): Single<List<Int>> {
        return metadataApi.validateTracks(ids)
    }

    /**
     * The favourite state comes from the per-track context endpoint on the services API, not from
     * the Track model.
     */
    override fun isFavourited(trackId: Int): Single<Boolean> {
        return serviceApi.userContext(trackId).map(FavouritedFlagMapper)
    }

    /**
     * The result is the globalTotal field of the track's counts response.
     */
    override fun getVotes(trackId: Int): Single<Int> {
        return metadataApi.getTrackPlayCounts(trackId)
                .map(PlayCountsTotalMapper)
    }

    /**
     * The broadcast runs in doOnSuccess, so it is sent only after the PUT succeeds and before the
     * subscriber sees the result, and a failed request sends nothing.
     */
    override fun voteTrack(trackId: Int, isVideo: Boolean): Single<Any> {
        return serviceApi.favourite(trackId).doOnSuccess {
            val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
            // For example, isVideo = false sends update_count_type "TRACK" and isVideo = true
            // sends "VIDEO", while is_add_count true marks an addition.
            intent.addExtras("update_count_type" to (if (!isVideo) ContentType.TRACK.name else ContentType.VIDEO.name),
                             "is_add_count" to true)
            appContext.sendBroadcast(intent)
        }
    }

    /**
     * This mirrors voteTrack with a DELETE request, and is_add_count false marks a removal.
     */
    override fun unvoteTrack(trackId: Int, isVideo: Boolean): Single<Any> {
        return serviceApi.unfavourite(trackId).doOnSuccess {
            val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
            intent.addExtras("update_count_type" to (if (!isVideo) ContentType.TRACK.name else ContentType.VIDEO.name),
                             "is_add_count" to false)
            appContext.sendBroadcast(intent)
        }
    }

    /**
     * The total is discarded here and only the current page of results is kept.
     */
    private object ResultsMapper : Function<PagedResults<Track>, List<Track>> {

        @Throws(Exception::class)
        override fun apply(pagedResults: PagedResults<Track>): List<Track> =
                pagedResults.results

    }

    private object AudioTotalMapper : Function<PagedResults<Track>, Int> {

        @Throws(Exception::class)
        override fun apply(pagedResults: PagedResults<Track>): Int =
                pagedResults.total

    }

    private object VideoTotalMapper : Function<PagedResults<Track>, Int> {

        @Throws(Exception::class)
        override fun apply(pagedResults: PagedResults<Track>): Int =
                pagedResults.total

    }

    private object FavouritedFlagMapper : Function<TrackContext, Boolean> {

        @Throws(Exception::class)
        override fun apply(trackPlayInfo: TrackContext): Boolean {
            return trackPlayInfo.isFavourited
        }

    }

    private object PlayCountsTotalMapper : Function<TrackPlayCounts, Int> {

        @Throws(Exception::class)
        override fun apply(counts: TrackPlayCounts): Int =
                counts.globalTotal

    }

    /**
     * Paths resolve against the metadata base URL, and the lyrics request uses a songs path with
     * the same track ID.
     */
    private interface TrackMetadataApi {

        @GET("tracks/{id}")
        fun get(@Path("id") trackId: Int): Single<Track>

        @GET("tracks/{id}/counts")
        fun getTrackPlayCounts(@Path("id") trackId: Int): Single<TrackPlayCounts>

        @GET("songs/{id}/lyrics")
        fun getLyrics(@Path("id") trackId: Int): Single<RawLyricString>

        @POST("tracks/validatetracks")
        fun validateTracks(@Body ids: List<Int>): Single<List<Int>>

        @POST("tracks/get")
        fun getMultiple(@Body ids: List<Int>): Single<List<Track>>

    }

    /**
     * Paths resolve against the services base URL, and the PUT adds the track to the collection
     * while the DELETE removes it, both keyed by track ID.
     */
    private interface TrackServiceApi {

        @GET("tracks/{id}/context")
        fun userContext(@Path("id") trackId: Int): Single<TrackContext>

        /**
         * type carries the TrackRequestType value string, for example the AUDIO or VIDEO value
         * used for the counts.
         */
        @GET("collection/tracks")
        fun favourited(@Query("offset") offset: Int,
                       @Query("count") count: Int,
                       @Query("type") type: String): Single<PagedResults<Track>>

        @PUT("collection/tracks/{id}")
        fun favourite(@Path("id") trackId: Int): Single<Any>

        @DELETE("collection/tracks/{id}")
        fun unfavourite(@Path("id") trackId: Int): Single<Any>

    }
}
