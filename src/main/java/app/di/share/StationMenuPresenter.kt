/*
 * Presents the menu for one station, loading the station and its liked state, toggling collection
 * membership and clearing a vote through StationFacade, and sending results to a StationMenuView
 * and a StationMenuRouter. Call attach first, then onRestoreState, then onResume: onRestoreState
 * only builds request Singles and stores them in fields, and onResume subscribes to whichever are
 * still set. onPause disposes the subscriptions but keeps the requests, so an unfinished request
 * is resubscribed on the next onResume. Each success or error handler clears its request field, so
 * a request that has finished is not run again.
 */
package app.di.share

import android.os.Bundle
import app.base.BasePresenter
import app.library.model.MenuAction
import app.station.overview.facade.StationFacade
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

/**
 * The analytics instance is public and is also used directly to record station views and
 * collection changes.
 */
class StationMenuPresenter(private val stationFacade: StationFacade,
                           val analytics: Analytics) : BasePresenter {

    interface StationMenuView {
        fun showStation(station: Station)
        fun startPlayback(station: Station, sharedTrackHash: String?, anon: Boolean)
        fun showStationInfo(station: Station)
        fun showCoverImages(images: List<LocalisedString>?)
        fun showOffline(station: Station)
        fun showLoading()
        fun hideProgress()
        fun showAddedToCollection()
        fun showRemovedFromCollection()
        fun showVoteError()
        fun showClearedVote()
        fun showStationNotFound()
        fun showStationError()
        fun setCollectionState(inCollection: Boolean)
    }

    interface StationMenuRouter {
        fun openShare(station: Station)
        fun navigateBack()
        fun navigateToDownloads()
    }

    /**
     * Both are lateinit and are read by onRestoreState and by every handler, so attach must run
     * before any of them.
     */
    private lateinit var view: StationMenuView
    private lateinit var router: StationMenuRouter

    //region Station
    private var stationRequest: Single<Station>? = null
    private var stationSubscription: Disposable? = null
    private var favoriteRequest: Single<Boolean>? = null
    private var favoriteSubscription: Disposable? = null

    private var collectionRequest: Single<Any>? = null
    private var collectionSubscription: Disposable? = null
    /**
     * Collection state from before the latest optimistic toggle, which subscribeCollection reads
     * to roll back after a failure.
     */
    private var collectionPrevState = false

    private var clearVoteRequest: Single<Any>? = null
    private var clearVoteSubscription: Disposable? = null

    private fun fetchStation(stationId: Int): Single<Station> {
        val obs = stationFacade.getStation(stationId)
        return obs.cacheOnMainThread()
    }

    private fun createFavoriteRequest(station: Station): Single<Boolean> {
        val obs = stationFacade.isStationLiked(station)
        return obs.cacheOnMainThread()
    }

    /**
     * Returns null when no station request is pending. On success it stores the station, starts
     * playback with the restored track hash and play flag, and then chains the liked-state request
     * so the collection state follows the loaded station.
     */
    private fun subscribeStation() =
            stationRequest?.doOnSubscribe { view.showLoading() }?.subscribeTuned({
                stationRequest = null
                this.station = it
                view.showStation(it)
                view.startPlayback(it, trackHash, playStation)
                analytics.trackStationViewed(it)
                favoriteRequest = createFavoriteRequest(it)
                favoriteSubscription = subscribeFavorite()
            }, {
                stationRequest = null
                view.showStationError()
            })

    private fun fetchClearVote(stationId: Int): Single<Any> {
        val obs = stationFacade.removeFromFavourites(stationId)
        return obs.cacheOnMainThread()
    }
    //endregion

    private var station: Station? = null
    private var trackHash: String? = null
    private var playStation = false
    private var inCollection = false
    private var navigateToDownloads = false

    //region Init
    fun showCoverImages() {
        view.showCoverImages(station?.coverImage)
    }

    fun attach(view: StationMenuView, router: StationMenuRouter) {
        this.view = view
        this.router = router
    }

    override fun onResume() {
        // A station restored from state is tracked again on each resume. A station that is still
        // loading is tracked in subscribeStation instead.
        station?.let { analytics.trackStationViewed(it) }
        // Pending requests are resubscribed in this order. Any request field that is null gives a
        // null subscription, which onPause then skips.
        stationSubscription = subscribeStation()
        favoriteSubscription = subscribeFavorite()
        collectionSubscription = subscribeCollection()
        clearVoteSubscription = subscribeClearVote()
    }

    override fun onPause() {
        stationSubscription?.dispose()
        favoriteSubscription?.dispose()
        collectionSubscription?.dispose()
        clearVoteSubscription?.dispose()
    }

    override fun onRestoreState(bundle: Bundle?) {
        if (bundle != null) {
            trackHash = bundle.getString("track_hash")
            playStation = bundle.getBoolean("play_station")
            navigateToDownloads = bundle.getBoolean("navigate_my_download")
            // A stored station is shown at once, without waiting for a fetch by id.
            if (bundle.containsKey("station")) {
                station = bundle.getParcelable("station")
                station?.let {
                    view.showStation(it)
                    // When offline, the early return also skips the station_id fetch below, so
                    // only the stored station is shown.
                    if (stationFacade.isOffline()) {
                        view.showOffline(it)
                        // Offline: nothing else is loaded
                        return
                    } else {
                        view.startPlayback(it, trackHash, playStation)
                        favoriteRequest = createFavoriteRequest(it)
                    }
                }
            }
            // If both keys exist, the station is fetched again by id. On success, subscribeStation
            // replaces the stored station and shows it a second time.
            if (bundle.containsKey("station_id")) {
                stationRequest = fetchStation(bundle.getInt("station_id"))
            }
        }
    }
    //endregion

    fun openShare() {
        station?.let { router.openShare(it) }
    }

    fun showStationInfo() {
        station?.let { view.showStationInfo(it) }
    }

    //region Collection
    private fun createCollectionRequest(station: Station): Single<Any> {
        val obs = stationFacade.toggleFavourite(station)
        return obs.cacheOnMainThread()
    }

    /**
     * The error handler uses a captured copy of collectionPrevState. In toggleCollection this copy
     * is the pre-toggle value, for example false, even though inCollection is already flipped to
     * true before the request settles.
     */
    private fun subscribeCollection(): Disposable? {
        // State before the optimistic toggle, restored on error
        val prevState = collectionPrevState
        return collectionRequest?.subscribeTuned({
            collectionRequest = null
            // This reads inCollection when the request completes, which by then holds the toggled
            // value, so it reports the new state.
            if (inCollection) view.showAddedToCollection() else view.showRemovedFromCollection()
        }, {
            collectionRequest = null
            inCollection = prevState
            view.setCollectionState(inCollection)
            view.hideProgress()
        })
    }

    private fun subscribeFavorite() =
            favoriteRequest?.subscribeTuned({
                favoriteRequest = null
                inCollection = it
                view.setCollectionState(it)
            }, {
                favoriteRequest = null
                // If the liked state fails to load, the view shows the station as not in the
                // collection, but inCollection is left unchanged.
                view.setCollectionState(false)
            })

    /**
     * Toggles optimistically. From inCollection = false, it records false as the previous state,
     * starts the request, sets true and updates the view, and an error later restores false. A
     * second call while the request is pending changes no state.
     */
    fun toggleCollection() {
        val s = station ?: return
        if (collectionRequest == null) {
            collectionPrevState = inCollection
            collectionRequest = createCollectionRequest(s)
            // The pre-toggle state is kept above so subscribeCollection can restore it on error,
            // also after a resubscription in onResume.
            collectionSubscription = subscribeCollection()
            inCollection = !inCollection
            view.setCollectionState(inCollection)
        }
        // Falls back to an empty name when there is no English value. The analytics event fires on
        // every call, including calls ignored while a request is pending, and it reflects the
        // current inCollection.
        val stationName = s.name.valueForLanguage(language = "en") ?: ""
        if (inCollection)
            analytics.trackAddedToCollection(stationName, s.id)
        else analytics.trackRemovedFromCollection(stationName, s.id)
    }
    //endregion

    //region Vote
    private fun subscribeClearVote() =
            clearVoteRequest?.subscribeTuned({
                clearVoteRequest = null
                view.showClearedVote()
            }, {
                clearVoteRequest = null
                // A 404 response is reported as a missing station, and any other failure as a
                // general vote error.
                if (it is HttpException && it.code() == 404)
                    view.showStationNotFound() else view.showVoteError()
            })

    fun prepareClearVote() {
        station?.let { s ->
            clearVoteRequest ?: run {
                clearVoteRequest = fetchClearVote(s.id)
                clearVoteSubscription = subscribeClearVote()
            }
        }
    }

    /**
     * Returns false for menu actions not listed here, so the caller can handle them. Add and
     * remove both use the same toggle.
     */
    fun handleSelection(selection: MenuAction): Boolean {
        var isHandled = true
        when (selection) {
            MenuAction.SHARE -> openShare()
            MenuAction.ADD_TO_COLLECTION -> toggleCollection()
            MenuAction.REMOVE_FROM_COLLECTION -> toggleCollection()
            MenuAction.CLEAR_VOTE -> prepareClearVote()
            else -> isHandled = false
        }
        return isHandled
    }

    fun navigateAfterDownload() {
        // The flag comes from the restored bundle. Without it, the router navigates back.
        if (navigateToDownloads) router.navigateToDownloads() else router.navigateBack()
    }
    //endregion
}
