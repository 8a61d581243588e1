package app.search

import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

interface SearchRepository {
    fun isAvailable(): Boolean

    fun getAlbumWithTracks(id: Int): x<Pair<Album, List<Track>>>
    fun getTrack(id: Int): x<Track>
    fun getAlbumTracksPosition(id: Int): x<Triple<Album, List<Track>, Int>>

    /**
     * count defaults to 5 when callers omit it.
     */
    fun getTrendingTerms(count: Int = 5): x<List<TrendingTermsSearchResult>>

    fun clearRecentSearches()
    /**
     * The list is nullable, so callers must handle null as well as an empty list.
     */
    fun getRecentSearches(): List<RecentSearchResult>
    fun addRecentSearch(result: String?)

    fun getEpisode(id: Int): x<Episode>

    /**
     * Takes only a query, with no page or pageSize, and yields SearchResults rather than a list.
     */
    fun searchAll(query: String): x<Pair<String, SearchResults>>
}
