package app.data.repository

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.page.model.Content
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single as x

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
    fun getTopArtists(stationId: Int): x<List<Artist>>
    /**
     * sortOrder and limit default to null; page, per (the page size) and type are required.
     */
    fun getArtistTracks(id: Int, page: Int, per: Int, type: TrackRequestType, sortOrder: SortOrder? = null, limit: Int? = null): x<List<Track>>
    fun getArtistAlbumsByType(artistId: Int, type: SortOrder): x<List<Album>>
    /**
     * sortBy is an optional Int, not a SortOrder.
     */
    fun getFollowed(page: Int, limit: Int, sortBy: Int? = null): x<List<Artist>>
    fun getArtistsPage(page: Int, limit: Int): x<List<Artist>>

    fun getTopArtists(offset: Int, count: Int): x<List<Artist>>

    fun getNewArtists(offset: Int, count: Int): x<List<Artist>>

    fun getRelatedArtists(artistId: Int, offset: Int, count: Int): x<List<Artist>>

    /** The artists of a tag. */
    fun getArtistsSorted(tagId: Int, offset: Int, count: Int): x<List<Artist>>

    // Names the callers use for the members above.
    fun get(id: Int) = getArtist(id)

    fun getArtistFeed(id: Int) = getSimilarArtists(id)

    fun getArtistList(page: Int, limit: Int) = getArtistsPage(page, limit)

    fun getArtistTracksWithLimit(id: Int, page: Int, per: Int, type: TrackRequestType, sortOrder: SortOrder? = null, limit: Int? = null) = getArtistTracks(id, page, per, type, sortOrder, limit)

}
