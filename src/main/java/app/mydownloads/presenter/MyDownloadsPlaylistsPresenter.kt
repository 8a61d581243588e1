/*
 * Backs the downloaded-playlists list. onResume starts cached loads of the playlists and of their
 * count and subscribes to both, onPause disposes those subscriptions, and each result updates the
 * view. The list is kept in playlists in its loaded order, and every display is a copy from
 * sortedPlaylists ordered by sortOption: recently added, title or creator name. addPlaylist and
 * removePlaylist change that kept list locally and then reload the count from the facade.
 */
package app.mydownloads.presenter

import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsPlaylistsFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.playlist.model.Playlist
import com.galraro.presentation.mydownloads.view.PlaylistSortOption
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

/**
 * Downloaded playlists tab. attach must be called before any other method, since view and router
 * are lateinit.
 */
class MyDownloadsPlaylistsPresenter(
    private val myDownloadsPlaylistsFacade: MyDownloadsPlaylistsFacade
) : BasePresenter {

    private lateinit var view: PlaylistsView
    private lateinit var router: PlaylistsRouter

    interface PlaylistsView {
        fun showPlaylistAdded(playlist: Playlist, position: Int)
        fun showSortedPlaylists(playlists: List<Playlist>)
        fun updateSortOption(option: Int)
        fun showEmptyState()
        fun showCount(duration: Long)
        fun showPlaylists(playlists: List<Playlist>)
        fun removePlaylistAt(productId: Int)
    }

    interface PlaylistsRouter {
        fun openPlaylist(playlist: Playlist)
    }

    private var playlistsRequest: Single<List<Playlist>>? = null
    private var playlistsDisposable: Disposable? = null

    private var countRequest: Single<Long>? = null
    private var countDisposable: Disposable? = null

    private var playlists: List<Playlist>? = null
    private var sortOption: Int = PlaylistSortOption.RECENTLY_ADDED.ordinal

    private fun loadCount() = myDownloadsPlaylistsFacade.countPlaylists().cacheOnMainThread()

    private fun observeCount(): Disposable? {
        // A failed count is shown as 0 instead of leaving the earlier value.
        return countRequest?.subscribeTuned({
            countRequest = null
            view.showCount(it)
        }, {
            countRequest = null
            view.showCount(0L)
        })
    }

    private fun loadPlaylists() = myDownloadsPlaylistsFacade.loadPlaylists().cacheOnMainThread()

    private fun observePlaylists(): Disposable? {
        return playlistsRequest?.subscribeTuned({
            playlistsRequest = null
            // The result is stored before the empty check, so an empty load clears any earlier
            // list and a later setSortOption shows nothing.
            playlists = it
            if (it.isNotEmpty()) {
                // Shows the list, the header and the count in the current order.
                view.showSortedPlaylists(sortedPlaylists(sortOption))
            } else {
                view.showEmptyState()
            }
        }, {
            playlistsRequest = null
            view.showEmptyState()
        })
    }

    // The stored list keeps the newest first; a sort works on a copy.
    private fun sortedPlaylists(option: Int) = mutableListOf<Playlist>().apply {
        // Without a loaded list the copy is empty; an option outside the three PlaylistSortOption
        // ordinals handled here throws IllegalArgumentException.
        playlists?.let {
            addAll(it)
            when (option) {
                PlaylistSortOption.RECENTLY_ADDED.ordinal -> {}
                PlaylistSortOption.PLAYLIST_TITLE.ordinal -> sortBy { playlist ->
                    (playlist.name.valueForLanguage("") ?: playlist.name.firstOrNull()?.value ?: "").toLowerCase(Locale.getDefault())
                }
                // A playlist with no creator name sorts as an empty string, which comes before
                // every named one.
                PlaylistSortOption.CREATOR_NAME.ordinal -> sortBy { playlist ->
                    (playlist.creatorName ?: "").toLowerCase(Locale.getDefault())
                }
                else -> throw IllegalArgumentException("No Such Sort Option")
            }
        }
    }

    fun attach(view: PlaylistsView, router: PlaylistsRouter) {
        this.view = view
        this.router = router
    }

    fun openPlaylist(playlist: Playlist) {
        router.openPlaylist(playlist)
    }

    /**
     * The sort button: asks the view to offer the options with the current one checked.
     */
    fun refresh() {
        view.updateSortOption(sortOption)
    }

    /**
     * A finished load calls showSortedPlaylists, but a re-sort here hands the copy to
     * showPlaylists; an empty copy leaves the view untouched, while the option is still kept for
     * the next load.
     */
    fun setSortOption(option: Int) {
        sortOption = option
        val sortedList = sortedPlaylists(option)
        if (sortedList.isNotEmpty()) {
            view.showPlaylists(sortedList)
        }
    }

    override fun onPause() {
        playlistsDisposable?.dispose()
        countDisposable?.dispose()
    }

    override fun onResume() {
        // Each resume starts fresh loads; the previous visit's subscriptions were disposed in
        // onPause, so their results do not reach the view.
        playlistsRequest = loadPlaylists()
        playlistsDisposable = observePlaylists()

        countRequest = loadCount()
        countDisposable = observeCount()
    }

    fun addPlaylist(playlist: Playlist) {
        // A playlist already listed is not added twice.
        if (playlists?.any { it.id == playlist.id } == true) return
        val list = playlists?.toMutableList() ?: mutableListOf()
        list.add(0, playlist)
        playlists = list
        // The new playlist goes first in the kept list, and its index in the sorted copy is where
        // the view inserts it; e.g. 0 under RECENTLY_ADDED, or after every title that sorts
        // earlier under PLAYLIST_TITLE.
        val position = sortedPlaylists(sortOption).indexOfFirst { it.id == playlist.id }
        view.showPlaylistAdded(playlist, position)

        // The count comes from the facade again rather than being adjusted here.
        countRequest = loadCount()
        countDisposable = observeCount()
    }

    fun removePlaylist(id: Int) {
        // An unknown id, or no list loaded yet, changes nothing.
        val position: Int = playlists?.indexOfFirst { it.id == id } ?: -1
        if (position == -1) {
            return
        }

        val list = playlists!!.toMutableList()
        list.removeAt(position)
        playlists = list
        // The view receives the playlist id, not the position found above.
        view.removePlaylistAt(id)

        // The count is reloaded only while playlists remain, so removing the last one makes no
        // count request.
        if (!playlists.isNullOrEmpty()) {
            countRequest = loadCount()
            countDisposable = observeCount()
        }
    }
}
