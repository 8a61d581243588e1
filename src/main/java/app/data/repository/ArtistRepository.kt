/*
 * Declares artist lookups, follow state and counts, and album, track and related-artist lists,
 * each returned as a Single. getTopArtists has two overloads: one takes a station id, the other an
 * offset and count. Some members page by page and limit, others by offset and count, so a caller
 * must use the form of the member it calls.
 */
package app.data.repository

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.page.model.Content
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

interface ArtistRepository {
    fun getArtist(id: Int, refresh: Boolean = false): Single<Artist>
    fun followArtist(id: Int): Single<Any>
    fun unfollowArtist(id: Int): Single<Any>
    /**
     * type is a plain String here, unlike the SortOrder and TrackRequestType parameters elsewhere.
     */
    fun clearArtistVotes(id: Int, type: String): Single<Any>
    fun getArtistFollowerCount(id: Int): Single<Int>
    fun getSimilarArtists(id: Int): Single<List<Artist>>
    fun isArtistFollowed(id: Int): Single<Boolean>
    fun getFollowedArtists(page: Int, limit: Int): Single<List<Artist>>
    fun getFollowedArtistCount(): Single<Int>
    fun getArtistAlbums(artistId: Int, sort: SortOrder, page: Int, limit: Int): Single<List<Album>>
    fun getArtistPage(artistId: Int): Single<Content>
    fun getTopArtists(stationId: Int): Single<List<Artist>>
    /**
     * sortOrder and limit default to null; page, per (the page size) and type are required.
     */
    fun getArtistTracks(id: Int, page: Int, per: Int, type: TrackRequestType, sortOrder: SortOrder? = null, limit: Int? = null): Single<List<Track>>
    fun getArtistAlbumsByType(artistId: Int, type: SortOrder): Single<List<Album>>
    /**
     * sortBy defaults to null, so page and limit alone are enough.
     */
    fun getFollowed(page: Int, limit: Int, sortBy: Int? = null): Single<List<Artist>>
    fun getArtistsPage(page: Int, limit: Int): Single<List<Artist>>

    fun getTopArtists(offset: Int, count: Int): Single<List<Artist>>

    fun getNewArtists(offset: Int, count: Int): Single<List<Artist>>

    fun getRelatedArtists(artistId: Int, offset: Int, count: Int): Single<List<Artist>>

    /** The artists of a tag. */
    fun getArtistsSorted(tagId: Int, offset: Int, count: Int): Single<List<Artist>>
}
