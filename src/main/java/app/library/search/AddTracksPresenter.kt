/*
 * Drives a screen that searches tracks and albums and adds them to or removes them from one
 * playlist, whose id and type come from readArguments. attach must run before any other call,
 * since the view and router are lateinit. search resets paging and starts the first request, and
 * loadNextPage appends later pages only when no request is in flight; every response re-filters
 * the whole accumulated result list. Album operations first fetch each album's tracks, then send a
 * single add or remove request built from the collected tracks. All subscriptions are kept so that
 * onDestroy can dispose them.
 */
package app.library.search

import android.os.Bundle
import app.library.api.AlbumTrackApi
import app.base.BasePresenter
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.playlist.model.PlaylistTrack
import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.search.model.AlbumSearchResult
import com.galraro.data.search.model.SearchResult
import com.galraro.data.search.model.TrackSearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * Every network call goes through addProductFacade and is wrapped with cacheOnMainThread before it
 * is subscribed; view callbacks report each outcome.
 */
class AddTracksPresenter(private val addProductFacade: AlbumTrackApi,
                         val analytics: Analytics) : BasePresenter {

    interface AddTracksView {
        fun showSearchResults(results: List<SearchResult>, hasMore: Boolean)
        fun showSearchLoading()
        fun showSearchError()
        fun showAddError()
        fun showAddSuccess()
        fun showRemoveError()
        fun showRemoveSuccess()
    }

    interface AddTracksRouter

    private lateinit var view: AddTracksView
    private lateinit var router: AddTracksRouter
    /**
     * Stays 0 if readArguments gets null, and is sent as-is to addTracks and removeTracks.
     */
    private var playlistId: Int = 0
    /**
     * These four lists only grow; finished entries stay until onDestroy disposes all of them, and
     * the album completion checks scan entries from earlier calls too.
     */
    private val trackAddDisposables = mutableListOf<Disposable>()
    private val trackRemoveDisposables = mutableListOf<Disposable>()
    private val albumAddDisposables = mutableListOf<Disposable?>()
    private val albumRemoveDisposables = mutableListOf<Disposable?>()
    private var playlistType = PlaylistType.SONG
    /**
     * Non-null only while a search page is in flight; both callbacks in subscribeSearch reset it,
     * which is what lets loadNextPage start another page.
     */
    private var searchSingle: Single<Pair<String, List<SearchResult>>>? = null

    private var query = ""
    private var page = 1
    /**
     * Holds every page received since the last search, unfiltered; filtering by rights is redone
     * on each response.
     */
    private var searchResults = mutableListOf<SearchResult>()
    private var searchDisposable: Disposable? = null
    /**
     * Collects the tracks from all album fetches of one addAlbums call before they are sent
     * together.
     */
    private var albumTracks = mutableListOf<Track>()
    private var removedAlbumTracks = mutableListOf<Track>()

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            playlistId = arguments.getInt("playlist_id")
            // valueOf throws IllegalArgumentException if the stored string is not a PlaylistType
            // name; a missing key falls back to SONG.
            playlistType = PlaylistType.valueOf(arguments.getString("playlist_type", PlaylistType.SONG.name))
        }
    }

    /**
     * Must be called before search or any add or remove call, or the first access to the lateinit
     * view throws.
     */
    fun attach(view: AddTracksView, router: AddTracksRouter) {
        this.view = view
        this.router = router
    }

    fun search(query: String) {
        this.query = query
        // Disposing first stops a slower earlier search from appending its results after the reset
        // below.
        searchDisposable?.dispose()
        page = 1
        searchResults.clear()
        view.showSearchLoading()
        // results are requested in pages of 10
        searchSingle = requestSearch(query, page, 10)
        searchDisposable = subscribeSearch()
    }

    fun loadNextPage() {
        // A null searchSingle means the previous page has finished, so calls made while a page is
        // loading are dropped.
        if (this.searchSingle == null) {
            // page moves by 10 on each call: it is 1 after search, then 11, then 21.
            page += 10
            searchSingle = requestSearch(query, page, 10)
            searchDisposable = subscribeSearch()
        }
    }

    fun addAlbums(addingAlbumIds: List<Int>) {
        // Tracks of albums sent by an earlier call are not sent again.
        albumTracks.clear()
        // With an empty list nothing is fetched and the view gets no callback.
        addingAlbumIds.forEach {
            albumAddDisposables.add(
                    subscribeTuned(
                            addProductFacade.fetchAlbumTracks(it).cacheOnMainThread(),
                            onSuccess = { albumTracks ->
                                this.albumTracks.addAll(albumTracks)
                                if (albumAddDisposables.all { it == null || it.isDisposed }) {
                                    addTracksToPlaylist(this.albumTracks.map { it.id })
                                }
                            },
                            onError = { view.showAddError() }
                    ))
        }
    }

    fun removeAlbums(removingAlbumIds: MutableList<Int>, playlistTracks: List<PlaylistTrack>) {
        removedAlbumTracks.clear()
        removingAlbumIds.forEach {
            albumRemoveDisposables.add(
                    subscribeTuned(
                            addProductFacade.fetchAlbumTracks(it).cacheOnMainThread(),
                            onSuccess = { albumTracks ->
                                this.removedAlbumTracks.addAll(albumTracks)
                                if (albumRemoveDisposables.all { it == null || it.isDisposed }) {
                                    val trackIds = removedAlbumTracks.map { it.id }
                                    // Keeps only playlist entries whose track belongs to a fetched
                                    // album: an entry with id 7 and trackId 42, plus an album
                                    // containing track 42, leads to removeTracks(playlistId, [7],
                                    // [42]). Album tracks that are not in the playlist are
                                    // ignored, and a track present twice loses both entries.
                                    val filteredPlaylistTracks = playlistTracks.filter { pt -> trackIds.contains(pt.trackId) }
                                    removeTracksFromPlaylist(filteredPlaylistTracks.map { it.id }, filteredPlaylistTracks.map { it.trackId })
                                }
                            },
                            onError = { view.showRemoveError() }
                    ))
        }
    }

    /**
     * Also callable directly with individual track ids; on success it logs trackTracksAdded for
     * the current playlistId.
     */
    fun addTracksToPlaylist(trackIds: List<Int>) {
        trackAddDisposables.add(
                subscribeTuned(
                        addProductFacade.addTracks(playlistId, trackIds).cacheOnMainThread(),
                        onSuccess = {
                            view.showAddSuccess()
                            analytics.trackTracksAdded(playlistId)
                        },
                        onError = { view.showAddError() }
                ))
    }

    /**
     * removeAlbums passes playlist entry ids and their track ids in matching order.
     */
    fun removeTracksFromPlaylist(playlistTrackIds: List<Int>, trackIds: List<Int>) {
        trackRemoveDisposables.add(
                subscribeTuned(
                        addProductFacade.removeTracks(playlistId, playlistTrackIds, trackIds).cacheOnMainThread(),
                        onSuccess = { view.showRemoveSuccess() },
                        onError = { view.showRemoveError() }
                ))
    }

    private fun requestSearch(query: String, page: Int, pageSize: Int): Single<Pair<String, List<SearchResult>>> {
        // Every search carries the playlistType read in readArguments.
        return addProductFacade.searchTracks(query, page, pageSize, playlistType).cacheOnMainThread()
    }

    private fun subscribeSearch(): Disposable? {
        // Returns null when no request is pending.
        return searchSingle?.let { search ->
            subscribeTuned(
                    search,
                    onSuccess = { rightResultsPair ->
                        searchSingle = null
                        val rights = rightResultsPair.first
                        val newResults = rightResultsPair.second
                        searchResults.addAll(newResults)

                        // filter results based on available content rights
                        val filteredFullResults = mutableListOf<SearchResult>()
                        searchResults.forEach {
                            // An item is kept when the response carries no rights value, or when
                            // its own rights contain either the literal "WW" or that value; any
                            // other SearchResult subtype throws inside onSuccess.
                            val contains = rights.isNullOrEmpty() || when (it) {
                                is AlbumSearchResult -> it.rights.contains("WW") || it.rights.contains(rights)
                                is TrackSearchResult -> it.rights.contains("WW") || it.rights.contains(rights)
                                else -> throw IllegalArgumentException("SearchResult type not supported")
                            }
                            if (contains) {
                                filteredFullResults.add(it)
                            }
                        }
                        view.showSearchResults(filteredFullResults, newResults.size >= 10)
                    },
                    onError = { it ->
                        searchSingle = null
                        if (it is HttpException && it.code() == 404 && searchResults.isNotEmpty()) {
                            // A 404 after at least one page counts as the end of the list: the
                            // accumulated results are shown without rights filtering and with
                            // hasMore false. A 404 on the first page, or any other error, shows
                            // the search error.
                            view.showSearchResults(searchResults, false)
                        } else {
                            view.showSearchError()
                        }
                    }
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Disposes the search, every add and remove, and every album fetch before calling the base
        // teardown.
        searchDisposable?.dispose()
        trackAddDisposables.forEach { it.dispose() }
        trackRemoveDisposables.forEach { it.dispose() }
        albumAddDisposables.forEach { it?.dispose() }
        albumRemoveDisposables.forEach { it?.dispose() }
        super.onDestroy()
    }
}
