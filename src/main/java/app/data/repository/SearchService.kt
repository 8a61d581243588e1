/*
 * Declares one combined search with per-type Boolean? flags, and paged per-type searches that each
 * take a term, page and pageSize and return a list of SearchResult. It also declares recent-search
 * history and trending terms. get and searchTracks are default methods that only forward to search
 * and searchSongs, so an implementation supplies those two and inherits the aliases.
 */
package app.data.repository

import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import io.reactivex.rxjava3.core.Single

interface SearchService {

    /**
     * includeAll is required. Each per-type flag is a nullable Boolean, so null is a third value,
     * separate from false.
     */
    fun search(query: String, includeAll: Boolean, station: Boolean?, artist: Boolean?, album: Boolean?, playlist: Boolean?, song: Boolean?, video: Boolean?, user: Boolean?, channel: Boolean?, episode: Boolean?, author: Boolean?, livechannel: Boolean?, liveshow: Boolean?): Single<SearchResults>

    /**
     * Recent-search calls return plain values, not wrapped in a Single like the search calls.
     */
    fun getRecentSearches(): List<RecentSearchResult>

    /**
     * term is nullable, unlike the String term of every paged search below.
     */
    fun saveSearchTerm(term: String?)

    /**
     * Every paged search shares this shape: term, page and pageSize in, a list of SearchResult
     * out. The signature does not fix whether the first page is 0 or 1.
     */
    fun searchLiveChannels(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchLiveShows(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchArtists(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchStations(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchAlbums(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchPodcasts(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchEpisodes(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchUsers(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun clearSearchHistory()

    fun searchSongs(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchVideos(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchPlaylists(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    fun searchAuthors(term: String, page: Int, pageSize: Int): Single<List<SearchResult>>

    /**
     * amount is the only size argument here; there is no page, unlike the paged searches.
     */
    fun getTrendingTerms(amount: Int): Single<List<TrendingTermsSearchResult>>

    // The name a caller uses for search.
    fun get(query: String, includeAll: Boolean, station: Boolean?, artist: Boolean?, album: Boolean?, playlist: Boolean?, song: Boolean?, video: Boolean?, user: Boolean?, channel: Boolean?, episode: Boolean?, author: Boolean?, livechannel: Boolean?, liveshow: Boolean?) =
        search(query, includeAll, station, artist, album, playlist, song, video, user, channel, episode, author, livechannel, liveshow)

    /**
     * Forwards term, page and pageSize unchanged to searchSongs, so an implementation of
     * searchSongs also decides what this returns, unless it overrides this default too.
     */
    fun searchTracks(term: String, page: Int, pageSize: Int) = searchSongs(term, page, pageSize)

}
