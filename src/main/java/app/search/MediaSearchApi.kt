/*
 * Declares a contract for looking up albums, tracks and podcast episodes by integer id and for
 * running paged searches across many content categories. Each lookup and search returns an RxJava
 * Single, which delivers one value or an error. Every search method takes the same query, page and
 * pageSize arguments. Each search returns a Pair of a String and a list of SearchResult.
 */
package app.search

import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.SearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface MediaSearchApi {
    /**
     * Answers synchronously with a plain Boolean, unlike every other member here, which returns a
     * Single.
     */
    fun isAvailable(): Boolean

    /**
     * Track lists come back as read-only Lists.
     */
    fun getAlbumWithTracks(id: Int): Single<Pair<Album, List<Track>>>
    fun getTrack(id: Int): Single<Track>
    /**
     * Returns the same album and tracks as getAlbumWithTracks, plus an Int as the Triple's third
     * element.
     */
    fun getAlbumTracksPosition(id: Int): Single<Triple<Album, List<Track>, Int>>

    fun searchPlaylists(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchSongs(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchAlbums(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchArtists(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchVideos(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchStations(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchUsers(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchLiveChannels(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchLiveShows(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>

    /**
     * Podcast-side searches keep the same paging arguments and result shape as the music searches
     * above.
     */
    fun searchPodcasts(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchAuthors(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun searchEpisodes(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>>
    fun getEpisode(id: Int): Single<Episode>
}
