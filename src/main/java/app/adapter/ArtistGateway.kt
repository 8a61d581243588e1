/*
 * Serves the ArtistFacade contract by forwarding to the artist and album repositories, and to
 * player controls for the offline check. Artist-based calls unwrap the id with a non-null
 * assertion and return the repository's Single unchanged. The exception is voteArtist, which first
 * reads the follow status and then picks the follow or unfollow request. No state is kept between
 * calls.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.ArtistRepository
import app.data.repository.PlayerControls
import app.artist.service.ArtistFacade
import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class ArtistGateway(val artistRepository: ArtistRepository,
                    private val albumRepository: AlbumRepository,
                    private val settingRepository: PlayerControls) : ArtistFacade
{
    override fun isOffline() = settingRepository.isOffline()

    // The id is handed to the album repository's track lookup with AUDIO as the request type.
    override fun getArtistTracks(id: Int): Single<List<Track>> =  albumRepository.getAlbumTracks(id, TrackRequestType.AUDIO)

    override fun getArtistById(artistId: Int): Single<Artist> = artistRepository.getArtist(artistId)

    // Switches the follow state depending on whether the artist is currently followed
    override fun voteArtist(artist: Artist): Single<Any> = getFollowStatus(artist).flatMap { followed ->
        if (followed) {
            // Runs only after the status lookup succeeds; a null id here becomes an error of the
            // returned Single.
            artistRepository.followArtist(artist!!.id!!)
        } else {
            artistRepository.unfollowArtist(artist!!.id!!)
        }
    }

    override fun getArtistAlbums(artist: Artist, page: Int, pageSize: Int, viewType: SortOrder): Single<List<Album>> {
        // The repository takes sort order before page and pageSize; a null id throws when the
        // method is called.
        return artistRepository.getArtistAlbums(artist!!.id!!, viewType, page, pageSize)
    }

    override fun getFollowStatus(artist: Artist): Single<Boolean> {
        return artistRepository.isArtistFollowed(artist!!.id!!)
    }
}
