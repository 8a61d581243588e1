package app.data.repository

import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.track.model.response.RawLyricString
import i.a.b.b.x

interface TrackRepository {
    /**
     * Separate from getTotalTrackCount below, which is fetched by its own call.
     */
    fun getTrackCount(): x<Int>
    fun isTrackFavourited(id: Int): x<Boolean>
    fun voteTrack(id: Int, isLiked: Boolean): x<Any>
    fun unvoteTrack(id: Int, isLiked: Boolean): x<Any>
    /**
     * Lyrics and vote count both allow null results, which callers must handle.
     */
    fun getLyrics2(trackId: Int): x<RawLyricString?>
    fun getTrackVotes(trackId: Int): x<Int?>
    fun getTotalTrackCount(): x<Int>
    fun getTrack(id: Int): x<Track>
    fun getTracks(page: Int, limit: Int, trackRequestType: TrackRequestType): x<List<Track>>
    fun validateTracks(trackIds: List<Int>): x<List<Int>>
}
