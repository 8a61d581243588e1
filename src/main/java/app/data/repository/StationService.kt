/*
 * Declares the station calls: loading one station, and paged lists of favourited, owner and user
 * stations. It also covers track extras and tag context for playback, votes and ratings on tracks,
 * and related and artist stations, each result wrapped in a Single. favouriteStations is a
 * property whose getter calls getFavourited(0, 99) on every read, so each access builds a new
 * Single instead of reusing one.
 */
package app.data.repository

import com.galraro.data.ad.model.AdProvider
import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Rating
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.StationVote
import com.galraro.data.station.model.TrackExtras
import com.galraro.data.station.model.Vote
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface StationService {

    fun get(stationId: Int, forceLoad: Boolean = false): Single<Station>

    /**
     * maxPage defaults to null, so a call with only page and pageSize passes null for it.
     */
    fun getFavourited(page: Int, pageSize: Int, maxPage: Int? = null): Single<List<Station>>

    /**
     * from and to are nullable Ints, while skipped, adProvider and tag are required here;
     * getStationTracksTagContext takes its tag as a nullable String instead.
     */
    fun getTrackExtras(stationId: Int, trackId: Int, from: Int?, to: Int?, skipped: Boolean, adProvider: AdProvider, tag: String): Single<TrackExtras>

    fun getStationTracksTagContext(stationId: Int, tag: String?): Single<List<Track>>

    fun getStationTracks(stationId: Int): Single<List<Track>>

    fun clearStation(stationId: Int): Single<Any>

    fun deleteVotes(stationId: Int): Single<Any>

    fun downloadStation(stationId: Int): Single<Any>

    fun getStakkar(stationId: Int): Single<Stakkar>

    fun getStationsByType(typeId: Int): Single<List<Station>>

    fun getRelatedStations(stationId: Int): Single<List<Station>>

    fun getAllStations(): Single<List<Station>>

    fun isStationSaved(stationId: Int): Single<Boolean>

    fun rateTrack(stationId: Int, trackId: Int, rating: Rating): Single<Vote>

    fun getVotes(page: Int, pageSize: Int): Single<List<StationVote>>

    fun getLikedTracks(stationId: Int, userId: Int): Single<List<LikedTrack>>

    fun getOwnerStations(page: Int, pageSize: Int): Single<List<Station>>

    fun getOwnerStation(stationId: Int): Single<Station>

    fun getOwnerStationsCount(): Single<Int>

    /**
     * Takes offset and count, while getFavourited, getOwnerStations and getVotes take page and
     * pageSize, so callers must pass the pair each method names.
     */
    fun getStationPage(offset: Int, count: Int): Single<List<Station>>

    /** The stations (mixes) a user made. */
    fun getUserStations(id: Int, offset: Int, count: Int): Single<List<Station>>

    /**
     * Returns a list of StationVote, unlike deleteVotes, which returns Any.
     */
    fun deleteVote(stationId: Int, trackId: Int): Single<List<StationVote>>

    fun hasTrackVotes(stationId: Int): Single<Boolean>

    fun createStationFromPlaylist(playlistId: Int, userId: Int): Single<Station>

    fun getArtistStation(artistId: Int): Single<Station>

    fun getArtistStations(artistId: Int): Single<List<Station>>

    // Names the callers use for the members above.
    val favouriteStations get() = getFavourited(0, 99)
}
