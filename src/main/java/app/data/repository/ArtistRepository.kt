package app.data.repository

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.page.model.Content
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import i.a.b.b.x

interface ArtistRepository {
    /**
     * refresh defaults to false, matching getAlbum.
     */
    fun getArtist(id: Int, refresh: Boolean = false): x<Artist>
    fun followArtist(id: Int): x<Any>
    fun unfollowArtist(id: Int): x<Any>
    /**
     * Clearing votes needs a type string as well as the id.
     */
    fun clearArtistVotes(id: Int, type: String): x<Any>
    fun getArtistFollowerCount(id: Int): x<Int>
    fun getSimilarArtists(id: Int): x<List<Artist>>
    fun isArtistFollowed(id: Int): x<Boolean>
    fun getFollowedArtists(page: Int, limit: Int): x<List<Artist>>
    fun getFollowedArtistCount(): x<Int>
    fun getArtistAlbums(artistId: Int, sort: SortOrder, page: Int, limit: Int): x<List<Album>>
    fun getArtistPage(artistId: Int): x<Content>
    fun getTopArtists(limit: Int): x<List<Artist>>
    /**
     * sort and albumId default to null; page, limit and type are required.
     */
    fun getArtistTracks(id: Int, page: Int, limit: Int, type: TrackRequestType, sort: SortOrder? = null, albumId: Int? = null): x<List<Track>>
    fun getArtistAlbumsByType(artistId: Int, type: SortOrder): x<List<Album>>
    /**
     * sortBy is an optional Int, not a SortOrder.
     */
    fun getFollowed(page: Int, limit: Int, sortBy: Int? = null): x<List<Artist>>
    fun getArtistsPage(page: Int, limit: Int): x<List<Artist>>
}
