/*
 * Adapts station repository calls to VoteFacade. voteTrack calls deleteVote for the station and
 * track, then reduces the returned vote list to the vote of its first entry. getLikedTracks loads
 * the current user first to supply its userId.
 */
package app.adapter

import app.data.repository.StationService
import app.data.repository.UserRepository
import app.station.overview.facade.VoteFacade
import com.galraro.data.station.model.LikedTrack
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.StationVote
import com.galraro.data.station.model.Vote
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class StationVoteManager(private val stationRepository: StationService,
                         private val userRepository: UserRepository) : VoteFacade {

    override fun voteTrack(station: Station, track: Track): Single<Vote> {
        return stationRepository.deleteVote(station.id, track.id)
                .map(VoteListMapper())
    }

    override fun getLikedTracks(station: Station): Single<List<LikedTrack>> {
        // The liked-track request waits for the current user, so a failed user lookup fails the
        // whole Single.
        return userRepository.getCurrentUser()
                .flatMap { user -> stationRepository.getLikedTracks(station.id, user.userId) }
    }

    private class VoteListMapper : Function<List<StationVote>, Vote> {
        override fun apply(votes: List<StationVote>): Vote {
            // first() throws NoSuchElementException on an empty list, which makes the Single fail
            // instead of emitting a Vote.
            return votes.first().vote
        }

    }
}
