/*
 * Declares the artist data operations: account and connectivity checks, follow voting and vote
 * clearing, and lookups of an artist's albums, tracks, stations, similar artists, counts, content
 * and videos.
 */
package app.artist.service

import com.galraro.data.album.model.Album
import com.galraro.data.api.SortOrder
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.page.model.Content
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

/**
 * Data calls return Single streams, while filterTracks and the Boolean checks return their result
 * directly.
 */
interface ArtistService {
    fun isLoggedIn(): Boolean
    fun isPremium(): Boolean
    fun isOnline(): Boolean
    fun isOfflineAvailable(): Boolean
    fun getArtist(artistId: Int): Single<Artist>
    /**
     * Paged like getTracksPage, with the page, page size and sort order given by the caller.
     * getAlbumsByType takes a SortOrder but has no paging.
     */
    fun getAlbums(artist: Artist, page: Int, pageSize: Int, sort: SortOrder): Single<List<Album>>
    fun getFollowStatus(artist: Artist): Single<Boolean>
    fun voteArtist(artist: Artist): Single<Any>
    fun getStations(artist: Artist): Single<List<Station>>
    fun getStation(artist: Artist): Single<Station>
    fun getTopTracks(artist: Artist): Single<List<Track>>
    /**
     * Takes and returns plain lists, so it can run on a result already emitted by getTracks or
     * getTopTracks.
     */
    fun filterTracks(tracks: List<Track>): List<Track>
    fun getSimilarArtists(artist: Artist): Single<List<Artist>>
    fun getTracks(artist: Artist): Single<List<Track>>
    fun getTracksPage(artist: Artist, page: Int, pageSize: Int, sort: SortOrder): Single<List<Track>>
    fun getAlbumsByType(artist: Artist, type: SortOrder): Single<List<Album>>
    fun getCount(contentId: Int): Single<Int>
    fun getContent(contentId: Int): Single<Content>
    fun searchVideos(artistName: String, page: Int, pageSize: Int): Single<List<DmVideo>>
    fun hasCache(): Boolean
    /**
     * type defaults to "All" when a caller omits it.
     */
    fun clearArtistVotes(artist: Artist, type: String = "All"): Single<Any>
    fun refresh()
}
