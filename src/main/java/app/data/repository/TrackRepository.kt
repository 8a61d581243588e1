package app.data.repository

import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.track.model.response.RawLyricString
import io.reactivex.rxjava3.core.Single as x

interface TrackRepository {
    /**
     * Separate from getVideoTracks below, which is fetched by its own call.
     */
    fun getTotalTracks(): x<Int>
    fun isFavourited(id: Int): x<Boolean>
    fun voteTrack(id: Int, isLiked: Boolean): x<Any>
    fun unvoteTrack(id: Int, isLiked: Boolean): x<Any>
    /**
     * The raw lyric and the vote count of a track.
     */
    fun getRawLyric(trackId: Int): x<RawLyricString>
    fun getVotes(trackId: Int): x<Int>
    fun getVideoTracks(): x<Int>
    operator fun get(id: Int): x<Track>
    fun getTracks(page: Int, limit: Int, trackRequestType: TrackRequestType): x<List<Track>>
    fun validateTracks(trackIds: List<Int>): x<List<Int>>

    // Names the callers use for the members above.
    val trackCount get() = getTotalTracks()
    val totalTrackCount get() = getVideoTracks()
    fun isTrackFavourited(id: Int) = isFavourited(id)
    fun getLyrics2(trackId: Int) = getRawLyric(trackId)
    fun getTrackVotes(trackId: Int) = getVotes(trackId)
}
