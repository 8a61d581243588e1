/*
 * Implements AlbumRepository over two Retrofit instances. The services API holds the user's
 * collection and per-user album context; the metadata API holds the catalogue of albums, releases
 * and tracks. getAlbum is the only method that uses the local store. Every other call goes
 * straight to the network and, where the reply is paged, emits only its results list. A change to
 * the collection sends an UPDATE_COUNT_ACTION broadcast, and only after the server call succeeds.
 */
package com.galraro.data.album

import android.content.Context
import android.content.Intent
import app.data.repository.AlbumRepository
import app.data.repository.LocalDataStore
import com.galraro.common.util.putExtras
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.album.model.response.AlbumContext
import com.galraro.data.api.SortOrder
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.util.PagedResults
import com.galraro.presentation.main.view.ContentType
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Albums and their releases from the metadata API, the user's album collection from the services
 * API. A fetched album is kept in the local store, and read from it unless refreshed.
 */
class AlbumManager(
    private val context: Context,
    servicesRetrofit: Retrofit,
    metadataRetrofit: Retrofit,
    private val realmRepository: LocalDataStore
) : AlbumRepository {

    /**
     * Each interface is created once from its own Retrofit instance, so an endpoint must be
     * declared in the interface of the API that serves it.
     */
    private val serviceApi = servicesRetrofit.create(AlbumServiceApi::class.java)
    private val metadataApi = metadataRetrofit.create(AlbumMetadataApi::class.java)

    override fun getAlbum(id: Int, refresh: Boolean): Single<Album> {
        // With refresh false the stored copy is used; a failed local lookup falls through to the
        // network, and the fetched album is stored before it is emitted.
        val stored: Single<Album> = if (refresh) Single.error(IllegalStateException("Refresh Required")) else realmRepository.getAlbum(id)
        // If the save fails, the whole Single fails even though the album was fetched; a network
        // error reaches the subscriber unchanged.
        return stored.onErrorResumeNext {
            metadataApi.getAlbum(id).flatMap { album -> realmRepository.saveAlbum(album).map { album } }
        }
    }

    /**
     * Only the isFavourited flag of the album's user context is used.
     */
    override fun isAlbumFavourited(id: Int): Single<Boolean> = serviceApi.userContext(id).map { it.isFavourited }

    /**
     * A null limit asks for PAGE_SIZE (99) releases, and page is sent as the offset query, an item
     * offset rather than a page number.
     */
    override fun getReleases(albumId: Int, page: Int, limit: Int?): Single<List<Release>> =
        metadataApi.getReleases(albumId, page, limit ?: PAGE_SIZE).map { it.results }

    // As the callers use them (a favourited album's toggle calls addFavouriteAlbum, the library's
    // add calls removeFavouriteAlbum), like the playlist, podcast and station managers' pairs.
    override fun addFavouriteAlbum(id: Int): Single<Any> = serviceApi.unfavourite(id).doOnSuccess { broadcastCountChange(false) }

    /**
     * Sends PUT collection/albums/{id}; only after the server accepts it is an increase of the
     * album count broadcast.
     */
    override fun removeFavouriteAlbum(id: Int): Single<Any> = serviceApi.favourite(id).doOnSuccess { broadcastCountChange(true) }

    /**
     * Asks for a single item from offset 0 only to read the total the server reports.
     */
    override fun getFavouriteAlbumCount(): Single<Int> = serviceApi.favourited(0, 1).map { it.total }

    /**
     * page is sent as the offset query, so callers pass an item offset.
     */
    override fun getFavouriteAlbums(page: Int, limit: Int): Single<List<Album>> = serviceApi.favourited(page, limit).map { it.results }

    /**
     * Only the first 99 of the artist's albums are fetched, in the requested order; uri fills the
     * artist id in the path.
     */
    override fun getAlbumsSorted(uri: Int, sort: SortOrder): Single<List<Album>> =
        metadataApi.getArtistAlbums(uri, sort.type, 0, PAGE_SIZE).map { it.results }

    override fun getPopularAlbums(offset: Int, count: Int): Single<List<Album>> =
        metadataApi.getAlbums(SortOrder.POPULARITY.type, offset, count).map { it.results }

    /**
     * Unpaged: the track list is emitted as sent, with albumId filling the {id} of
     * releases/{id}/tracks.
     */
    override fun getAlbumTracks(albumId: Int, requestType: TrackRequestType): Single<List<Track>> =
        metadataApi.getReleaseTracks(albumId, requestType.value)

    override fun getArtistReleases(artistId: Int, offset: Int, count: Int): Single<List<Release>> =
        metadataApi.getArtistReleases(artistId, offset, count).map { it.results }

    override fun getAlbums(offset: Int, count: Int): Single<List<Album>> =
        metadataApi.getAlbums(SortOrder.NEW_RELEASE.type, offset, count).map { it.results }

    /**
     * Called only from doOnSuccess, so a broadcast always follows a successful server change; the
     * ALBUM name tells a receiver which count moved.
     */
    private fun broadcastCountChange(isAdd: Boolean) {
        val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
        intent.putExtras(
            "update_count_type" to ContentType.ALBUM.name,
            "is_add_count" to isAdd
        )
        context.sendBroadcast(intent)
    }

    private interface AlbumServiceApi {
        @GET("albums/{id}/context")
        fun userContext(@Path("id") id: Int): Single<AlbumContext>

        @PUT("collection/albums/{id}")
        fun favourite(@Path("id") id: Int): Single<Any>

        @DELETE("collection/albums/{id}")
        fun unfavourite(@Path("id") id: Int): Single<Any>

        @GET("collection/fav-albums")
        fun favourited(@Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Album>>
    }

    private interface AlbumMetadataApi {
        @GET("albums/{id}")
        fun getAlbum(@Path("id") id: Int): Single<Album>

        @GET("albums")
        fun getAlbums(@Query("sortType") sortType: String, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Album>>

        @GET("albums/{id}/releases")
        fun getReleases(@Path("id") id: Int, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Release>>

        @GET("releases/{id}/tracks")
        fun getReleaseTracks(@Path("id") id: Int, @Query("type") type: String): Single<List<Track>>

        @GET("artists/{id}/albums")
        fun getArtistAlbums(@Path("id") id: Int, @Query("sortType") sortType: String, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Album>>

        @GET("artists/{id}/releases")
        fun getArtistReleases(@Path("id") id: Int, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Release>>
    }

    private companion object {
        /**
         * Batch size used when getReleases gets no limit and for getAlbumsSorted, which always
         * asks for this many.
         */
        const val PAGE_SIZE = 99
    }
}
