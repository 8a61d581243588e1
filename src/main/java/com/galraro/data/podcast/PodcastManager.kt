/*
 * Implements PodcastService over two Retrofit APIs: one for the user's collection (count, saved
 * check, listing, adding, removing) and one for catalogue metadata. Collection changes broadcast
 * an update-count intent once the server call succeeds. A single podcast is read from the local
 * data store unless a refresh is requested or the lookup fails. Podcasts fetched from the network
 * are saved locally before they are emitted. Episode listing pages recursively into a list the
 * caller supplies.
 */
package com.galraro.data.podcast

import android.content.Context
import android.content.Intent
import app.data.repository.LocalDataStore
import app.data.repository.PodcastService
import com.galraro.common.util.addExtrasTo
import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.podcast.model.response.PodcastContext
import com.galraro.data.util.PagedResults
import com.galraro.presentation.main.view.ContentType
import io.reactivex.rxjava3.core.Single
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class PodcastManager(
        val context: Context,
        serviceRetrofit: Retrofit,
        metadataRetrofit: Retrofit,
        val realmRepository: LocalDataStore
) : PodcastService {

    /**
     * Each API resolves its relative paths against the base URL of its own Retrofit instance.
     */
    private val serviceApi = serviceRetrofit.create(PodcastServiceApi::class.java)
    private val metadataApi = metadataRetrofit.create(PodcastMetadataApi::class.java)

    // Podcast Service
    override fun getPodcastCount(): Single<Int> {
        // Requests a one-item page only to read its total field; the item itself is discarded.
        return serviceApi.favourited(1, 1).map { it.total }
    }

    override fun isPodcastSaved(id: Int): Single<Boolean> {
        return serviceApi.userContext(id).map { it.isFavourited }

    }

    override fun getPodcasts(offset: Int, count: Int, userId: Int?): Single<List<Podcast>> {
        // A null userId leaves the query parameter out, because Retrofit drops null @Query values.
        return serviceApi.favourited(offset, count, userId).map { it.results }
    }

    override fun downloadPodcast(id: Int): Single<Any> {
        // Sends DELETE on the collection entry and then broadcasts is_add_count false; the
        // broadcast runs only on success, and a failed request emits its error without it.
        return serviceApi.unfavourite(id)
                .doOnSuccess {
                    val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
                    addExtrasTo(intent,
                            "update_count_type" to ContentType.PODCAST.name,
                            "is_add_count" to false)
                    context.sendBroadcast(intent)
                }
    }

    override fun clearPodcast(id: Int): Single<Any> {
        // PUT on the same collection path, broadcasting is_add_count true only on success.
        return serviceApi.favourite(id)
                .doOnSuccess {
                    val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
                    addExtrasTo(intent,
                            "update_count_type" to ContentType.PODCAST.name,
                            "is_add_count" to true)
                    context.sendBroadcast(intent)
                }
    }

    // Podcast Metadata Service

    override fun getPodcast(id: Int, refresh: Boolean): Single<Podcast> {

        // With refresh false, an error from the local lookup also reaches onErrorResumeNext, so an
        // uncached podcast is fetched from the channel endpoint. The result is emitted only after
        // savePodcast succeeds, and a save error fails the whole Single.
        return Single.just(refresh)
                .flatMap { refreshing ->

                    // Throwing here sends the request on to the network fallback below
                    if (refreshing)
                        throw IllegalStateException("Refresh Required")
                    else
                        realmRepository.getPodcast(id)
                }.onErrorResumeNext {
                    metadataApi.getChannel(id)
                            .flatMap { podcast -> realmRepository.savePodcast(podcast).map { podcast } }
                }

    }

    override fun getPodcastsByGenre(id: Int): Single<List<Podcast>> {
        return Single.error(NotImplementedError("Implement when API ready"))
    }

    override fun getAuthor(id: Int): Single<Author> {
        return metadataApi.getAuthor(id)
    }

    override fun getEpisode(id: Int): Single<Episode> {
        return metadataApi.getEpisode(id)
    }

    override fun getEpisodesByAuthor(id: Int, offset: Int, count: Int): Single<List<Episode>> {
        return metadataApi.getEpisodesByAuthor(id, offset, count).map { it.results }
    }

    override fun getPodcastByAuthor(id: Int, offset: Int, count: Int): Single<List<Podcast>> {
        // Emits the fetched list only after the local save succeeds; a save failure fails the
        // call.
        return metadataApi.getPodcastByAuthor(id, offset, count)
                .map { it.results }
                .flatMap { podcasts -> realmRepository.savePodcasts(podcasts).map { podcasts } }
    }

    /**
     * Appends each page to loadedEpisodes, which is changed in place and returned, and recurses
     * with offset plus count until a page is shorter than count. For example, with count 20, pages
     * of 20, 20 and 5 at offsets 0, 20 and 40 give 45 episodes. Count must be positive, because a
     * page can never be shorter than zero.
     */
    override fun getPodcastEpisodes(id: Int, offset: Int, count: Int, loadedEpisodes: MutableList<Episode>): Single<List<Episode>> {
        // container would need to hold the cumulative list of results
        return metadataApi.getEpisodes(id, offset, count).flatMap {

            loadedEpisodes.addAll(it.results)

            if (it.results.size < count) {
                Single.just(loadedEpisodes)
            } else {
                getPodcastEpisodes(id, offset + count, count, loadedEpisodes)
            }
        }.onErrorResumeNext { t ->
            // Just catch and return existing, otherwise rethrow
            if (t is HttpException && t.code() == 404 && loadedEpisodes.isNotEmpty()) {
                // A 404 after items are gathered ends paging with what was gathered: pages of 20
                // and 20, then a 404 at offset 40, give 40 episodes. Any other error, or a 404
                // with nothing gathered, is rethrown.
                Single.just(loadedEpisodes)
            } else {
                Single.error(t)
            }
        }
    }

    private interface PodcastServiceApi {

        @GET("collection/fav-podcasts")
        fun favourited(
                @Query("offset") offset: Int,
                @Query("count") count: Int,
                @Query("userId") userId: Int? = null
        ): Single<PagedResults<Podcast>>

        @GET("podcasts/{id}/context")
        fun userContext(@Path("id") id: Int): Single<PodcastContext>

        @PUT("collection/podcasts/{id}")
        fun favourite(@Path("id") id: Int): Single<Any>

        @DELETE("collection/podcasts/{id}")
        fun unfavourite(@Path("id") id: Int): Single<Any>

    }

    /**
     * Paged calls return PagedResults, and their callers above unwrap its results list.
     */
    private interface PodcastMetadataApi {

        @GET("podcasts/{id}")
        fun podcast(@Path("id") id: Int): Single<Podcast>

        @GET("podcasts/{id}/channel")
        fun getChannel(@Path("id") id: Int): Single<Podcast>

        @GET("authors/{id}")
        fun getAuthor(@Path("id") id: Int): Single<Author>

        @GET("podcasts/{id}/episode")
        fun getEpisode(@Path("id") id: Int): Single<Episode>

        @GET("authors/{id}/episodes")
        fun getEpisodesByAuthor(@Path("id") id: Int, @Query("offset") offset: Int,
                                @Query("count") count: Int)
                : Single<PagedResults<Episode>>

        @GET("podcasts/{id}/episodes")
        fun getEpisodes(@Path("id") id: Int, @Query("offset") offset: Int,
                        @Query("count") count: Int)
                : Single<PagedResults<Episode>>

        @GET("authors/{id}/channels")
        fun getPodcastByAuthor(@Path("id") id: Int, @Query("offset") offset: Int,
                               @Query("count") count: Int)
                : Single<PagedResults<Podcast>>
    }
}
