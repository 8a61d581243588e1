/*
 * Implements FeedRepository over a Retrofit API: each call upper-cases the optional language into
 * a Language header, fetches the raw activity list, and maps it to domain FeedItem objects on the
 * returned Single. FeedItemListMapper serves the own-feed call and FeedItemMapper the keyed one.
 */
package com.galraro.data.feed

import app.data.repository.FeedRepository
import com.galraro.data.feed.model.FeedItem
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Locale

class FeedManager(private val retrofit : Retrofit) : FeedRepository {

    /**
     * Built once from the injected Retrofit instance and reused by both repository methods.
     */
    private val feedApi = retrofit.create(FeedApi::class.java)

    override fun getFeedItems(count: Int?, language: String?): Single<List<FeedItem>> {
        // Upper-casing uses the root locale, so the Language header text is the same
        // under every locale setting.
        return feedApi
                .getMyFeed(language?.toUpperCase(Locale.ROOT), count)
                .map(FeedItemListMapper)
    }

    /**
     * The key is sent as the id path segment, so key "42" requests users/42/activity.
     */
    override fun getFeedItemsByName(key: String, language: String?): Single<List<FeedItem>> {
        return feedApi
                .getFeed(language?.toUpperCase(Locale.ROOT), key)
                .map(FeedItemMapper)
    }

    private interface FeedApi {

        @GET("users/me/activity")
        fun getMyFeed(
                @Header("Language") language: String?,
                @Query("count")count: Int?
        ): Single<List<com.galraro.data.feed.model.response.FeedItem>>

        @GET("users/{id}/activity")
        fun getFeed(
                @Header("Language") language: String?,
                @Path("id")id: String
        ): Single<List<com.galraro.data.feed.model.response.FeedItem>>

    }
}
