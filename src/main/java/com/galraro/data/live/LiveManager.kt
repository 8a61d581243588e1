/*
 * Serves live channel and show metadata for LiveRepository by handing each call to a
 * Retrofit-generated client built from the given metadata Retrofit instance. Results come back as
 * RxJava Singles, so that Retrofit needs a call adapter able to produce Single, and each request
 * is only sent when the Single is subscribed to.
 */
package com.galraro.data.live

import app.data.repository.LiveRepository
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class LiveManager(metadataRetrofit: Retrofit) : LiveRepository {

    private val metadataApi = metadataRetrofit.create(LiveMetadataApi::class.java)

    override fun getLiveShows(guid: String) = metadataApi.liveShowsByChannel(guid)

    override fun getLiveChannel(guid: String) = metadataApi.liveChannel(guid)


    private interface LiveMetadataApi {

        @GET("live-channels/shows")
        fun liveShowsByEpoch(
            @Query("start") start: Long,
            @Query("end") end: Long
        ): Single<List<LiveShow>>

        // The id fills the {id} path segment, so guid abc requests live-channels/abc/shows
        // relative to the Retrofit base URL.
        @GET("live-channels/{id}/shows")
        fun liveShowsByChannel(
            @Path("id") id: String
        ): Single<List<LiveShow>>

        @GET("live-channels/{id}")
        fun liveChannel(
            @Path("id") id: String
        ): Single<LiveChannel>

    }

}
