package app.artist.service

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface ArtistFacade {
    fun isOffline(): Boolean
    fun getArtistById(artistId: Int): Single<Artist>
    fun getFollowStatus(artist: Artist): Single<Boolean>
    fun voteArtist(artist: Artist): Single<Any>
    fun getArtistAlbums(artist: Artist, page: Int, pageSize: Int, sortOrder: SortOrder): Single<List<Album>>
    /**
     * Takes a release id, not an artist. HPArtistPresenter passes the opened album's primary
     * release id.
     */
    fun getArtistTracks(releaseId: Int): Single<List<Track>>
}
