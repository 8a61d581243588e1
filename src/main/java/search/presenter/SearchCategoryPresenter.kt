/*
 * Runs paged search within one category and turns result taps into navigation or playback. Each
 * network call is kept as a Single in a request field while it is pending. Its Disposable goes in
 * a matching subscription field. A null request field means nothing is in flight, so open actions
 * and paging start a call only then, and every callback clears its field first. onPause disposes
 * all subscriptions but keeps the requests, and onResume subscribes again to whichever are still
 * pending, so a result that arrives while paused is delivered after resume.
 */
package search.presenter

import android.os.Bundle
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.ArtistSearchResult
import com.galraro.data.search.model.AuthorSearchResult
import com.galraro.data.search.model.EpisodeSearchResult
import com.galraro.data.search.model.LiveChannelSearchResult
import com.galraro.data.search.model.LiveShowSearchResult
import com.galraro.data.search.model.PlaylistSearchResult
import com.galraro.data.search.model.PodcastSearchResult
import com.galraro.data.search.model.ProfileSearchResult
import com.galraro.data.search.model.SearchCategory
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.SongSearchResult
import com.galraro.data.search.model.StationSearchResult
import com.galraro.data.search.model.VideoSearchResult
import com.galraro.data.track.model.Track
import app.base.BasePresenter
import app.search.MediaSearchApi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * Bundle keys from which onCreate restores the query and the category name; the category is stored
 * as an enum constant name, parsed with valueOf.
 */
private const val STATE_QUERY = "search_query_key"
private const val STATE_CATEGORY = "search_category_key"

class SearchCategoryPresenter(
    private val facade: MediaSearchApi,
    private val config: AppConfig
) : BasePresenter {

    /**
     * Screen callbacks. isCompactLayout picks between the two page sizes given to attach, so the
     * view must be set before any search is built.
     */
    interface SearchView2 {
        fun showLoading()
        fun hideLoading()
        fun showEmptyState()
        fun showError()
        fun showAlbumError()
        fun showEpisodeError()
        fun showOpenError()
        fun isCompactLayout(): Boolean
        fun clearList()
        fun showResults(results: List<SearchResult>, hasMore: Boolean)
        fun openTrack(track: Track)
        fun playVideo(track: Track)
        fun playEpisode(episode: Episode)
        fun playAudio()
        fun playAlbum(album: Album, tracks: List<Track>, position: Int? = null)
    }

    /**
     * Targets for results that open a screen rather than play directly; navigateToLiveChannel
     * takes an optional show guid to open a show inside its channel.
     */
    interface SearchRouter {
        fun navigateToArtist(id: Int)
        fun navigateToAlbum(id: Int)
        fun navigateToPlaylist(id: Int)
        fun navigateToPodcast(id: Int)
        fun navigateToAuthor(id: Int)
        fun navigateToStation(id: Int)
        fun navigateToProfile(id: Int)
        fun navigateToLiveChannel(guid: String, showGuid: String? = null)
    }

    /**
     * Both must be set through attach before onCreate with a saved state, or before any page load,
     * because building a request reads view.isCompactLayout().
     */
    lateinit var view: SearchView2
    lateinit var router: SearchRouter

    /**
     * For each request/subscription pair the request doubles as the in-flight flag: it is non-null
     * from the tap or load until its success or error callback runs.
     */
    private var searchResultsRequest: Single<Pair<String, List<SearchResult>>>? = null
    private var searchResultsSubscription: Disposable? = null

    private var trackPlayRequest: Single<Track>? = null
    private var trackPlaySubscription: Disposable? = null

    private var trackOpenRequest: Single<Track>? = null
    private var trackOpenSubscription: Disposable? = null

    private var episodeRequest: Single<Episode>? = null
    private var episodeSubscription: Disposable? = null

    private var albumRequest: Single<Pair<Album, List<Track>>>? = null
    private var albumSubscription: Disposable? = null

    private var albumTracksRequest: Single<Triple<Album, List<Track>, Int>>? = null
    private var albumTracksSubscription: Disposable? = null

    /**
     * Results per request: pageSize normally, altPageSize when the view reports a compact layout.
     */
    private var pageSize: Int = 0
    private var altPageSize: Int = 0

    private var searchQuery: String? = null
    private var searchCategory: SearchCategory? = null

    /**
     * Sent as the page argument. loadNextPage advances it by the page size, not by one, so with a
     * page size of 20 the calls pass 1, 21, 41 and so on.
     */
    private var currentPage = 1

    /**
     * Every result received since the last reset, in arrival order; each page is appended and the
     * whole list is passed to showResults.
     */
    private val results = mutableListOf<SearchResult>()

    fun attach(view: SearchView2, router: SearchRouter, pageSize: Int, altPageSize: Int) {
        this.view = view
        this.router = router
        this.pageSize = pageSize
        this.altPageSize = altPageSize
    }

    /**
     * Dispatches by result type; an item of any other type falls through the when and is ignored.
     */
    fun onItemClick(item: Any) {
        when (item) {
            is StationSearchResult -> openStation(item.id)

            is ArtistSearchResult -> openArtist(item.id)

            is ProfileSearchResult -> openProfile(item.id)

            is AlbumSearchResult -> openAlbum(item.id)

            is PlaylistSearchResult -> openPlaylist(item.id)

            is SongSearchResult -> openSong(item.id)

            is VideoSearchResult -> openVideo(item.id)

            is PodcastSearchResult -> openPodcast(item.id)

            is EpisodeSearchResult -> openEpisode(item.id)

            is AuthorSearchResult -> openAuthor(item.id)

            is LiveChannelSearchResult -> openLiveChannel(item.guid)

            is LiveShowSearchResult -> openLiveShow(item.guid, item.parentId)
        }
    }

    /**
     * Does nothing while a search request is pending, so repeated scroll triggers cannot skip a
     * page or fetch one twice.
     */
    fun loadNextPage() {
        if (searchResultsRequest == null) {
            currentPage += currentPageSize()
            loadSearchResults()
        }
    }

    /**
     * Without a saved state nothing is loaded here. With one, the request is built but not
     * subscribed; onResume subscribes to it. A restored category that is not a SearchCategory name
     * makes valueOf throw.
     */
    override fun onCreate(state: Bundle?) {
        state?.let {
            searchQuery = it.getString(STATE_QUERY)
            it.getString(STATE_CATEGORY)?.let { category -> searchCategory = SearchCategory.valueOf(category) }
            // When the config flag is on, a restored MIXES search is run as a playlist search
            // instead of the station search loadSearchResults maps MIXES to.
            if (config.isMixesAsPlaylistsEnabled() && searchCategory == SearchCategory.MIXES) {
                searchCategory = SearchCategory.PLAYLISTS
            }
            loadSearchResults(false)
        }
    }

    /**
     * Starts the search over from the first page. The old subscription is disposed before the new
     * request replaces the field, so a late result from the old one cannot be appended.
     */
    fun reset() {
        currentPage = 1
        results.clear()
        searchResultsSubscription?.dispose()
        loadSearchResults()
    }

    /**
     * Only the subscriptions are disposed; the request fields stay set, so the open guards keep
     * rejecting new taps until onResume resubscribes and the callbacks clear them.
     */
    override fun onPause() {
        searchResultsSubscription?.dispose()
        trackPlaySubscription?.dispose()
        trackOpenSubscription?.dispose()
        episodeSubscription?.dispose()
        albumSubscription?.dispose()
        albumTracksSubscription?.dispose()
    }

    /**
     * For an idle request the safe call returns null, so the matching subscription field becomes
     * null.
     */
    override fun onResume() {
        searchResultsSubscription = subscribeSearchResults()
        trackPlaySubscription = subscribeTrackPlay()
        trackOpenSubscription = subscribeTrackOpen()
        episodeSubscription = subscribeEpisode()
        albumSubscription = subscribeAlbum()
        albumTracksSubscription = subscribeAlbumTracks()
    }

    /**
     * The list is cleared first; results are shown again only when no search is pending and some
     * were received, otherwise the list stays empty until the pending request reports.
     */
    fun restoreResults(hasMore: Boolean) {
        view.clearList()

        if (searchResultsRequest == null && results.isNotEmpty()) {
            if (results.isEmpty()) {
                view.showError()
            } else {
                view.showResults(results, hasMore)
            }
        }
    }

    // For track playback
    private fun fetchTrackForVideo(id: Int) =
        facade.getTrack(id).cacheOnMainThread()

    /**
     * Plays a fetched video track in the video player; a track that turns out not to be a video,
     * or a failed fetch, falls back to playAudio.
     */
    private fun subscribeTrackPlay() = trackPlayRequest?.subscribeTuned(
        {
            trackPlayRequest = null
            if (it.isVideo) {
                view.playVideo(it)
            } else {
                view.playAudio()
            }
        },
        {
            trackPlayRequest = null
            view.playAudio()
        }
    )

    private fun fetchTrackForSong(id: Int) =
        facade.getTrack(id).cacheOnMainThread()

    /**
     * Opens only non-video tracks; a video result, like a failed fetch, shows the open error.
     */
    private fun subscribeTrackOpen() = trackOpenRequest?.subscribeTuned(
        {
            trackOpenRequest = null
            if (!it.isVideo) {
                view.openTrack(it)
            } else {
                view.showOpenError()
            }
        },
        {
            trackOpenRequest = null
            view.showOpenError()
        }
    )

    // For episode playback
    private fun fetchEpisode(id: Int) =
        facade.getEpisode(id).cacheOnMainThread()

    private fun subscribeEpisode() = episodeRequest?.subscribeTuned(
        {
            episodeRequest = null
            view.playEpisode(it)
        },
        {
            episodeRequest = null
            view.showEpisodeError()
        }
    )

    // For album playback
    private fun fetchAlbum(id: Int) =
        facade.getAlbumWithTracks(id).cacheOnMainThread()

    private fun subscribeAlbum() = albumRequest?.subscribeTuned(
        {
            albumRequest = null
            view.playAlbum(it.first, it.second)
        },
        {
            // On failure the request is cleared, so another tap can start a new fetch.
            albumRequest = null
            view.showAlbumError()
        }
    )

    private fun fetchAlbumAt(id: Int) =
        facade.getAlbumTracksPosition(id).cacheOnMainThread()

    /**
     * The Triple is album, its tracks and the start position passed on to playAlbum.
     */
    private fun subscribeAlbumTracks() = albumTracksRequest?.subscribeTuned(
        {
            albumTracksRequest = null
            view.playAlbum(it.first, it.second, it.third)
        },
        {
            albumTracksRequest = null
            view.showAlbumError()
        }
    )

    /**
     * Read again at each use, so the size sent with a request and the one used for the hasMore
     * check can differ if the layout changes in between.
     */
    private fun currentPageSize() = if (view.isCompactLayout()) altPageSize else pageSize

    /**
     * Mutates the items in place and returns the same list. An artist, album, song or video is
     * enabled when its rights contain the worldwide marker or the region string, for example
     * region FR with rights containing FR. Other result types are left alone, and a null or empty
     * region leaves every enable flag as it was.
     */
    private fun markRightsEnabled(list: List<SearchResult>, rights: String?): List<SearchResult> {
        if (!rights.isNullOrEmpty()) {
            list.forEach {
                when (it) {
                    is ArtistSearchResult -> it.enable = it.rights.contains("WW") || it.rights.contains(rights)
                    is AlbumSearchResult -> it.enable = it.rights.contains("WW") || it.rights.contains(rights)
                    is SongSearchResult -> it.enable = it.rights.contains("WW") || it.rights.contains(rights)
                    is VideoSearchResult -> it.enable = it.rights.contains("WW") || it.rights.contains(rights)
                }
            }
        }
        return list
    }

    /**
     * The Pair from the facade holds the region rights string first and the page of results
     * second.
     */
    private fun subscribeSearchResults() = searchResultsRequest?.subscribeTuned(
        {
            searchResultsRequest = null

            val rights = it.first
            val list = markRightsEnabled(it.second, rights)
            // An empty page shows the empty state only when nothing was loaded before; an empty
            // later page falls through and reports no more pages.
            if (list.isEmpty() && results.isEmpty()) {
                view.showEmptyState()
            } else {
                results.addAll(list)
                // A full page signals more to load: with a page size of 20, 20 results give
                // hasMore true and 7 give false.
                view.showResults(results, list.size == currentPageSize())
            }
        },
        {
            searchResultsRequest = null

            // After a failure on a later page the loaded results stay visible with hasMore false,
            // which stops paging; with nothing loaded, a 404 counts as no results rather than an
            // error.
            if (results.isNotEmpty()) {
                view.showResults(results, false)
            } else if (it is HttpException && it.code() == 404) {
                view.showEmptyState()
            } else {
                view.showError()
            }
        }
    )

    /*
     * Category-specific search
     */

    private fun loadSearchResults(subscribe: Boolean = true) {
        // Some categories share an endpoint, such as ALBUMS and STORIES or PROFILES and FIGHTERS.
        // A null or unlisted category yields a null request, so subscribing does nothing. Each
        // branch requires searchQuery to be set.
        searchResultsRequest = when (searchCategory) {
            SearchCategory.ALBUMS, SearchCategory.STORIES -> searchAlbumsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.ARTISTS, SearchCategory.SERIES -> searchArtistsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.SONGS, SearchCategory.EPISODES -> searchSongsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.VIDEOS -> searchVideosRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.PODCASTS -> searchPodcastsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.STATIONS, SearchCategory.MIXES -> searchStationsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.PLAYLISTS -> searchPlaylistsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.PROFILES, SearchCategory.FIGHTERS -> searchUsersRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.PODCAST_AUTHORS -> searchAuthorsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.PODCAST_EPISODES -> searchEpisodesRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.LIVE_CHANNELS -> searchLiveChannelsRequest(searchQuery!!, currentPage, currentPageSize())
            SearchCategory.LIVE_SHOWS -> searchLiveShowsRequest(searchQuery!!, currentPage, currentPageSize())
            else -> null
        }

        // onCreate passes false because views are subscribed in onResume; subscribing here as well
        // would deliver the page twice.
        if (subscribe)
            searchResultsSubscription = subscribeSearchResults()
    }

    private fun searchAlbumsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchAlbums(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchArtistsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchArtists(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchSongsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchSongs(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchVideosRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchVideos(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchPodcastsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchPodcasts(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchStationsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchStations(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchPlaylistsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchPlaylists(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchUsersRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchUsers(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchAuthorsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchAuthors(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchEpisodesRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchEpisodes(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchLiveChannelsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchLiveChannels(searchQuery, page, pageSize).cacheOnMainThread()

    private fun searchLiveShowsRequest(searchQuery: String, page: Int, pageSize: Int) =
        facade.searchLiveShows(searchQuery, page, pageSize).cacheOnMainThread()

    /**
     * With direct play on, a song tap fetches its album and the song's position and plays the
     * album from there; otherwise it fetches the track to open it. A tap while the matching
     * request is pending is ignored.
     */
    private fun openSong(id: Int) {
        if (config.isDirectPlayEnabled()) {
            if (albumTracksRequest == null) {
                view.showLoading()
                albumTracksRequest = fetchAlbumAt(id)
                albumTracksSubscription = subscribeAlbumTracks()
            }
        } else {
            if (trackOpenRequest == null) {
                view.showLoading()
                trackOpenRequest = fetchTrackForSong(id)
                trackOpenSubscription = subscribeTrackOpen()
            }
        }
    }

    /**
     * When the facade reports it is unavailable, no fetch starts and any loading indicator is
     * hidden.
     */
    private fun openVideo(id: Int) {
        if (facade.isAvailable()) {
            if (trackPlayRequest == null) {
                view.showLoading()
                trackPlayRequest = fetchTrackForVideo(id)
                trackPlaySubscription = subscribeTrackPlay()
            }
        } else {
            view.hideLoading()
        }
    }

    private fun openStation(id: Int) = router.navigateToStation(id)

    private fun openArtist(id: Int) = router.navigateToArtist(id)

    /**
     * With direct play on, the album and its tracks are fetched and played at once; otherwise the
     * album screen opens.
     */
    private fun openAlbum(id: Int) {
        if (config.isDirectPlayEnabled()) {
            if (albumRequest == null) {
                view.showLoading()
                albumRequest = fetchAlbum(id)
                albumSubscription = subscribeAlbum()
            }
        } else {
            router.navigateToAlbum(id)
        }
    }

    private fun openPlaylist(id: Int) = router.navigateToPlaylist(id)

    private fun openProfile(id: Int) = router.navigateToProfile(id)

    private fun openEpisode(id: Int) {
        if (episodeRequest == null) {
            view.showLoading()
            episodeRequest = fetchEpisode(id)
            episodeSubscription = subscribeEpisode()
        }
    }

    private fun openPodcast(id: Int) = router.navigateToPodcast(id)

    private fun openAuthor(id: Int) = router.navigateToAuthor(id)

    private fun openLiveChannel(id: String) = router.navigateToLiveChannel(id)

    /**
     * A show without a parent channel id cannot be opened, so the tap is ignored.
     */
    private fun openLiveShow(id: String, parentId: String?) {
        parentId?.let {
            router.navigateToLiveChannel(it, id)
        }
    }
}
