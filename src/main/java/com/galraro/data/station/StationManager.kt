/*
 * Implements StationService over two Retrofit interfaces: the services API for user data
 * (collection, votes, owned stations, track extras) and the metadata API for the catalogue. get
 * reads a station from the local store first and falls back to the network, saving what it
 * fetched; forceLoad skips the store by starting from an error. Adding or removing a collection
 * station sends a count-change broadcast only after the server call succeeds. Paged responses are
 * reduced to their results, or to their total for the owner count.
 */
package com.galraro.data.station

import android.content.Context
import android.content.Intent
import app.data.repository.LocalDataStore
import app.data.repository.StationService
import com.galraro.common.util.putExtras
import com.galraro.data.ad.model.AdProvider
import com.galraro.data.album.model.response.AlbumContext
import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.StationVote
import com.galraro.data.station.model.TrackExtras
import com.galraro.data.station.model.Vote
import com.galraro.data.track.model.Track
import com.galraro.data.util.PagedResults
import com.galraro.presentation.main.view.ContentType
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Stations, their tracks, ads and stakkars from the metadata API; the user's stations, votes and
 * collection from the services API. A fetched station is kept in the local store, and read from
 * it unless reloaded.
 */
class StationManager(
    private val context: Context,
    servicesRetrofit: Retrofit,
    metadataRetrofit: Retrofit,
    private val realmRepository: LocalDataStore
) : StationService {

    /**
     * Each interface is created on a different Retrofit, so identical relative paths can reach
     * different hosts.
     */
    private val serviceApi = servicesRetrofit.create(StationServiceApi::class.java)
    private val metadataApi = metadataRetrofit.create(StationMetadataApi::class.java)

    override fun get(stationId: Int, forceLoad: Boolean): Single<Station> {
        // Forcing turns the stored source into an error so that the single fallback chain below
        // does the fetch; this error never reaches the caller.
        val stored: Single<Station> = if (forceLoad) Single.error(IllegalStateException("Refresh Required")) else realmRepository.getStation(stationId)
        // Any failure of the store read, including a station that is not stored, leads to a
        // network fetch; a network failure is what the caller sees.
        return stored.onErrorResumeNext {
            // Saved before it is emitted so that the next non-forced get finds it locally; a
            // failed save fails the whole Single even though the fetch worked.
            metadataApi.getStation(stationId).flatMap { station -> realmRepository.saveStation(station).map { station } }
        }
    }

    /**
     * page and pageSize are sent as the offset and count query values as given.
     */
    override fun getFavourited(page: Int, pageSize: Int, maxPage: Int?): Single<List<Station>> =
        serviceApi.favourited(page, pageSize).map { it.results }

    /**
     * The ad provider is sent by its enum name; a null from or to is left out of the query by
     * Retrofit.
     */
    override fun getTrackExtras(stationId: Int, trackId: Int, from: Int?, to: Int?, skipped: Boolean, adProvider: AdProvider, tag: String): Single<TrackExtras> =
        serviceApi.getTrackExtras(stationId, trackId, from, to, skipped, adProvider.name, tag)

    /**
     * A null tag leaves the tag parameter out, which is how getStationTracks asks for the untagged
     * list.
     */
    override fun getStationTracksTagContext(stationId: Int, tag: String?): Single<List<Track>> = serviceApi.getTracks(stationId, tag)

    override fun getStationTracks(stationId: Int): Single<List<Track>> = serviceApi.getTracks(stationId, null)

    /** Adds the station to the collection. */
    override fun clearStation(stationId: Int): Single<Any> = serviceApi.favourite(stationId).doOnSuccess { broadcastCountChange(true) }

    /** Removes the station from the collection. */
    override fun downloadStation(stationId: Int): Single<Any> = serviceApi.unfavourite(stationId).doOnSuccess { broadcastCountChange(false) }

    /**
     * Deletes every vote on the station, as the services API defines it.
     */
    override fun deleteVotes(stationId: Int): Single<Any> = serviceApi.deleteVotes(stationId)

    override fun getStakkar(stationId: Int): Single<Stakkar> = metadataApi.getStakkar(stationId)

    /**
     * Asks for the first PAGE_SIZE stations of the type; tagId is null and so is not sent.
     */
    override fun getStationsByType(typeId: Int): Single<List<Station>> = metadataApi.getStations(typeId, null, 0, PAGE_SIZE).map { it.results }

    override fun getRelatedStations(stationId: Int): Single<List<Station>> = metadataApi.getRelated(stationId)

    /**
     * Returns only the first page, so at most PAGE_SIZE stations.
     */
    override fun getAllStations(): Single<List<Station>> = getStationPage(0, PAGE_SIZE)

    /**
     * The collection flag comes from the isFavourited field of an AlbumContext response to the
     * station context call.
     */
    override fun isStationSaved(stationId: Int): Single<Boolean> = serviceApi.userContext(stationId).map { it.isFavourited }

    /**
     * The rating is sent by its type string.
     */
    override fun rateTrack(stationId: Int, trackId: Int, rating: Rating): Single<Vote> = serviceApi.vote(stationId, trackId, rating.type)

    override fun getVotes(page: Int, pageSize: Int): Single<List<StationVote>> = serviceApi.getVotes(page, pageSize).map { it.results }

    override fun getLikedTracks(stationId: Int, userId: Int): Single<List<LikedTrack>> = serviceApi.getLikedTracks(stationId, userId)

    override fun getOwnerStations(page: Int, pageSize: Int): Single<List<Station>> = serviceApi.ownerStations(page, pageSize).map { it.results }

    override fun getOwnerStation(stationId: Int): Single<Station> = serviceApi.ownerStation(stationId)

    /**
     * Asks for a one-item page only to read its total; a total of 7 gives 7 whatever the results
     * list holds.
     */
    override fun getOwnerStationsCount(): Single<Int> = serviceApi.ownerStations(0, 1).map { it.total }

    override fun getStationPage(offset: Int, count: Int): Single<List<Station>> = metadataApi.getStations(null, null, offset, count).map { it.results }

    override fun getUserStations(id: Int, offset: Int, count: Int): Single<List<Station>> = serviceApi.userStations(id, offset, count).map { it.results }

    override fun deleteVote(stationId: Int, trackId: Int): Single<List<StationVote>> = serviceApi.deleteVote(stationId, trackId)

    /**
     * True when the station's vote list has at least one entry; an empty list gives false.
     */
    override fun hasTrackVotes(stationId: Int): Single<Boolean> = serviceApi.getStationVotes(stationId).map { it.isNotEmpty() }

    override fun createStationFromPlaylist(playlistId: Int, userId: Int): Single<Station> = serviceApi.createFromPlaylist(playlistId, userId)

    override fun getArtistStation(artistId: Int): Single<Station> = metadataApi.getArtistStation(artistId)

    override fun getArtistStations(artistId: Int): Single<List<Station>> = metadataApi.getArtistStations(artistId)

    /**
     * Sends an implicit broadcast on the update-count action, carrying the STATION content type
     * and whether the count went up; receivers match on the action string.
     */
    private fun broadcastCountChange(isAdd: Boolean) {
        val intent = Intent("android.intent.action.UPDATE_COUNT_ACTION")
        intent.putExtras(
            "update_count_type" to ContentType.STATION.name,
            "is_add_count" to isAdd
        )
        context.sendBroadcast(intent)
    }

    /**
     * User-scoped calls on the services API; the collection PUT and DELETE bodies are read as Any
     * and not used.
     */
    private interface StationServiceApi {
        @GET("stations/{id}/context")
        fun userContext(@Path("id") id: Int): Single<AlbumContext>

        @PUT("collection/stations/{id}")
        fun favourite(@Path("id") id: Int): Single<Any>

        @DELETE("collection/stations/{id}")
        fun unfavourite(@Path("id") id: Int): Single<Any>

        @GET("collection/fav-stations")
        fun favourited(@Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Station>>

        @GET("stations/{id}/tracks")
        fun getTracks(@Path("id") id: Int, @Query("tag") tag: String?): Single<List<Track>>

        @GET("stations/{id}/tracks/{trackId}/extras")
        fun getTrackExtras(
            @Path("id") id: Int, @Path("trackId") trackId: Int, @Query("from") from: Int?, @Query("to") to: Int?,
            @Query("skipped") skipped: Boolean, @Query("adProvider") adProvider: String, @Query("tag") tag: String
        ): Single<TrackExtras>

        @PUT("stations/{id}/votes/{trackId}")
        fun vote(@Path("id") id: Int, @Path("trackId") trackId: Int, @Query("vote") vote: String): Single<Vote>

        @DELETE("stations/{id}/votes/{trackId}")
        fun deleteVote(@Path("id") id: Int, @Path("trackId") trackId: Int): Single<List<StationVote>>

        @DELETE("stations/{id}/votes")
        fun deleteVotes(@Path("id") id: Int): Single<Any>

        @GET("stations/{id}/votes")
        fun getStationVotes(@Path("id") id: Int): Single<List<Vote>>

        @GET("stations/votes")
        fun getVotes(@Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<StationVote>>

        @GET("stations/{id}/liked-tracks")
        fun getLikedTracks(@Path("id") id: Int, @Query("userId") userId: Int): Single<List<LikedTrack>>

        @GET("users/me/stations")
        fun ownerStations(@Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Station>>

        @GET("users/{id}/stations")
        fun userStations(@Path("id") userId: Int, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Station>>

        @GET("users/me/stations/{id}")
        fun ownerStation(@Path("id") id: Int): Single<Station>

        @POST("stations/from-playlist/{playlistId}")
        fun createFromPlaylist(@Path("playlistId") playlistId: Int, @Query("userId") userId: Int): Single<Station>
    }

    /**
     * Catalogue calls on the metadata API; a null typeId or tagId is left out of the stations
     * query.
     */
    private interface StationMetadataApi {
        @GET("stations/{id}")
        fun getStation(@Path("id") id: Int): Single<Station>

        @GET("stations")
        fun getStations(@Query("typeId") typeId: Int?, @Query("tagId") tagId: Int?, @Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<Station>>

        @GET("stations/{id}/related")
        fun getRelated(@Path("id") id: Int): Single<List<Station>>

        @GET("stations/{id}/stakkar")
        fun getStakkar(@Path("id") id: Int): Single<Stakkar>

        @GET("artists/{id}/station")
        fun getArtistStation(@Path("id") id: Int): Single<Station>

        @GET("artists/{id}/stations")
        fun getArtistStations(@Path("id") id: Int): Single<List<Station>>
    }

    /**
     * Page size that getStationsByType and getAllStations request.
     */
    private companion object {
        const val PAGE_SIZE = 99
    }
}
