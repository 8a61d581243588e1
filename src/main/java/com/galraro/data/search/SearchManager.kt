/*
 * Turns a free-text query into typed search results by calling a remote search API through
 * Retrofit, and keeps a short local history of searched terms. Each per-type method sends one
 * paged request, reads the hits of the first block in the response and maps each hit's source
 * fields into one result class; formatRights collapses the hit's country list into a string. The
 * combined search call asks for several types at once and picks each type's block out of the
 * response by its key, gathering them into one SearchResults. Recent terms are kept as a JSON list
 * in secure preferences: saveSearchTerm appends to it and trims it, getRecentSearches reads it
 * newest first, and clearSearchHistory deletes it. Mapping runs inside the Single's map, so a
 * missing required field ends that Single with an error rather than throwing at the call site.
 */
package com.galraro.data.search

import android.content.Context

import com.galraro.data.artist.model.Artist
import com.galraro.data.podcast.model.AuthorInfo
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.AuthorSearchResult
import com.galraro.data.search.model.EpisodeSearchResult
import com.galraro.data.search.model.LiveChannelSearchResult
import com.galraro.data.search.model.LiveShowSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.search.model.VideoSearchResult
import com.galraro.data.search.model.response.ElasticSearchResult
import com.galraro.data.util.LocalisedString

import app.data.repository.SearchService

import secureprefs.SecurePreferencesFactory

import io.reactivex.rxjava3.core.Single

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both constructor arguments are used only at construction. The Retrofit instance builds the API
 * proxy and the context opens the preference store, so each manager holds its own pair.
 */
class SearchManager(context: Context, retrofit: Retrofit) : SearchService {


    /**
     * Retrofit generates the implementation of the private interface below. Request paths resolve
     * against the base URL set on the given Retrofit instance.
     */
    private val searchApi: SearchApi = retrofit.create(SearchApi::class.java)
    private val preferences = SecurePreferencesFactory(context).create("_search") // Stores recent search terms locally


    /**
     * Each per-type endpoint takes the same query, offset and count parameters and returns the raw
     * response list, and the methods further down do all the mapping. Offset and count are passed
     * through unchanged, so paging rules are whatever the server applies.
     */
    private interface SearchApi {
        // Unlike the other endpoints, this one returns bare strings and takes only a count.
        @GET("search/trending/artists")
        fun trendingTerms(@Query("count") count: Int): Single<List<String>>

        @GET("search/videos")
        fun searchVideos(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<List<ElasticSearchResult>>


        @GET("search/users")
        fun searchUsers(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/authors")
        fun searchAuthors(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/live-channels")
        fun searchLiveChannels(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/artists")
        fun searchArtists(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/stations")
        fun searchStations(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        // The podcast search uses the channels path, and searchPodcasts maps its hits into
        // PodcastSearchResult.
        @GET("search/channels")
        fun searchPodcasts(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/live-shows")
        fun searchLiveShows(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/episodes")
        fun searchEpisodes(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/albums")
        fun searchAlbums(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/playlists")
        fun searchPlaylists(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        @GET("search/songs")
        fun searchSongs(
                @Query("q") query: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int
        ): Single<List<ElasticSearchResult>>

        // Every type argument is sent under the same types query name, so each non-null one adds
        // its own types pair to the URL and Retrofit leaves out the null ones. The parameter order
        // here is the order in which search passes them.
        @GET("search")
        fun search(
                @Query("q") query: String,
                @Query("types") artist: String?,
                @Query("types") station: String?,
                @Query("types") user: String?,
                @Query("types") album: String?,
                @Query("types") playlist: String?,
                @Query("types") song: String?,
                @Query("types") video: String?,
                @Query("types") channel: String?,
                @Query("types") episode: String?,
                @Query("types") author: String?,
                @Query("types") livechannel: String?,
                @Query("types") liveshow: String?
        ): Single<List<ElasticSearchResult>>
    }

    /**
     * Each returned string becomes one TrendingTermsSearchResult in the server's order. Local
     * history is not involved.
     */
    override fun getTrendingTerms(count: Int): Single<List<TrendingTermsSearchResult>> {
        return searchApi.trendingTerms(count).map { it.map { TrendingTermsSearchResult(it) } }

    }

    /**
     * The image is passed through unchecked, while isVerified must be present on every hit.
     */
    override fun searchUsers(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        // Only the first result block in the response is read. If the response is empty or any
        // level is absent, the mapped value is an empty list. Any hit lacking a field forced with !!
        // throws, and that fails the whole page, not just that hit.
        return searchApi.searchUsers(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map { ProfileSearchResult(it.source.id, it.source.name, it.source.image, it.source.isVerified!!, formatRights(it.source.rights)) }
                    ?: emptyList()

        })
    }


    /**
     * Stations read wilsonScore directly from the source rather than from meta and keep the source
     * type as given. Each image becomes a LocalisedString of its language and value.
     */
    override fun searchStations(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchStations(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        StationSearchResult(it.source.id, it.source.name, it.source.images!!.map { LocalisedString(it.language, it.value) },
                                it.source.type, it.source.wilsonScore!!, formatRights(it.source.rights))
                    }
                    ?: emptyList()

        })
    }

    /**
     * Image and score come from the first meta entry only. An empty meta list makes first() throw,
     * which fails the page just as a missing field does. Translations are passed through without a
     * null check.
     */
    override fun searchArtists(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchArtists(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        ArtistSearchResult(it.source.id, it.source.name,
                                it.source.translations, it.source.meta!!.first().image!!, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights))
                    }
                    ?: emptyList()

        })
    }

    /**
     * Built the same way as the artist mapping, but without translations.
     */
    override fun searchAuthors(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchAuthors(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        AuthorSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().image!!, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights))
                    }
                    ?: emptyList()

        })
    }

    /**
     * Live channels are keyed by guid rather than id and require translations. isExplicit defaults
     * to false when the first meta entry lacks it.
     */
    override fun searchLiveChannels(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchLiveChannels(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        LiveChannelSearchResult(it.source.guid, it.source.translations!!, it.source.images!!.map {
                            LocalisedString(it.language, it.value)
                        }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Example: rights with countries FR, null and DE give "FR,DE". Null rights, or a list in which
     * every country is null, give "WW". The output keeps the input order and keeps duplicates.
     */
    private fun formatRights(rights: List<ElasticSearchResult.Results.Hits.Hit.Source.ElasticRight>?): String {
        if (rights == null)
            return "WW"
        else if (rights.none { it.country != null })
            return "WW"
        else {
            return rights.filter { it.country != null }.joinToString(",", transform = { it.country!! })
        }
    }

    /**
     * Each author is rebuilt from its id and name, with an empty string as the third argument. A
     * hit without an authors list throws.
     */
    override fun searchPodcasts(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchPodcasts(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        PodcastSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.authors!!.map { AuthorInfo(it.id, it.name, "") }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Besides the guid, this passes the first meta entry's parentId without a null check.
     * Translations and images are required as for live channels.
     */
    override fun searchLiveShows(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchLiveShows(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        LiveShowSearchResult(it.source.guid, it.source.meta!!.first().parentId, it.source.translations!!, it.source.images!!.map {
                            LocalisedString(it.language, it.value)
                        }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Mapped exactly like searchPodcasts, only into EpisodeSearchResult.
     */
    override fun searchEpisodes(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchEpisodes(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        EpisodeSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.authors!!.map { AuthorInfo(it.id, it.name, "") }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Each artist is built from its id and name, with an empty string and two nulls for the
     * remaining arguments. The album image comes only from meta's image, with no albumImage
     * fallback.
     */
    override fun searchAlbums(query: String, offset: Int, count: Int): Single<List<SearchResult>> {

        return searchApi.searchAlbums(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        AlbumSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.artists!!.map {
                            Artist(it.id, it.name, "", null, null)
                        }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * The image prefers the first meta entry's albumImage and falls back to its image, which must
     * then be present. For example, albumImage "a" with image null gives "a", while both null
     * throws.
     */
    override fun searchVideos(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchVideos(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        VideoSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().albumImage ?: it.source.meta!!.first().image!!,
                                it.source.artists!!.map { Artist(it.id, it.name, "", null, null) }
                                , it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Mapped exactly like searchVideos, only into SongSearchResult.
     */
    override fun searchSongs(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchSongs(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        SongSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().albumImage ?: it.source.meta!!.first().image!!,
                                it.source.artists!!.map { Artist(it.id, it.name, "", null, null) }
                                , it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Playlists take their title from translations and require trackCount. The last flag is read
     * from isVideo, not isExplicit, and defaults to false.
     */
    override fun searchPlaylists(query: String, offset: Int, count: Int): Single<List<SearchResult>> {
        return searchApi.searchPlaylists(query, offset, count).map({ elasticSearchResult ->
            elasticSearchResult.firstOrNull()?.results?.hits?.hits
                    ?.map {
                        PlaylistSearchResult(it.source.id, it.source.translations!!
                                , it.source.images!!.map { LocalisedString(it.language, it.value) }, it.source.meta!!.first().trackCount!!
                                , it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isVideo
                                ?: false)
                    }
                    ?: emptyList()

        })
    }

    /**
     * Example: includeAll true with video false and every other flag null requests every type
     * except video. includeAll false with song true and the rest null requests only song. Each
     * type value is wrapped in literal double quotes before it is sent.
     */
    override fun search(query: String, includeAll: Boolean, station: Boolean?, artist: Boolean?, album: Boolean?, playlist: Boolean?, song: Boolean?,
                        video: Boolean?, user: Boolean?, channel: Boolean?, episode: Boolean?, author: Boolean?, livechannel: Boolean?, liveshow: Boolean?): Single<SearchResults> {
        // A type is requested when its flag is true, or when it is unset and all types are included
        val artistType = if (artist == true || (includeAll && artist == null)) "\"artist\"" else null
        val stationType = if (station == true || (includeAll && station == null)) "\"station\"" else null
        val userType = if (user == true || (includeAll && user == null)) "\"user\"" else null
        val albumType = if (album == true || (includeAll && album == null)) "\"album\"" else null
        val playlistType = if (playlist == true || (includeAll && playlist == null)) "\"playlist\"" else null
        val songType = if (song == true || (includeAll && song == null)) "\"song\"" else null
        val videoType = if (video == true || (includeAll && video == null)) "\"video\"" else null
        val channelType = if (channel == true || (includeAll && channel == null)) "\"channel\"" else null
        val episodeType = if (episode == true || (includeAll && episode == null)) "\"episode\"" else null
        val authorType = if (author == true || (includeAll && author == null)) "\"author\"" else null
        val livechannelType = if (livechannel == true || (includeAll && livechannel == null)) "\"livechannel\"" else null
        val liveshowType = if (liveshow == true || (includeAll && liveshow == null)) "\"liveshow\"" else null
        // Blocks are matched by key rather than by position, so their order in the response does
        // not matter. If two blocks share a key, only the first is used.
        return searchApi.search(query, artistType, stationType, userType, albumType, playlistType, songType, videoType, channelType, episodeType, authorType, livechannelType, liveshowType).map { elasticSearchResult ->
            val stationS = elasticSearchResult.firstOrNull { it.key == "station" }?.results?.hits?.hits
                    ?.map {
                        // Each block is mapped the same way as in the matching per-type method. A
                        // missing required field in any block fails the whole combined result, not
                        // just that type.
                        StationSearchResult(it.source.id, it.source.name, it.source.images!!.map { image -> LocalisedString(image.language, image.value) },
                                it.source.type, it.source.wilsonScore!!, formatRights(it.source.rights))
                    }
            val artistS = elasticSearchResult.firstOrNull { it.key == "artist" }?.results?.hits?.hits
                    ?.map {
                        ArtistSearchResult(it.source.id, it.source.name,
                                it.source.translations, it.source.meta!!.first().image!!, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights))
                    }
            val userS = elasticSearchResult.firstOrNull { it.key == "user" }?.results?.hits?.hits
                    ?.map {
                        ProfileSearchResult(it.source.id, it.source.name, it.source.image, it.source.isVerified!!, formatRights(it.source.rights))
                    }
            val albumS = elasticSearchResult.firstOrNull { it.key == "album" }?.results?.hits?.hits
                    ?.map {
                        AlbumSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.artists!!.map { Artist(it.id, it.name, "", null, null) }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val playlistS = elasticSearchResult.firstOrNull { it.key == "playlist" }?.results?.hits?.hits
                    ?.map {
                        PlaylistSearchResult(it.source.id, it.source.translations!!, it.source.images!!.map { LocalisedString(it.language, it.value) }, it.source.meta!!.first().trackCount!!, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isVideo ?: false)
                    }
            val songS = elasticSearchResult.firstOrNull { it.key == "song" }?.results?.hits?.hits
                    ?.map {
                        SongSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().albumImage ?: it.source.meta!!.first().image!!,
                                it.source.artists!!.map { Artist(it.id, it.name, "", null, null) }
                                , it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val videoS = elasticSearchResult.firstOrNull { it.key == "video" }?.results?.hits?.hits
                    ?.map {
                        VideoSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().albumImage ?: it.source.meta!!.first().image!!,
                                it.source.artists!!.map { Artist(it.id, it.name, "", null, null) }
                                , it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val channelS = elasticSearchResult.firstOrNull { it.key == "channel" }?.results?.hits?.hits
                    ?.map {
                        PodcastSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.authors!!.map { AuthorInfo(it.id, it.name, "") }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val episodeS = elasticSearchResult.firstOrNull { it.key == "episode" }?.results?.hits?.hits
                    ?.map {
                        EpisodeSearchResult(it.source.id, it.source.name, it.source.meta!!.first().image!!, it.source.authors!!.map { AuthorInfo(it.id, it.name, "") }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val authorS = elasticSearchResult.firstOrNull { it.key == "author" }?.results?.hits?.hits
                    ?.map {
                        AuthorSearchResult(it.source.id, it.source.name,
                                it.source.meta!!.first().image!!, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights))
                    }
            val livechannelS = elasticSearchResult.firstOrNull { it.key == "livechannel" }?.results?.hits?.hits
                    ?.map {
                        LiveChannelSearchResult(it.source.guid, it.source.translations!!, it.source.images!!.map {
                            LocalisedString(it.language, it.value)
                        }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            val liveshowS = elasticSearchResult.firstOrNull { it.key == "liveshow" }?.results?.hits?.hits
                    ?.map {
                        LiveShowSearchResult(it.source.guid, it.source.meta!!.first().parentId, it.source.translations!!, it.source.images!!.map {
                            LocalisedString(it.language, it.value)
                        }, it.source.meta!!.first().wilsonScore!!, formatRights(it.source.rights), it.source.meta!!.first().isExplicit
                                ?: false)
                    }
            // A type whose block is missing, including any type that was not requested, is passed
            // as null here rather than as an empty list, unlike the per-type methods. The
            // arguments are positional, so their order must match the SearchResults constructor.
            SearchResults(stationS, artistS, userS, albumS, playlistS, songS, videoS, channelS, episodeS, authorS, livechannelS, liveshowS)
        }
    }


    /**
     * Terms are stored oldest first, so reversing them gives newest first. For example, stored [a,
     * b, c] yields c, b, a. With nothing stored, the result is empty.
     */
    override fun getRecentSearches(): List<RecentSearchResult> = (preferences.getString(SEARCH_HISTORY_KEY)
            ?.let { preferences.gson.fromJson(it, List::class.java) as List<String> } ?: emptyList())
            .reversed()
            .map { RecentSearchResult(it) }

    /**
     * Removes the whole stored list at once, so the next save starts a fresh list.
     */
    override fun clearSearchHistory() {
        preferences.remove(SEARCH_HISTORY_KEY)
    }

    /**
     * Each call reads, changes and rewrites the whole list. Starting from [a, b, c, d, e], saving
     * c gives [a, b, d, e, c] at the same size, and saving f gives [b, c, d, e, f] after the
     * oldest term is dropped.
     */
    override fun saveSearchTerm(term: String?) {
        // A null term is ignored and leaves the stored list untouched.
        term ?: return
        val searches = preferences.getString(SEARCH_HISTORY_KEY)?.let { preferences.gson.fromJson(it, List::class.java) as MutableList<String> }
                ?: arrayListOf()

        // A repeated term is moved to the end instead of being added again. The size stays the
        // same, so no trimming is needed on this path.
        if (searches.contains(term)) {
            searches.removeAt(searches.indexOf(term))
            searches.add(term)
        } else {
            searches.add(term)
            // Only one entry is dropped per save. That holds the size at SEARCH_HISTORY_MAX only
            // if the stored list was not already longer.
            if (searches.size > SEARCH_HISTORY_MAX) {
                searches.removeAt(0)
            }
        }
        // The list is written back as JSON under the same key that getRecentSearches and
        // clearSearchHistory use.
        preferences.putString(SEARCH_HISTORY_KEY, preferences.gson.toJson(searches))
    }

    companion object {
        private const val SEARCH_HISTORY_KEY = "recent_searches"
        /**
         * Upper bound on stored terms, checked only when a new term is added.
         */
        private const val SEARCH_HISTORY_MAX = 5
    }

}
