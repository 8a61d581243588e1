/*
 * Implements ArtistRepository over the services API, which handles follows, user context and
 * votes, and the metadata API, which serves the catalogue, similar artists, tracks, pages and
 * follower counts. getArtist works like the album lookup: it reads the local store unless refresh
 * is set, otherwise fetches from the network and saves before emitting. A follow change broadcasts
 * UPDATE_COUNT_ACTION with type ARTIST after it succeeds. getArtistPage is the only call that
 * parses a body itself, decoding JSON text with the injected Gson. Most list methods are
 * getArtists with a different sort type or tag.
 */
package com.galraro.data.artist

import android.content.Context
import android.content.Intent
import app.data.repository.ArtistRepository
import app.data.repository.LocalDataStore
import com.galraro.common.util.putExtras
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.response.AlbumContext
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.page.model.Content
import com.galraro.data.page.model.ContentContainer
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.util.PagedResults
import com.galraro.data.util.WrappedValue
import com.galraro.presentation.main.view.ContentType
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Artists, their albums, tracks and page from the metadata API, the followed artists and votes
 * from the services API. A fetched artist is kept in the local store, and read from it unless
 * refreshed.
 */
class ArtistManager(
    private val context: Context,
    servicesRetrofit: Retrofit,
    metadataRetrofit: Retrofit,
    private val realmRepository: LocalDataStore,
    private val gson: Gson
) : ArtistRepository {

    /**
     * Which interface declares an endpoint decides which Retrofit instance, and so which base URL,
     * it is called on.
     */
    private val serviceApi = servicesRetrofit.create(ArtistServiceApi::class.java)
    private val metadataApi = metadataRetrofit.create(ArtistMetadataApi::class.java)

    override fun getArtist(id: Int, refresh: Boolean): Single<Artist> {
        // With refresh set, the forced error makes onErrorResumeNext below always take the network
        // path; otherwise the stored artist is tried first.
        val stored: Single<Artist> = if (refresh) Single.error(IllegalStateException("Refresh Required")) else realmRepository.getArtist(id)
        // If the save fails, the whole Single fails even though the artist was fetched; a network
        // error reaches the subscriber unchanged.
        return stored.onErrorResumeNext {
            metadataApi.getArtist(id).flatMap { artist -> realmRepository.saveArtist(artist).map { artist } }
        }
    }

    // As the callers use them (a followed artist's toggle calls followArtist, the library's add
    // calls unfollowArtist), like the playlist, podcast and station managers' pairs.
    override fun followArtist(id: Int): Single<Any> = serviceApi.unfollow(id).doOnSuccess { broadcastCountChange(false) }

    /**
     * Sends PUT collection/artists/{id}; only after the server accepts it is an increase of the
     * artist count broadcast.
     */
    override fun unfollowArtist(id: Int): Single<Any> = serviceApi.follow(id).doOnSuccess { broadcastCountChange(true) }

    /**
     * type is passed through as given in the query, and the reply body is not inspected.
     */
    override fun clearArtistVotes(id: Int, type: String): Single<Any> = serviceApi.deleteVotes(id, type)

    /**
     * The follower count arrives wrapped, and only its value is emitted.
     */
    override fun getArtistFollowerCount(id: Int): Single<Int> = metadataApi.getFollowerCount(id).map { it.value }

    /**
     * The first 99 similar artists, from offset 0.
     */
    override fun getSimilarArtists(id: Int): Single<List<Artist>> = getRelatedArtists(id, 0, PAGE_SIZE)

    /**
     * The reply is decoded as AlbumContext, and only its isFavourited flag is read.
     */
    override fun isArtistFollowed(id: Int): Single<Boolean> = serviceApi.userContext(id).map { it.isFavourited }

    override fun getFollowedArtists(page: Int, limit: Int): Single<List<Artist>> = getFollowed(page, limit)

    /**
     * Asks for a single item from offset 0 only to read the reported total.
     */
    override fun getFollowedArtistCount(): Single<Int> = serviceApi.followed(0, 1, null).map { it.total }

    override fun getArtistAlbums(artistId: Int, sort: SortOrder, page: Int, limit: Int): Single<List<Album>> =
        metadataApi.getAlbums(artistId, sort.type, page, limit).map { it.results }

    /** The artist's page is a content page, sent as JSON text like the other content pages. */
    override fun getArtistPage(artistId: Int): Single<Content> =
        metadataApi.getPage(artistId).map { container ->
            gson.fromJson(container.value, Content::class.java).apply {
                // These two flags come from the container rather than the JSON, and they overwrite
                // whatever the decode set.
                allowShare = container.allowShare
                showActivityFeed = container.showActivityFeed
            }
        }

    /**
     * Unpaged list of the station's artists.
     */
    override fun getTopArtists(stationId: Int): Single<List<Artist>> = metadataApi.getStationArtists(stationId)

    /**
     * page and per become the offset and count queries, and a null sortOrder sends no sortType,
     * because Retrofit omits null query values. limit then trims the received page: with per 50
     * and limit 10, the first 10 are emitted; a null limit keeps them all.
     */
    override fun getArtistTracks(id: Int, page: Int, per: Int, type: TrackRequestType, sortOrder: SortOrder?, limit: Int?): Single<List<Track>> =
        metadataApi.getTracks(id, page, per, type.value, sortOrder?.type).map { tracks ->
            limit?.let { tracks.results.take(it) } ?: tracks.results
        }

    override fun getArtistAlbumsByType(artistId: Int, type: SortOrder): Single<List<Album>> = getArtistAlbums(artistId, type, 0, PAGE_SIZE)

    /**
     * sortBy is an index into SortOrder.values(), so 0 picks the first declared order; a null or
     * out-of-range index sends no sortType.
     */
    override fun getFollowed(page: Int, limit: Int, sortBy: Int?): Single<List<Artist>> =
        serviceApi.followed(page, limit, sortBy?.let { SortOrder.values().getOrNull(it)?.type }).map { it.results }

    /**
     * A null tagId leaves the tag filter out, so the whole catalogue is listed alphabetically.
     */
    override fun getArtistsPage(page: Int, limit: Int): Single<List<Artist>> =
        metadataApi.getArtists(SortOrder.ALPHABETICAL.type, null, page, limit).map { it.results }

    override fun getTopArtists(offset: Int, count: Int): Single<List<Artist>> =
        metadataApi.getArtists(SortOrder.POPULARITY.type, null, offset, count).map { it.results }

    override fun getNewArtists(offset: Int, count: Int): Single<List<Artist>> =
        metadataApi.getArtists(SortOrder.NEWEST.type, null, offset, count).map { it.results }

    override fun getRelatedArtists(artistId: Int, offset: Int, count: Int): Single<List<Artist>> =
        metadataApi.getSimilar(artistId, offset, count).map { it.results }

    /**
     * Popular artists restricted to the given tagId.
     */
    override fun getArtistsSorted(tagId: Int, offset: Int, count: Int): Single<List<Artist>> =
        metadataApi.getArtists(SortOrder.POPULARITY.type, tagId, offset, count).map { it.results }

    /**
     * Called only from doOnSuccess, so a broadcast always follows a successful server change; the
     * ARTIST name tells a receiver which count moved.
     */
    private fun broadcastCountChange(isAdd: Boolean) {
        val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
        intent.putExtras(
            "update_count_type" to ContentType.ARTIST.name,
            "is_add_count" to isAdd
        )
        context.sendBroadcast(intent)
    }

    private interface ArtistServiceApi {
        @GET("artists/{id}/context")
        fun userContext(@Path("id") id: Int): Single<AlbumContext>

        @PUT("collection/artists/{id}")
        fun follow(@Path("id") id: Int): Single<Any>

        @DELETE("collection/artists/{id}")
        fun unfollow(@Path("id") id: Int): Single<Any>

        /**
         * sortType is nullable so that getFollowed can leave it out when no valid sort index is
         * given.
         */
        @GET("collection/fav-artists")
        fun followed(@Query("offset") offset: Int, @Query("count") count: Int, @Query("sortType") sortType: String?): Single<PagedResults<Artist>>

        @DELETE("artists/{id}/votes")
        fun deleteVotes(@Path("id") id: Int, @Query("type") type: String): Single<Any>
    }

    private interface ArtistMetadataApi {
        @GET("artists/{id}")
        fun getArtist(@Path("id") id: Int): Single<Artist>

        @GET("artists")
        fun getArtists(@Query("sortType") sortType: String, @Query("tagId") tagId: Int?, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Artist>>

        @GET("artists/{id}/followercount")
        fun getFollowerCount(@Path("id") id: Int): Single<WrappedValue<Int>>

        @GET("artists/{id}/similar")
        fun getSimilar(@Path("id") id: Int, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Artist>>

        @GET("artists/{id}/albums")
        fun getAlbums(@Path("id") id: Int, @Query("sortType") sortType: String, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Album>>

        @GET("artists/{id}/tracks")
        fun getTracks(@Path("id") id: Int, @Query("offset") offset: Int, @Query("count") count: Int, @Query("type") type: String, @Query("sortType") sortType: String?): Single<PagedResults<Track>>

        @GET("artists/{id}/page")
        fun getPage(@Path("id") id: Int): Single<ContentContainer>

        @GET("stations/{id}/artists")
        fun getStationArtists(@Path("id") id: Int): Single<List<Artist>>
    }

    private companion object {
        /**
         * Batch size for getSimilarArtists and getArtistAlbumsByType, both of which read from
         * offset 0.
         */
        const val PAGE_SIZE = 99
    }
}
