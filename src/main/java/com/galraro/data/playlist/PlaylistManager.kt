/*
 * Implements PlaylistService by combining two Retrofit-backed HTTP APIs with a local data store
 * and a download cache. The services API handles user actions (follow, edit, delete, reorder,
 * cover upload) and the metadata API handles catalogue reads. Most calls go to the network first,
 * then write the returned playlists into the local store, and then emit the network value
 * unchanged. Local follow-up steps after deletes and track edits end in onErrorReturn, so only the
 * server call decides whether the Single fails. Every method returns a cold Single, so no request
 * is sent until it is subscribed.
 */
package com.galraro.data.playlist

import android.content.Context
import android.content.Intent
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlaylistService
import com.galraro.common.util.putExtras
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.playlist.model.request.PlaylistInfo
import com.galraro.data.playlist.model.response.PlaylistContext
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.util.LocalisedString
import com.galraro.data.util.PagedResults
import com.galraro.presentation.main.view.ContentType
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.File

/**
 * Follow and unfollow use the context to send broadcasts, and deletion uses the cache repository
 * to relocate tracks that have no other use.
 */
class PlaylistManager constructor(
    val context: Context,
    servicesRetrofit: Retrofit,
    metadataRetrofit: Retrofit,
    val realmRepository: LocalDataStore,
    val cacheRepository: DownloadRepository

) : PlaylistService {

    /**
     * The proxy is built once per manager; its relative paths resolve against the base URL of
     * servicesRetrofit.
     */
    private val playlistServiceApi: PlaylistServicesApi =
        servicesRetrofit.create(PlaylistServicesApi::class.java)

    private val playlistMetadataApi: PlaylistMetadataApi =
        metadataRetrofit.create(PlaylistMetadataApi::class.java)


    /**
     * With refresh false, the playlist is read from the local store, and any error from that read
     * also leads to a network fetch. The network copy is saved before it is emitted, so a failed
     * save fails the whole Single.
     */
    override fun getPlaylist(playlistId: Int, refresh: Boolean): Single<Playlist> {
        return Single.just(refresh)
                .flatMap { isRefreshRequired ->
                    // throwing here falls through to the network fetch below
                    if (isRefreshRequired) {
                        throw IllegalStateException("Refresh Required")
                    } else {
                        realmRepository.getPlaylist(playlistId)
                    }
                }
                .onErrorResumeNext {
                    // onErrorResumeNext catches every upstream error, not only the forced refresh
                    // exception.
                    playlistServiceApi.playlist(playlistId)
                            .flatMap { playlist ->
                                realmRepository.savePlaylist(playlist)
                                        .map { playlist }
                            }
                }
    }

    /**
     * Reads the favourite flag straight from the server's per-playlist context, with no local
     * lookup.
     */
    override fun isPlaylistSaved(playlistId: Int): Single<Boolean> =
        playlistServiceApi.userContext(playlistId).map { it.isFavourited }

    /**
     * userId is not sent to the server; it is only used afterwards to mark which of the favourited
     * playlists the user created.
     */
    override fun getPlaylists(offset: Int, count: Int, userId: Int?): Single<List<Playlist>> {
        return playlistServiceApi.favourited(offset, count)
            .map { it.results }
            .flatMap { playlists ->
                realmRepository.savePlaylists(playlists)
                    .map { playlists }
            }
            .map { playlists ->
                playlists.forEach { playlist ->
                    val creatorId = playlist.creatorId
                    // A null userId marks nothing; with userId 7, only playlists whose creatorId
                    // is 7 become owner. The flag is only ever set to true here, never cleared.
                    if (userId != null && creatorId == userId) {
                        playlist.owner = true
                    }
                }
                playlists
            }
    }

    override fun unfollowPlaylist(playlistId: Int): Single<Any> =
        playlistServiceApi.unfavourite(playlistId).doOnSuccess {
            // Sent only after the server call succeeds; is_add_count false tells receivers to
            // decrement the playlist count, and followPlaylist sends the same action with true.
            val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
            intent.putExtras(
                "update_count_type" to ContentType.PLAYLIST.name,
                "is_add_count" to false
            )
            context.sendBroadcast(intent)
        }

    override fun followPlaylist(playlistId: Int): Single<Any> =
        playlistServiceApi.favourite(playlistId).doOnSuccess {
            val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
            intent.putExtras(
                "update_count_type" to ContentType.PLAYLIST.name,
                "is_add_count" to true
            )
            context.sendBroadcast(intent)
        }

    /**
     * Requests a one-item page and keeps only the total field of the paged result.
     */
    override fun getFavouritePlaylistsCount(): Single<Int> =
        playlistServiceApi.favourited(1, 1).map { it.total }


    /**
     * The server delete must succeed first; its error propagates. The local cleanup that follows
     * is all-or-nothing in order, and any failure in it is replaced by Any(), so the caller sees
     * success.
     */
    override fun deletePlaylist(playlistId: Int): Single<Any> {
        return playlistServiceApi.deletePlaylist(playlistId)
            .flatMap {
                realmRepository.removePlaylist(playlistId).flatMap {
                    // The -1 sync date is written before the product is removed, and this step's
                    // result is the product whose track list drives the cache move below.
                    realmRepository.updateDownloadSyncDate(playlistId, ProductType.PLAYLIST.value, -1L)
                }.flatMap { deletedProduct ->
                    realmRepository.getDownloadedTrackIds().doOnSuccess { playlistTrackIds ->
                        deletedProduct.trackProductIds.filterNot { playlistTrackIds.contains(it) }.forEach { trackId ->
                            cacheRepository.moveToCacheIfExist(trackId)
                        }
                    }
                }.flatMap {
                    // The product record is removed last because the earlier steps still read it.
                    realmRepository.removeProduct(playlistId, ProductType.PLAYLIST.value)
                }.onErrorReturn { Any() }
            }
    }

    override fun deletePlaylistCover(playlistId: Int, language: String): Single<Any> {
        return playlistServiceApi.deletePlaylistCover(playlistId, language)
    }

    override fun downloadToCloud(playlistId: Int): Single<Any> {
        return playlistServiceApi.downloadToCloud(playlistId)
    }

    override fun getTracks(
        playlistId: Int,
        offset: Int,
        count: Int
    ): Single<List<Track>> {
        // Returns a single page and discards the paging metadata.
        return playlistMetadataApi.getTracks(playlistId, offset, count).map { it.results }
    }

    override fun addTracksToPlaylist(
        playlistId: Int,
        playlistTrackId: Int,
        fromIndex: Int,
        toIndex: Int
    ): Single<Any> {
        // Moves one track on the server and then mirrors the move locally. The server receives
        // toIndex + 1, so toIndex 0 is sent as position 1.
        return playlistServiceApi.moveTrack(playlistId, playlistTrackId, toIndex + 1)
            .flatMap {
                realmRepository.getProduct(playlistId, ProductType.PLAYLIST.value).flatMap { product ->
                    val trackProductIds = product.trackProductIds
                    // The local reorder removes and then reinserts: [a,b,c] with fromIndex 0 and
                    // toIndex 2 becomes [b,c] and then [b,c,a]. An out-of-range index or a missing
                    // product is swallowed by onErrorReturn.
                    val trackId = trackProductIds[fromIndex]
                    trackProductIds.removeAt(fromIndex)
                    trackProductIds.add(toIndex, trackId)
                    realmRepository.updateProductTracks(product.productId, ProductType.PLAYLIST.value, trackProductIds)
                }.map { Any() }.onErrorReturn { Any() }
            }
    }

    override fun getPlaylistsByType(
        offset: Int,
        count: Int,
        type: TrackRequestType
    ): Single<List<Playlist>> {
        // Every playlist from this endpoint is marked owner after it is saved, with no creator
        // check.
        return playlistServiceApi.getMyPlaylists(offset, count, type.value)
            .map { it.results }
            .flatMap { playlists ->
                realmRepository.savePlaylists(playlists)
                    .map { playlists }
            }.map { playlists ->
                playlists.forEach {
                    it.owner = true
                }
                playlists
            }
    }

    override fun removeTracks(
        playlistId: Int,
        playlistTrackIds: List<Int>,
        trackIds: List<Int>
    ): Single<Any> {
        // The server is given playlistTrackIds, while the local product is pruned with trackIds,
        // so callers must pass matching lists in both ids.
        return playlistServiceApi.removeTrack(playlistId, playlistTrackIds)
            .flatMap {
                realmRepository.getProduct(playlistId, ProductType.PLAYLIST.value).flatMap { product ->
                    val trackProductIds = product.trackProductIds
                    // removeAll drops every occurrence of each id; ids not present are ignored.
                    trackProductIds.removeAll(trackIds)
                    realmRepository.updateProductTracks(product.productId, ProductType.PLAYLIST.value, trackProductIds)
                }.map { Any() }.onErrorReturn { Any() }
            }
    }


    override fun createPlaylist2(playlistId: Int, trackIds: List<Int>): Single<Playlist> {
        // Posts the tracks to the existing playlist and stores the updated playlist the server
        // returns.
        return playlistServiceApi.addTracks(playlistId, trackIds)
            .flatMap { playlist ->
                realmRepository.savePlaylist(playlist).map { playlist }
            }
    }

    override fun uploadPlaylistCover(
        playlistId: Int,
        image: ByteArray,
        fileName: String,
        tempUrl: String,
        language: String
    ): Single<Any> {
        // The multipart part is built as soon as this method is called, before subscription.
        // fileName serves both as the part's filename and as the path deleted at the end.
        val file = MultipartBody.Part.createFormData(
            "upload",
            fileName,
            image.toRequestBody("image/*".toMediaTypeOrNull())
        )

        // The local cover is first set to tempUrl under "en". Failure of that step is swallowed,
        // so the upload always runs.
        return realmRepository.getPlaylist(playlistId).flatMap { playlist ->
            playlist.coverImage = listOf(LocalisedString("en", tempUrl))
            realmRepository.savePlaylist(playlist)
        }.onErrorReturn { Any() }
            .flatMap {
                // An upload error is not caught and fails the Single; the optimistic tempUrl cover
                // then stays in the local store.
                playlistServiceApi.uploadCover(playlistId, language, file)
            }.flatMap { response ->
                realmRepository.getPlaylist(playlistId).flatMap { playlist ->
                    playlist.apply {
                        // The LocalisedString returned by the upload replaces the whole cover
                        // list.
                        coverImage = listOf(response)
                    }
                    realmRepository.savePlaylist(playlist)
                }.onErrorReturn { Any() }
            }.doFinally {
                // doFinally runs on success, error or disposal, so the file is deleted whatever
                // the outcome.
                File(fileName).delete()
            }
    }


    override fun getPlaylistsPage(userId: Int, offset: Int, count: Int): Single<List<Playlist>> {
        // Pages through playlists of the given user via the metadata API and caches each page
        // locally.
        return playlistMetadataApi.getPlaylistsByVerifiedUser(userId, offset, count)
            .map { it.results }
            .flatMap { playlists ->
                realmRepository.savePlaylists(playlists).map { playlists }
            }
    }

    override fun updatePlaylist(
        playlistId: Int,
        title: String,
        description: String
    ): Single<Playlist> {
        // Title and description are each wrapped as a single "en" entry; the other PlaylistInfo
        // fields keep their defaults.
        return playlistServiceApi.editPlaylist(
            playlistId, PlaylistInfo(
                listOf(LocalisedString("en", title)),
                listOf(LocalisedString("en", description))
            )
        ).flatMap { playlist ->
            realmRepository.savePlaylist(playlist).map { playlist }
        }
    }

    override fun getPublicPlaylist(playlistId: Int, isPublic: Boolean): Single<Playlist> {
        // Sends a PATCH whose PlaylistInfo has only its third argument set, to isPublic. The
        // playlist the server returns is saved and emitted.
        return playlistServiceApi.editPlaylist(
            playlistId, PlaylistInfo(
                null,
                null,
                isPublic,
                null
            )
        ).flatMap { playlist ->
            realmRepository.savePlaylist(playlist).map { playlist }
        }
    }

    override fun getPlaylistByName(
        title: String,
        description: String,
        isPublic: Boolean
    ): Single<Playlist> {
        // Creates a new playlist via POST. Here isPublic goes in the fourth PlaylistInfo argument
        // and the third is null, the reverse of getPublicPlaylist.
        return playlistServiceApi.createPlaylist(
            PlaylistInfo(
                listOf(LocalisedString("en", title)),
                listOf(LocalisedString("en", description)),
                null,
                isPublic
            )
        ).flatMap { playlist ->
            realmRepository.savePlaylist(playlist).map { playlist }
        }

    }

    override fun getTrendingPlaylists(
        offset: Int,
        count: Int,
        type: TrackRequestType
    ): Single<List<Playlist>> {
        // Trending playlists are filtered by the request type value and cached locally before
        // being emitted.
        return playlistMetadataApi.trendingPlaylists(offset, count, type.value)
            .map { it.results }
            .flatMap { playlists ->
                realmRepository.savePlaylists(playlists).map { playlists }
            }
    }

    override fun getTrackSuggestions(
        playlistId: Int,
        offset: Int,
        count: Int,
        loadedTracks: MutableList<Track>
    ): Single<List<Track>> {
        // Collects every page recursively into loadedTracks, which is mutated in place and shared
        // with the caller. With count 50 and pages of 50, 50 and 20, three requests are made,
        // offsets advance 0, 50, 100, and 120 tracks are emitted.
        return playlistMetadataApi.getTracks(playlistId, offset, count)
            .flatMap { pagedResults ->
                loadedTracks.addAll(pagedResults.results)
                // A short page is taken as the last one, so a page of exactly count items triggers
                // one more request.
                if (pagedResults.results.size < count)
                // last loaded
                    Single.just(loadedTracks)
                else
                    getTrackSuggestions(playlistId, offset + count, count, loadedTracks)
            }.onErrorResumeNext {
                // A 404 after some pages were loaded ends paging with what was collected. A 404 on
                // the first page, or any other error, propagates.
                if (it is HttpException && it.code() == 404 && loadedTracks.isNotEmpty()) {
                    Single.just(loadedTracks)
                } else {
                    Single.error(it)
                }
            }
    }

    /**
     * Endpoints used for user actions and the user's own collections, resolved against the
     * services base URL.
     */
    interface PlaylistServicesApi {

        @PUT("collection/playlists/{id}")
        fun favourite(@Path("id") playlistId: Int): Single<Any>

        @DELETE("collection/playlists/{id}")
        fun unfavourite(@Path("id") playlistId: Int): Single<Any>

        /**
         * Used both for the favourited list and, with a one-item page, for its total.
         */
        @GET("collection/fav-playlists")
        fun favourited(
            @Query("offset") offset: Int,
            @Query("count") count: Int
        ): Single<PagedResults<Playlist>>

        @GET("playlists")
        fun getMyPlaylists(
            @Query("offset") offset: Int,
            @Query("count") count: Int,
            @Query("type") type: String
        ): Single<PagedResults<Playlist>>

        @GET("collection/playlists")
        fun favouritedAndOwned(
            @Query("offset") offset: Int,
            @Query("count") count: Int
        ): Single<PagedResults<Playlist>>

        /**
         * Network source for getPlaylist when the local copy is missing or a refresh is forced.
         */
        @GET("playlists/{id}")
        fun playlist(@Path("id") playlistId: Int): Single<Playlist>

        @DELETE("playlists/{id}")
        fun deletePlaylist(@Path("id") playlistId: Int): Single<Any>

        @HTTP(method = "DELETE", path = "playlists/{id}/tracks", hasBody = true)
        fun removeTrack(
            @Path("id") id: Int,
            @Body trackIds: List<Int>
        ): Single<Any>

        /**
         * Both the track and its target position travel as query parameters; the position comes
         * from addTracksToPlaylist already shifted by one.
         */
        @PATCH("playlists/{id}/tracks")
        fun moveTrack(
            @Path("id") playlistId: Int, @Query("playlistTrackId") playlistTrackId: Int,
            @Query("toPosition") toPosition: Int
        ): Single<Any>

        /**
         * The response is the new cover as a LocalisedString, which uploadPlaylistCover stores as
         * the playlist's only cover.
         */
        @Multipart
        @PUT("playlists/{id}/image/cover")
        fun uploadCover(
            @Path("id") playlistId: Int,
            @Query("language") language: String,
            @Part image: MultipartBody.Part
        ): Single<LocalisedString>

        @DELETE("playlists/{id}/image/cover")
        fun deletePlaylistCover(
            @Path("id") playlistId: Int,
            @Query("language") language: String
        ): Single<Any>

        /**
         * Returns the whole updated playlist, which createPlaylist2 saves locally.
         */
        @POST("playlists/{id}/tracks")
        fun addTracks(
            @Path("id") playlistId: Int,
            @Body trackIds: List<Int>
        ): Single<Playlist>

        /**
         * Shared by updatePlaylist and getPublicPlaylist; each sends a PlaylistInfo with only some
         * fields set.
         */
        @PATCH("playlists/{id}")
        fun editPlaylist(
            @Path("id") playlistId: Int,
            @Body info: PlaylistInfo
        ): Single<Playlist>

        @POST("playlists")
        fun createPlaylist(@Body info: PlaylistInfo): Single<Playlist>

        @POST("playlists/{id}/download-to-cloud")
        fun downloadToCloud(@Path("id") playlistId: Int): Single<Any>

        @GET("playlists/{id}/context")
        fun userContext(@Path("id") playlistId: Int): Single<PlaylistContext>
    }

    /**
     * Read-only catalogue endpoints, resolved against the metadata base URL.
     */
    private interface PlaylistMetadataApi {

        @GET("playlists/by-verified-user")
        fun getPlaylistsByVerifiedUser(
            @Query("userId") userId: Int,
            @Query("offset") offset: Int,
            @Query("count") count: Int
        ): Single<PagedResults<Playlist>>

        @GET("playlists/trending")
        fun trendingPlaylists(
            @Query("offset") offset: Int,
            @Query("count") count: Int,
            @Query("type") type: String
        ): Single<PagedResults<Playlist>>

        @GET("playlists/{id}")
        fun playlist(@Path("id") playlistId: Int): Single<Playlist>

        /**
         * Paged track listing. getTrackSuggestions depends on short pages and a 404 to detect the
         * end.
         */
        @GET("playlists/{id}/tracks")
        fun getTracks(
            @Path("id") playlistId: Int,
            @Query("offset") offset: Int,
            @Query("count") count: Int
        ): Single<PagedResults<Track>>
    }
}
