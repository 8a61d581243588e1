package g.g.e.artist.service

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

interface ArtistFacade {
    fun isOffline(): Boolean
    fun getArtistById(artistId: Int): x<Artist>
    fun getFollowStatus(artist: Artist): x<Boolean>
    fun voteArtist(artist: Artist): x<Any>
    fun getArtistAlbums(artist: Artist, page: Int, pageSize: Int, sortOrder: SortOrder): x<List<Album>>
    /**
     * Takes a release id, not an artist. ArtistPresenter2 passes the opened album's primary
     * release id.
     */
    fun getArtistTracks(releaseId: Int): x<List<Track>>
}
