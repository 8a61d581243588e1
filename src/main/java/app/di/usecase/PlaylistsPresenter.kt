package app.di.usecase

import android.os.Bundle
import app.base.BasePresenter
import app.profile.data.PlaylistFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

private const val PER_PAGE = 10
private const val KEY_PROFILE_ID = "profile_ID_key"

class PlaylistsPresenter(private val facade: PlaylistFacade) : BasePresenter {

    private var pendingRequest: Single<List<Playlist>>? = null
    private var pendingSubscription: Disposable? = null
    private var profileId: Int = 0
    private var page = 1
    private var playlists: MutableList<Playlist> = mutableListOf()

    override fun onRestoreState(bundle: Bundle?) {
        bundle?.let {

            // A bundle without a profile id is rejected outright, while a null bundle is ignored
            // and no request is made.
            if (!it.containsKey(KEY_PROFILE_ID)) throw IllegalStateException("Require ProfileId")

            profileId = it.getInt(KEY_PROFILE_ID)
            view.showLoading()
            // Only builds the request; onResume subscribes to it.
            pendingRequest = loadPage(profileId)
        }
    }

    /**
     * Request an observable stream to load a page of profile playlists
     */
    private fun loadPage(id: Int): Single<List<Playlist>> {
        return cacheOnMainThread(facade.loadProfilePlaylists(id, page, PER_PAGE))
    }

    /**
     * Subscribe to any pending request loading a page of playlists
     */
    private fun subscribeToPlaylists(): Disposable? {
        val callback = pendingRequest
	val disposable: Disposable?
        if (callback != null) {
            disposable = callback.subscribeTuned({ response ->
                pendingRequest = null
                playlists.addAll(response)
                // A full page of PER_PAGE items means more may follow. For example, 10 results
                // give hasMore true and 7 give false.
                view.showPlaylists(playlists, response.size >= PER_PAGE)
            }, { throwable ->
                pendingRequest = null
                // A 404 ends the list rather than counting as an error: show the empty state if
                // nothing has loaded yet, otherwise keep the list with no more pages.
                if (throwable is HttpException && throwable.code() == 404) {
                    if (playlists.isEmpty()) view.showEmptyState()
                    else view.showPlaylists(playlists, false)
                } else {
                    view.showError()
                }
            })
        } else {
            disposable = null
        }
        return disposable
    }

    /**
     * Register any views and routers held for the presenter lifecycle.
     */
    fun attach (view: PlaylistsView,
                router: PlaylistsRouter) {
        this.view = view
        this.router = router
    }

    /**
     * The user is still scrolling through playlists and as such require that another page of
     * playlists are loaded
     */
    fun loadNextPage() {
        // Ignored while a page is still loading, so scrolling cannot start overlapping requests.
        if (pendingRequest == null) {
            page += PER_PAGE
            pendingRequest = loadPage(profileId)
            pendingSubscription = subscribeToPlaylists()
        }
    }

    /**
     * The user has selected to open the provided playlist target
     */
    fun openPlaylist(playlist: Playlist) {
        router.navigateToPlaylist(playlist)
    }

    /**
     * The list of loaded profile playlists should be refreshed
     */
    fun refresh() {
        view.showLoading()
        playlists.clear()
        page = 1
        // The old subscription is dropped before the request is replaced, so a late result cannot
        // be added to the cleared list.
        pendingSubscription?.dispose()
        pendingRequest = loadPage(profileId)
        pendingSubscription = subscribeToPlaylists()
    }

    /**
     * Open the contextual menu for the user to perform actions on the selected playlist
     */
    fun showPlaylistOptions(playlist: Playlist) {
        view.showPlaylistMenu(playlist)
    }

    /**
     * Unregister and clean up in-use resources
     */
    override fun onPause() {
        // Only the subscription is disposed; pendingRequest is kept so onResume can subscribe to
        // it again.
        pendingSubscription?.dispose()
    }

    /**
     * Handle any presenter initialization
     */
    override fun onResume() {
        pendingSubscription = subscribeToPlaylists()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    interface PlaylistsRouter {
        fun navigateToPlaylist(playlist: Playlist)
    }

    lateinit var router: PlaylistsRouter

    interface PlaylistsView {
        fun showPlaylists(results: List<Playlist>, hasMore: Boolean)
        fun showPlaylistMenu(playlist: Playlist)
        fun showEmptyState()
        fun showError()
        fun showLoading()
    }

    lateinit var view: PlaylistsView
}
