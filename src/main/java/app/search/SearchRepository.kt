/*
 * Declares a repository contract that repeats the album, track and episode lookups of
 * MediaSearchApi. It adds trending terms, a recent-search history and a single searchAll call in
 * place of per-category searches. The recent-search members return directly rather than through a
 * Single.
 */
package app.search

import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface SearchRepository {
    fun isAvailable(): Boolean

    fun getAlbumWithTracks(id: Int): Single<Pair<Album, List<Track>>>
    fun getTrack(id: Int): Single<Track>
    fun getAlbumTracksPosition(id: Int): Single<Triple<Album, List<Track>, Int>>

    /**
     * Callers that omit count get 5, because Kotlin applies an interface's default argument to
     * calls on any implementation.
     */
    fun getTrendingTerms(count: Int = 5): Single<List<TrendingTermsSearchResult>>

    fun clearRecentSearches()
    fun getRecentSearches(): List<RecentSearchResult>
    /**
     * Accepts a nullable String.
     */
    fun addRecentSearch(result: String?)

    fun getEpisode(id: Int): Single<Episode>

    fun searchAll(query: String): Single<Pair<String, SearchResults>>
}
