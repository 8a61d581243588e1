package g.g.e.artist.service

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.page.model.Content
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * Data calls return x streams, while filterTracks and the Boolean checks return their result
 * directly.
 */
interface ArtistService {
    fun isLoggedIn(): Boolean
    fun isPremium(): Boolean
    fun isOnline(): Boolean
    fun isOfflineAvailable(): Boolean
    fun getArtist(artistId: Int): x<Artist>
    /**
     * Paged like getTracksPage, with a page number, its size and a SortOrder.
     */
    fun getAlbums(artist: Artist, page: Int, pageSize: Int, sort: SortOrder): x<List<Album>>
    fun getFollowStatus(artist: Artist): x<Boolean>
    fun voteArtist(artist: Artist): x<Any>
    fun getStations(artist: Artist): x<List<Station>>
    fun getStation(artist: Artist): x<Station>
    fun getTopTracks(artist: Artist): x<List<Track>>
    fun filterTracks(tracks: List<Track>): List<Track>
    fun getSimilarArtists(artist: Artist): x<List<Artist>>
    fun getTracks(artist: Artist): x<List<Track>>
    fun getTracksPage(artist: Artist, page: Int, pageSize: Int, sort: SortOrder): x<List<Track>>
    fun getAlbumsByType(artist: Artist, type: SortOrder): x<List<Album>>
    fun getCount(contentId: Int): x<Int>
    fun getContent(contentId: Int): x<Content>
    fun searchVideos(artistName: String, page: Int, pageSize: Int): x<List<DmVideo>>
    fun hasCache(): Boolean
    /**
     * Without an explicit type, the votes cleared are those of type "All".
     */
    fun clearArtistVotes(artist: Artist, type: String = "All"): x<Any>
    fun refresh()
}
