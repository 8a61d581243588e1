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
import i.a.b.b.x

interface StationService {

    /**
     * forceLoad defaults to false.
     */
    fun get(stationId: Int, forceLoad: Boolean = false): x<Station>

    /**
     * maxPage defaults to null.
     */
    fun getFavourited(page: Int, pageSize: Int, maxPage: Int? = null): x<List<Station>>

    /**
     * from and to may be null. skipped, adProvider and tag must always be given.
     */
    fun getTrackExtras(stationId: Int, trackId: Int, from: Int?, to: Int?, skipped: Boolean, adProvider: AdProvider, tag: String): x<TrackExtras>

    /**
     * tag may be null here, but getTrackExtras requires it.
     */
    fun getStationTracksTagContext(stationId: Int, tag: String?): x<List<Track>>

    fun getStationTracks(stationId: Int): x<List<Track>>

    fun clearStation(stationId: Int): x<Any?>

    fun deleteVotes(stationId: Int): x<Any>

    fun downloadStation(stationId: Int): x<Any?>

    fun getStakkar(stationId: Int): x<Stakkar>

    fun getStationsByType(typeId: Int): x<List<Station>>

    fun getRelatedStations(stationId: Int): x<List<Station>>

    fun getAllStations(): x<List<Station>>

    fun isStationSaved(stationId: Int): x<Boolean>

    fun rateTrack(stationId: Int, trackId: Int, rating: Rating): x<Vote>

    fun getVotes(page: Int, pageSize: Int): x<List<StationVote>>

    fun getLikedTracks(page: Int, pageSize: Int): x<List<LikedTrack>>

    fun getOwnerStations(page: Int, pageSize: Int): x<List<Station>>

    fun getOwnerStation(stationId: Int): x<Station>

    fun getOwnerStationsCount(): x<Int>

}
