/*
 * Declares two asynchronous operations, each returning a Single: fetching a station's liked tracks
 * and voting on a track within a station.
 */
package app.station.overview.facade

import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.Vote
import com.galraro.data.track.model.Track

import io.reactivex.rxjava3.core.Single

interface VoteFacade {
    fun getLikedTracks(station: Station): Single<List<LikedTrack>>
    fun voteTrack(station: Station, track: Track): Single<Vote>
}
