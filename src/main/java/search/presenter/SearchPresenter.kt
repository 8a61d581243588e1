/*
 * Drives a search screen: it turns typed queries into search requests, shows recent and trending
 * suggestions, and opens or plays whatever result the user picks, either through the router or by
 * fetching the item first. Each fetch is held as a Single in a request field paired with a
 * Disposable. onPause disposes every subscription, and onResume subscribes again to whichever
 * requests are still pending, so results can still reach the view after a pause. Every success or
 * error callback sets its request field back to null, and a null field means nothing is pending.
 * bind must run before any callback fires, because view and router are lateinit.
 */
package search.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.base.BasePresenter
import app.search.SearchRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

class SearchPresenter(val facade: SearchRepository,
                       private val config: AppConfig,
                       val analytics: Analytics) : BasePresenter {

    companion object {
        /**
         * Delay between a search succeeding and its analytics event, during which the query must
         * stay unchanged for the event to be sent.
         */
        private const val SEARCH_EVENT_DELAY_MS: Long = 1000
        /**
         * Only its presence in the saved Bundle is checked, to tell whether a query was restored.
         */
        private const val SEARCH_QUERY_KEY = "search_query"
    }

    lateinit var view: SearchView2

    lateinit var router: SearchRouter

    /**
     * Each request field holds a pending fetch until its callback nulls it, and its Disposable is
     * the current subscription to it. The album, album-track, play, track and episode loaders
     * start a fetch only while their field is null, so repeated taps are ignored while one is in
     * flight.
     */
    private var searchRequest: Single<Pair<String, SearchResults>>? = null

    private var searchDisposable: Disposable? = null

    private var trendingRequest: Single<List<TrendingTermsSearchResult>>? = null

    private var trendingDisposable: Disposable? = null

    private var trackRequest: Single<Track>? = null

    private var trackDisposable: Disposable? = null

    private var playRequest: Single<Track>? = null

    private var playDisposable: Disposable? = null

    private var episodeRequest: Single<Episode>? = null

    private var episodeDisposable: Disposable? = null

    private var albumRequest: Single<Pair<Album, List<Track>>>? = null

    private var albumDisposable: Disposable? = null

    private var albumTrackRequest: Single<Triple<Album, List<Track>, Int>>? = null

    private var albumTrackDisposable: Disposable? = null

    /**
     * typedQuery is pushed in through setTypedQuery, while searchQuery is the query last sent to
     * onQueryChanged. The search analytics event fires only when both are equal once the delay has
     * passed.
     */
    private var typedQuery: String? = null
    private var searchQuery: String? = null

    /**
     * Starts empty and is replaced only when trending terms load, so a failed load leaves
     * suggestions with no trending terms.
     */
    private var trendingTerms = listOf<TrendingTermsSearchResult>()

    /**
     * True when the screen was recreated with a saved query. In that case the trending callbacks
     * skip showSuggestions, so the suggestion list does not cover the restored query.
     */
    private var restoredQuery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A Bundle without the key leaves this false, and a null Bundle leaves the default of
            // false.
            restoredQuery = savedInstanceState.containsKey(SEARCH_QUERY_KEY)
        }
        analytics.logSearchPage()
        // Only builds the request here. The subscription happens in onResume, once bind has set
        // the view.
        trendingRequest = loadTrendingTerms()
    }

    override fun onPause() {
        searchDisposable?.dispose()
        trendingDisposable?.dispose()
        trackDisposable?.dispose()
        playDisposable?.dispose()
        albumDisposable?.dispose()
        albumTrackDisposable?.dispose()
        episodeDisposable?.dispose()
    }

    override fun onResume() {
        // Each subscribe call returns null when its request field is null, so only pending
        // requests are subscribed again.
        searchDisposable = subscribeSearch()
        trendingDisposable = subscribeTrending()
        trackDisposable = subscribeTrack()
        playDisposable = subscribePlay()
        albumDisposable = subscribeAlbum()
        albumTrackDisposable = subscribeAlbumTracks()
        episodeDisposable = subscribeEpisode()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun loadTrendingTerms(): Single<List<TrendingTermsSearchResult>> {
        // The 500 ms delay runs before trending results arrive, whether the upstream call succeeds
        // or fails.
        val trendingRequest = facade.getTrendingTerms()
                .delay(500, TimeUnit.MILLISECONDS)
        return trendingRequest.cacheOnMainThread()
    }

    fun bind(view: SearchView2, router: SearchRouter) {
        this.view = view
        this.router = router
    }

    private fun subscribeTrending(): Disposable? {
        // Both branches clear the request so onResume won't resubscribe, then show the recent
        // searches stored in the repository with whatever trending terms are known.
        return trendingRequest?.subscribeTuned({
            trendingRequest = null
            trendingTerms = it
            if (!restoredQuery) {
                val recentSearches = facade.getRecentSearches()
                view.showSuggestions(recentSearches, trendingTerms)
            }
        }, {
            trendingRequest = null
            // Failing to load trending terms shows no error.
            if (!restoredQuery) {
                val recentSearches = facade.getRecentSearches()
                view.showSuggestions(recentSearches, trendingTerms)
            }
        })
    }

    fun onQueryChanged(query: String) {
        searchQuery = query
        // Disposing the old subscription first stops an earlier, slower query from delivering
        // results over the new one.
        searchDisposable?.dispose()
        searchRequest = requestSearch(query)
        view.showSearchLoading()
        searchDisposable = subscribeSearch()
    }

    fun onCategoryClicked(header: SearchCategory) {
        // Relies on onQueryChanged having run. With searchQuery still null, the !! below throws.
        facade.addRecentSearch(searchQuery)
        router.navigateToCategory(searchQuery!!, header)
        analytics.logSearchCategory(header.name, searchQuery!!)
    }

    fun setTypedQuery(query: String) {
        this.typedQuery = query
    }

    fun onRecentItemClicked(itemText: String) {
        facade.addRecentSearch(itemText)
        // Records the tapped text as a recent search before putting it into the search box.
        view.setSearchText(itemText)
    }

    fun showSuggestion(itemText: String) {
        view.setSearchText(itemText)
    }

    fun clearRecentSearches() {
        facade.clearRecentSearches()
        // Shows an empty recent list straight away rather than reading it back from the
        // repository.
        view.showSuggestions(emptyList(), trendingTerms)
    }

    fun openVideo(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToVideo(id)
    }

    fun openStation(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToStation(id)
    }

    fun openPodcast(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToArtist(id)
    }

    fun openPlaylist(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToPodcast(id)
    }

    fun openChannel(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToEpisode(id)
    }

    fun openSong(id: Int) {
        facade.addRecentSearch(searchQuery)
        router.navigateToTrack(id)
    }

    fun openAlbum(id: Int) {
        facade.addRecentSearch(searchQuery)
        // With the album flow on, the album and its tracks are fetched and played here. Otherwise
        // the router opens the album screen.
        if (config.isAlbumFlowEnabled) {
            if (albumRequest == null) {
                view.hideLoading()
                albumRequest = requestAlbum(id)
                albumDisposable = subscribeAlbum()
            }
        } else {
            router.navigateToAlbum(id)
        }
    }

    fun loadTrack(trackId: Int) {
        facade.addRecentSearch(searchQuery)
        // When the repository reports it is not available, no request starts and the view shows
        // its loading state instead.
        if (facade.isAvailable()) {
            if (trackRequest == null) {
                trackRequest = requestTrack(trackId)
                view.hideLoading()
                trackDisposable = subscribeTrack()
            }
        } else {
            view.showLoading()
        }
    }

    fun loadTrackList(albumId: Int) {
        facade.addRecentSearch(searchQuery)
        // Same album-flow switch as openAlbum: the flow either fetches the album with a track
        // position, or fetches a single track to play.
        if (config.isAlbumFlowEnabled) {
            if (albumTrackRequest == null) {
                view.hideLoading()
                albumTrackRequest = requestAlbumTracks(albumId)
                albumTrackDisposable = subscribeAlbumTracks()
            }
        } else {
            if (playRequest == null) {
                view.hideLoading()
                playRequest = requestPlayTrack(albumId)
                playDisposable = subscribePlay()
            }
        }
    }

    fun openLiveChannel(guid: String, liveShowGuid: String?) {
        // Without a live show guid nothing happens, and the query is not even saved as a recent
        // search. Note that the show guid goes into the id parameter and the channel guid into
        // channelId.
        if (liveShowGuid != null) {
            facade.addRecentSearch(searchQuery)
            router.navigateToLiveChannel(liveShowGuid, guid)
        }
    }

    fun openLiveChannelByGuid(guid: String) {
        facade.addRecentSearch(searchQuery)
        // Uses the default null channelId of navigateToLiveChannel.
        router.navigateToLiveChannel(guid)
    }

    fun loadEpisode(episodeId: Int) {
        facade.addRecentSearch(searchQuery)
        if (episodeRequest == null) {
            view.hideLoading()
            episodeRequest = requestEpisode(episodeId)
            episodeDisposable = subscribeEpisode()
        }
    }

    private fun requestSearch(query: String): Single<Pair<String, SearchResults>> {
        return facade.searchAll(query).cacheOnMainThread()
    }

    private fun subscribeSearch(): Disposable? {
        // The analytics check is attached before subscribing, so it runs on each successful
        // delivery. After 1000 ms it compares the fields as they are then. For example, a query of
        // "jazz" logs only if both searchQuery and typedQuery are still "jazz".
        return searchRequest?.doOnSuccess {
            // After a delay, report the search if it still matches the typed query.
            Handler(Looper.getMainLooper()).postDelayed({
                val query = searchQuery
                if (query != null && query == typedQuery) {
                    analytics.logSearch(query)
                }
            }, SEARCH_EVENT_DELAY_MS)
        }?.subscribeTuned({
            searchRequest = null
            // The result pair carries its own query, which is passed to filterRights instead of
            // the current searchQuery field.
            val (query, searchResultsRaw) = it
            val searchResults = searchResultsRaw.filterRights(query)
            // Null lists count as empty, so the empty view is shown only when all twelve
            // categories have nothing after filtering.
            if (searchResults.stations.orEmpty().isEmpty() &&
                    searchResults.artists.orEmpty().isEmpty() &&
                    searchResults.profiles.orEmpty().isEmpty() &&
                    searchResults.albums.orEmpty().isEmpty() &&
                    searchResults.playlists.orEmpty().isEmpty() &&
                    searchResults.songs.orEmpty().isEmpty() &&
                    searchResults.videos.orEmpty().isEmpty() &&
                    searchResults.podcasts.orEmpty().isEmpty() &&
                    searchResults.episodes.orEmpty().isEmpty() &&
                    searchResults.authors.orEmpty().isEmpty() &&
                    searchResults.liveChannels.orEmpty().isEmpty() &&
                    searchResults.liveShows.orEmpty().isEmpty()) {
                view.showEmptyResults()
            } else {
                view.showSearchResults(
                        searchResults,
                        searchResults.findTopResult()
                )
            }
        }, {
            // A 404 is treated as "no results", and the user sees no error. Any other failure
            // clears the request and shows the search error.
            if (it is HttpException && it.code() == 404) {
                view.showEmptyResults()
            } else {
                searchRequest = null
                view.showSearchError()
            }
        })
    }

    private fun requestEpisode(id: Int): Single<Episode> {
        return facade.getEpisode(id).cacheOnMainThread()
    }

    private fun subscribeEpisode(): Disposable? {
        return episodeRequest?.subscribeTuned({
            episodeRequest = null
            view.playEpisode(it)
        }, {
            episodeRequest = null
            view.showEpisodeError()
        })
    }

    private fun requestAlbum(id: Int): Single<Pair<Album, List<Track>>> {
        return facade.getAlbumWithTracks(id).cacheOnMainThread()
    }

    private fun subscribeAlbum(): Disposable? {
        return albumRequest?.subscribeTuned({
            albumRequest = null
            // No track position is passed, so playAlbum gets its default of null.
            view.playAlbum(it.first, it.second)
        }, {
            albumRequest = null
            view.showAlbumError()
        })
    }

    private fun requestAlbumTracks(albumId: Int): Single<Triple<Album, List<Track>, Int>> {
        return facade.getAlbumTracksPosition(albumId).cacheOnMainThread()
    }

    private fun subscribeAlbumTracks(): Disposable? {
        return albumTrackRequest?.subscribeTuned({
            albumTrackRequest = null
            // The third value of the triple is passed on as the track position.
            view.playAlbum(it.first, it.second, it.third)
        }, {
            albumTrackRequest = null
            view.showAlbumError()
        })
    }

    private fun requestPlayTrack(albumId: Int): Single<Track> {
        return facade.getTrack(albumId).cacheOnMainThread()
    }

    private fun requestTrack(trackId: Int): Single<Track> {
        return facade.getTrack(trackId).cacheOnMainThread()
    }

    private fun subscribeTrack(): Disposable? {
        return trackRequest?.subscribeTuned({
            trackRequest = null
            // This path accepts only video tracks. A non-video track is reported as a track error,
            // the reverse of subscribePlay.
            if (it.isVideo) {
                view.playVideo(it)
            } else {
                view.showTrackError()
            }
        }, {
            trackRequest = null
            view.showTrackError()
        })
    }

    private fun subscribePlay(): Disposable? {
        return playRequest?.subscribeTuned({
            playRequest = null
            // Plays only non-video tracks. A video track is reported as a playback error.
            if (!it.isVideo) {
                view.playTrack(it)
            } else {
                view.showPlaybackError()
            }
        }, {
            playRequest = null
            view.showPlaybackError()
        })
    }

    fun refreshRecent() {
        // Reads recent searches again, for example after they may have changed, and pairs them
        // with the trending terms already held.
        val recentSearches = facade.getRecentSearches()
        view.showSuggestions(recentSearches, trendingTerms)
    }

    /**
     * Navigation targets the presenter calls once it has recorded the current query as a recent
     * search.
     */
    interface SearchRouter {
        fun navigateToTrack(trackId: Int)
        fun navigateToVideo(trackId: Int)
        fun navigateToStation(id: Int)
        fun navigateToArtist(id: Int)
        fun navigateToEpisode(id: Int)
        fun navigateToPodcast(id: Int)
        fun navigateToCategory(query: String, category: SearchCategory)
        fun navigateToAlbum(id: Int)
        fun navigateToLiveChannel(id: String, channelId: String? = null)
    }

    /**
     * Screen callbacks. All of them are invoked from the presenter's request callbacks or from its
     * user-action handlers.
     */
    interface SearchView2 {
        fun showSuggestions(recentSearches: List<RecentSearchResult>, trendingTerms: List<TrendingTermsSearchResult>)

        fun showSearchLoading()

        fun showSearchResults(searchResultsRaw: SearchResults, topResult: SearchResult?)

        fun setSearchText(value: String)

        fun showSearchError()

        fun showLoading()

        fun hideLoading()

        fun showEpisodeError()

        fun playEpisode(episode: Episode)

        fun showPlaybackError()

        fun showEmptyResults()

        fun showTrackError()

        fun showAlbumError()

        fun playTrack(track: Track)

        fun playVideo(track: Track)

        /**
         * A null trackPosition is what subscribeAlbum relies on, and subscribeAlbumTracks supplies
         * a position.
         */
        fun playAlbum(album: Album, tracks: List<Track>, trackPosition: Int? = null)

    }
}
