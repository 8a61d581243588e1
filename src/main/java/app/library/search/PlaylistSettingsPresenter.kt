/*
 * Creates a new playlist or renames an existing one through the lookup API and then hands the
 * result to the router. Create and rename each keep a request that, while set, blocks a second
 * call of the same kind, and both show loading on subscribe and report failure the same way. After
 * a create, the restored trackIds decide whether the router opens the new playlist or its
 * add-tracks screen.
 */
package app.library.search

import android.os.Bundle
import app.library.api.PlaylistLookupApi
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.playlist.model.Playlist
import app.base.BasePresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class PlaylistSettingsPresenter(private val playlistSettingsFacade: PlaylistLookupApi) : BasePresenter {

    interface PlaylistSettingsView {

        fun showLoading()

        fun showError()
    }

    interface PlaylistSettingsRouter {

        fun returnRenamed(playlistId: Int, playlistName: String?)

        fun openAddTracks(playlist: Playlist, trackIds: List<Int>)

        fun openPlaylist(playlist: Playlist)
    }

    private lateinit var view: PlaylistSettingsView

    private var createRequest: Single<Playlist>? = null

    private var createSubscription: Disposable? = null

    private var updateRequest: Single<Playlist>? = null

    private var updateSubscription: Disposable? = null

    /**
     * Null unless a restore supplied the list; null after a create means the playlist is opened,
     * non-null means tracks get added to it.
     */
    private var trackIds: List<Int>? = null

    /**
     * Stays 0 unless onCreate restores a value, so a rename sends whatever id this holds.
     */
    private var playlistId: Int = 0

    private lateinit var router: PlaylistSettingsRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            trackIds = savedInstanceState.getIntegerArrayList("track_ids")
            playlistId = savedInstanceState.getInt("playlist_id")
        }
    }

    override fun onDestroy() {
        createSubscription?.dispose()
        updateSubscription?.dispose()
        super.onDestroy()
    }

    fun attachView(view: PlaylistSettingsView, router: PlaylistSettingsRouter) {
        this.view = view
        this.router = router
    }

    fun createPlaylist(name: String, privateFlag: Boolean) {
        // A second tap while a create is pending does nothing; the request is cleared only in the
        // success or error handler.
        if (createRequest == null) {
            createRequest = requestCreate(name, privateFlag)
            createSubscription = subscribeToCreate()
        }
    }

    fun renamePlaylist(name: String) {
        if (updateRequest == null) {
            updateRequest = requestRename(playlistId, name)
            updateSubscription = subscribeToRename()
        }
    }

    private fun requestCreate(name: String, privateFlag: Boolean): Single<Playlist> =
            playlistSettingsFacade.createPlaylist(name, privateFlag).doOnSubscribe { view.showLoading() }.cacheOnMainThread()

    private fun subscribeToCreate(): Disposable? =
            createRequest?.subscribeTuned(
                    {
                        createRequest = null
                        // A local copy lets the null check smart-cast the mutable property.
                        val ids = trackIds
                        if (ids == null) {
                            router.openPlaylist(it)
                        } else {
                            router.openAddTracks(it, ids)
                        }
                    },
                    {
                        createRequest = null
                        view.showError()
                    }
            )

    private fun requestRename(playlistId: Int, name: String): Single<Playlist> =
            playlistSettingsFacade.editPlaylist(playlistId, name).doOnSubscribe { view.showLoading() }.cacheOnMainThread()

    private fun subscribeToRename(): Disposable? =
            updateRequest?.subscribeTuned(
                    {
                        updateRequest = null
                        // The router gets the id and the English name from the returned playlist,
                        // not the name that was sent.
                        router.returnRenamed(it.id, it.name.valueForLanguage("en"))
                    },
                    {
                        updateRequest = null
                        view.showError()
                    }
            )
}
