package app.data.repository

import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import i.a.b.b.x

interface SearchService {

    /**
     * isSimilar is required. Each per-type flag is a nullable Boolean, so null is a third value,
     * separate from false.
     */
    fun searchAll(term: String, isSimilar: Boolean, searchTracks: Boolean?, searchAlbums: Boolean?, searchArtists: Boolean?, searchPlaylists: Boolean?, searchStations: Boolean?, searchPodcasts: Boolean?, searchEpisodes: Boolean?, searchChannels: Boolean?, searchProfiles: Boolean?, searchTags: Boolean?, searchGenres: Boolean?, searchAuthors: Boolean?): x<SearchResults>

    /**
     * Recent-search calls return plain values, not wrapped in x like the search calls.
     */
    fun getRecentSearches(): List<RecentSearchResult>

    fun saveRecentSearch(term: String)

    fun searchChannels(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchTags(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchArtists(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchStations(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchAlbums(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchPodcasts(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchEpisodes(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchProfiles(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun clearAllSearches()

    fun searchTracks(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchGenres(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchPlaylists(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    fun searchAuthors(term: String, page: Int, pageSize: Int): x<List<SearchResult>>

    /**
     * amount sets how many trending terms are asked for.
     */
    fun getTrendingTerms(amount: Int): x<List<TrendingTermsSearchResult>>

}
