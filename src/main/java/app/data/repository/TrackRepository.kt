package app.data.repository

import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.track.model.response.RawLyricString
import io.reactivex.rxjava3.core.Single

interface TrackRepository {
    /**
     * Separate from getFavouriteVideoCount below, which is fetched by its own call.
     */
    fun getFavouriteTrackCount(): Single<Int>
    fun isFavourited(id: Int): Single<Boolean>
    fun voteTrack(id: Int, isLiked: Boolean): Single<Any>
    fun unvoteTrack(id: Int, isLiked: Boolean): Single<Any>
    /**
     * The raw lyric and the vote count of a track.
     */
    fun getRawLyric(trackId: Int): Single<RawLyricString>
    fun getVotes(trackId: Int): Single<Int>
    fun getFavouriteVideoCount(): Single<Int>
    operator fun get(id: Int): Single<Track>
    fun getTracks(page: Int, limit: Int, trackRequestType: TrackRequestType): Single<List<Track>>
    fun validateTracks(trackIds: List<Int>): Single<List<Int>>

    // Names the callers use for the members above.
    fun getTrackVotes(trackId: Int) = getVotes(trackId)
}
