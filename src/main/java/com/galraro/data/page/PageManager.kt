/*
 * Fetches content and page lists from a Retrofit API and keeps the last fetched page lists as JSON
 * in secure preferences. Each carousel fetch pairs the fresh list with a flag saying whether it
 * matches the stored copy. It then overwrites that copy on success, so the flag always compares
 * against the previous fetch. The country carousel is stored under a fixed key and page items
 * under the page name. Cache reads and clears use the same keys.
 */
package com.galraro.data.page

import android.content.Context
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory
import app.data.repository.PageRepository
import com.google.gson.Gson
import com.galraro.data.page.model.Content
import com.galraro.data.page.model.ContentContainer
import com.galraro.data.page.model.Page
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class PageManager(private val context: Context, retrofit: Retrofit,
                  val gson: Gson) : PageRepository {


    private val pageApi = retrofit.create(PageApi::class.java)

    /**
     * Every cache entry in this class lives in this one named preferences store.
     */
    private val preferences: SecurePreferences = SecurePreferencesFactory(context).create("_page_preferences")

    private interface PageApi {

        @GET("contents/{key}")
        fun getContents(@Path("key") key: String): Single<ContentContainer>

        @GET("pages/carouselbylanguage")
        fun getCarouselByLanguage(@Query("count") carouselSize: Int): Single<List<@JvmSuppressWildcards Page>>

        @GET("pages/carousel-by-country")
        fun getCarouselByCountry(@Query("count") carouselSize: Int): Single<List<@JvmSuppressWildcards Page>>

        @GET("pages/{name}/publicitems")
        fun getPublicItems(@Path("name") name: String, @Query("userId") userId: Int,
                           @Query("deviceId") deviceId: Int,
                           @Query("tzOffset") tzOffset: Double): Single<List<@JvmSuppressWildcards Page>>

    }

    override fun getContentPage(key: String): Single<Content> {
        // The container's value holds Content as a JSON string, so it is parsed a second time. The
        // result is then stamped with the requested key and the container's share and feed flags.
        return pageApi.getContents(key)
                .map { t: ContentContainer ->
                    val c = gson.fromJson<Content>(t.value, Content::class.java)
                    c.contentKey = key
                    c.allowShare = t.allowShare
                    c.showActivityFeed = t.showActivityFeed
                    c
                }
    }

    override fun getCachedPages(name: String?): List<Page>? {
        // A null name selects the country carousel's key, so getCachedPages(null) returns what
        // getCarouselByCountry last stored.
        val cacheKey = name ?: "carousel_cache"
        // Returns null rather than an empty list when nothing is stored under the key.
        return if (preferences.containsKey(cacheKey)) gson.fromJson<List<Page>>(preferences.getString(cacheKey), PageListType().type) else null

    }

    override fun getCarouselByCountry(carouselSize: Int): Single<Pair<Boolean, List<Page>>> {
        return pageApi.getCarouselByCountry(carouselSize).map<Pair<Boolean, List<Page>>> {
            // True when the stored JSON equals this response re-serialized; for example, two
            // identical fetches in a row give true on the second.
            Pair(preferences.getString("carousel_cache") == gson.toJson(it), it)
        }.doOnSuccess { preferences.putString("carousel_cache", preferences.gson.toJson(it.second)) }

    }

    override fun clearPageCache(name: String?) {
        preferences.remove(name ?: "carousel_cache")
    }

    override fun getCarouselPages(
            page: String, userId: Int, deviceId: Int, tzOffset: Double): Single<Pair<Boolean, List<Page>>> {
        return pageApi.getPublicItems(page, userId, deviceId, tzOffset).map<Pair<Boolean, List<Page>>> {
            // Same check against the entry keyed by page name, which getCachedPages(page) later
            // reads back.
            Pair(preferences.getString(page) == gson.toJson(it), it)
        }.doOnSuccess { preferences.putString(page, preferences.gson.toJson(it.second)) }

    }
}
