/*
 * Mostly forwards screen actions straight to TrackListView, asking SessionFacade for connection,
 * login and per-track permission state. It also remembers the last width and height so the view is
 * only resized when they change. bind must run before any method that touches the view.
 */
package app.playback.presenter

import android.os.Bundle
import app.playback.facade.SessionFacade
import com.galraro.data.track.model.Track
import app.base.BasePresenter

class TrackListPresenter(private val facade: SessionFacade): BasePresenter {

    private lateinit var view: TrackListView
    private lateinit var router: TrackListRouter

    private var lastWidth: Int? = null
    private var lastHeight: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun bind(view: TrackListView, router: TrackListRouter) {
        this.view = view
        this.router = router
    }

    fun updateState() {
        val hasConnection = facade.isConnected()
        // hasAccess is false only when connected and not logged in: connected with no login gives
        // the offline state, while no connection at all gives the empty state.
        val hasAccess = !(hasConnection && !facade.isLoggedIn()) // Has network connection but no access
        if (!hasAccess)
            view.showOfflineState()
        else
            view.showEmptyState()
    }

    fun showContent() {
        view.showContent()
    }

    fun hideContent() {
        view.hideContent()
    }

    fun finishLoading() {
        view.hideLoading()
    }

    fun showPosition(position: Int) {
        view.showPosition(position)
    }

    fun showProgress(position: Int, length: Int) {
        view.showProgress(position, length)
    }

    fun displayTracks(tracks: List<Track>) {
        // Sets isCached on each passed track object in place, so the caller's tracks change too,
        // and the same objects go to the view.
        val cachedTracks = tracks.map { track ->
            track.isCached = facade.isAllowed(track.id)
            track
        }
        view.showTracks(cachedTracks)
    }

    /**
     * Answers with the facade's isReady, not its isConnected.
     */
    fun isConnected(): Boolean {
        return facade.isReady()
    }

    /**
     * top and left are ignored. Both stored values start null, so a first call with null width and
     * height does nothing; width 100→100 with height 200→250 calls setDimensions.
     */
    fun onDimensionsChanged(top: Int?, width: Int?, height: Int?, left: Int?) {
        val hasDimChanged = width != lastWidth || height != lastHeight
        if(hasDimChanged) {
            view.setDimensions(width, height)
            lastWidth = width
            lastHeight = height
        }
    }

    interface TrackListView {
        fun showTracks(tracks: List<Track>)
        fun showEmptyState()
        fun showOfflineState()
        fun showPosition(position: Int)
        fun showProgress(position: Int, length: Int)
        fun showContent()
        fun hideContent()
        fun hideLoading()
        fun setDimensions(width: Int?, height: Int?)
    }

    interface TrackListRouter {
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
