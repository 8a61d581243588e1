/*
 * Presents a station's overview screen by turning OverviewFacade queries into calls on a passive
 * View and Router. attach supplies the View and Router, and onRestoreState then reads the station
 * and track hash from the Bundle and builds the artists, similar-stations and product Singles
 * without subscribing to them. onResume subscribes to whichever Singles are still set, and onPause
 * disposes those subscriptions. Each success or error callback clears its Single so a later resume
 * does not subscribe again, while the refresh methods rebuild and subscribe at once. The play,
 * sync, removal and navigation handlers act on the restored station and branch on the facade's
 * offline, login, premium and single-artist flags.
 */
package app.di.share

import android.net.Uri
import android.os.Bundle

import app.station.overview.facade.OverviewFacade

import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.artist.model.Artist
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.realm.model.roProduct
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException

import app.base.BasePresenter

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import retrofit2.HttpException

/**
 * config is read only in loadProductState, for its offline-enabled flag.
 */
class StationOverviewPresenter(
        val overviewFacade: OverviewFacade,
        private val config: AppConfig) : BasePresenter {

    /**
     * Both are set only by attach, so any method that touches them, onRestoreState included,
     * throws UninitializedPropertyAccessException if attach has not run first.
     */
    private lateinit var view: View
    private lateinit var router: Router

    /**
     * Both come only from the restored Bundle; methods that use station!! need onRestoreState to
     * have found a station, while trackHash may stay null and is passed to playStation as it is.
     */
    private var station: Station? = null
    private var trackHash: String? = null

    /**
     * Each Single is paired with the Disposable of its current subscription; a non-null Single
     * means its result has not been delivered yet and onResume should subscribe to it.
     */
    private var productSubscription: Disposable? = null
    private var productSingle: Single<roProduct>? = null
    private var artistsSubscription: Disposable? = null
    private var artistsSingle: Single<List<Artist>>? = null
    private var stationsSubscription: Disposable? = null
    private var stationsSingle: Single<List<Station>>? = null

    /**
     * Only Singles that are still pending get a subscription; a null Single yields a null
     * Disposable, so that section is left alone.
     */
    override fun onResume() {
        stationsSubscription = subscribeStations()
        artistsSubscription = subscribeArtists()
        productSubscription = subscribeProduct()
    }

    /**
     * Disposing stops delivery but leaves the Single fields set, so the next onResume subscribes
     * again to any result that had not arrived.
     */
    override fun onPause() {
        artistsSubscription?.dispose()
        stationsSubscription?.dispose()
        productSubscription?.dispose()
    }

    fun attach(view: View, router: Router) {
        this.view = view
        this.router = router
    }

    /**
     * A null Bundle, or one without a station, leaves every field unset, so no Singles exist and
     * onResume subscribes to nothing.
     */
    override fun onRestoreState(state: Bundle?) {
        state?.run {
            station = getParcelable("station")
            trackHash = getString("track_hash")

            station?.let {
                view.showStationHeader(it)

                // When offline, the artists and similar-stations Singles are never built, so those
                // sections get no data on resume; the product state is still loaded below.
                if (overviewFacade.isOffline()) {
                    view.showOfflineStation(it)
                } else {
                    view.showOnlineStation(it)
                    artistsSingle = loadArtists()
                    stationsSingle = loadStations()

                    // Bundle.getBoolean returns false when the key is absent, so playback starts
                    // only when auto_play was stored as true.
                    if (getBoolean("auto_play")) view.playStation(it, trackHash)

                    if (it.type == Station.StationType.SINGLE_ARTIST && !overviewFacade.isSingleArtistSupported()) {
                        view.showSingleArtistMode()
                    }
                }

                loadProductState()
            }
        }
    }

    fun openStationRouter(station: Station) {
        router.openStationPage(station)
    }

    /**
     * Needs a restored station, otherwise station!! throws. A single-artist station on a facade
     * without single-artist support shows loading instead of starting playback.
     */
    fun onStationPlay() {
        station!!.let {
            if (it.type == Station.StationType.SINGLE_ARTIST && !overviewFacade.isSingleArtistSupported()) {
                view.showLoading()
            } else {
                startStationPlayback()
            }
        }
    }

    private fun startStationPlayback() {
        if (overviewFacade.isOffline()) {
            // Offline playback fetches the locally stored tracks and hands them to the view on the
            // main thread; only the success path has a handler here.
            val request = overviewFacade.getOfflineTracks(station!!.id).observeOn(AndroidSchedulers.mainThread())
            subscribeSuccess(request) {
                view.showOfflineTracks(station!!, it)
            }
        } else {
            view.playStation(station!!, trackHash)
        }
    }

    fun onPlayClick() {
        if (overviewFacade.isLoggedIn()) {
            loadStation()
        } else {
            view.showLoading()
        }
    }

    // Load the station's tracks and save them.
    private fun loadStation() {
        // Premium users fetch the synced tracks, and flatMap starts saving them offline only after
        // that fetch succeeds; progress shows when the chain is subscribed. A
        // LimitReachedException from either step shows the limit message, and any other error
        // offers a retry. Nothing happens without a station, and users without premium see only
        // the sync dialog.
        if (overviewFacade.isPremium()) {
            station?.let { station ->
                val request = overviewFacade.getSyncedTracks(station.id)
                        .doOnSubscribe { view.showProgress() }
                        .flatMap { overviewFacade.saveOfflineTracks(station, it) }
                        .observeOn(AndroidSchedulers.mainThread())

                subscribeTuned(
                        request,
                        onNext = { view.showStationId(station.id) },
                        onError = {
                            view.hideProgress()
                            when (it) {
                                is LimitReachedException -> view.showLimitReached()
                                else -> view.showRetry()
                            }
                        })
            }
        } else {
            overviewFacade.hasSyncedTracks()
            view.showSyncDialog()
        }
    }

    /**
     * Returns false when no station has been restored, since a null id never equals an Int.
     */
    fun isCurrentStation(stationId: Int) = station?.id == stationId

    /**
     * Needs a restored station. Example with station id 5: (5, 6) shows track removed, (7,
     * anything) or (null, anything) shows the liked state, and (5, 3) shows the similar
     * placeholder.
     */
    fun onPlaybackUpdate(stationId: Int?, type: Int?) {
        if (station!!.id == stationId && type == 6) {
            view.showTrackRemoved()
        } else if (station!!.id != stationId) {
            view.showLikedState()
        } else {
            view.showSimilarPlaceholder()
        }
    }

    fun openFeaturedArtists() {
        station?.let {
            router.openProductList(ProductListType.STATION_FEATURE_ARTIST, it.id)
        }
    }

    fun openArtist(artist: Artist) {
        router.openArtistPage(artist)
    }

    fun showShare() = view.showShareSheet()

    /**
     * Does nothing when there is no station, no banner URL, or an empty URL.
     */
    fun openBanner() {
        station?.bannerURL?.let { url ->
            if (url.isNotEmpty()) {
                val uri = Uri.parse(station?.bannerURL)
                router.openBannerUrl(uri)
            }
        }
    }

    fun openSimilar() {
        station?.let {
            router.openProductList(ProductListType.STATION_SIMILAR, it.id)
        }
    }
    // Load the product status.
    private fun loadProductState() {
        // Both the saved-station flag and the offline config flag must hold; otherwise only the
        // error state is shown and no product Single is built.
        if (overviewFacade.isStationSaved() && config.isOfflineEnabled()) {

            if (!overviewFacade.isLoggedIn()) {
                view.showSimilar()
            }
            station?.let {
                productSingle = observeProduct(it.id)
            }

        } else {
            view.showError()
        }
    }

    // Observe the product status.
    private fun observeProduct(id: Int): Single<roProduct> {
        return overviewFacade.getProduct(id)
                .cacheOnMainThread()
    }

    // Subscribe to the product status observable.
    private fun subscribeProduct(): Disposable? {
        // On success, a lastSyncDate of 0 or more shows the featured artists, while -1 only hides
        // the progress indicator.
        return productSingle?.let {
            subscribeTuned(it,
                    onNext = { product ->
                        // Store values as null so we don't resubscribe accidentally.
                        productSingle = null

                        // If the product has completed its sync, then show featured artists,
                        // otherwise, hide the progress bar.
                        if (product.lastSyncDate >= 0) {
                            view.showFeaturedArtists()
                        } else {
                            view.hideProgress()
                        }
                    },
                    onError = {
                        // Store values as null so we don't resubscribe accidentally.
                        productSingle = null

                        view.hideProgress()
                    })
        }
    }

    // Load the featured artists for the given station.
    private fun loadArtists(): Single<List<Artist>> {
        // The loading state appears when a subscriber arrives, which on the restore path is the
        // next onResume rather than now.
        return overviewFacade.getArtists(station!!)
                .cacheOnMainThread()
                .doOnSubscribe { view.showArtistsLoading() }
    }

    // Subscribe to the feature artists observable.
    private fun subscribeArtists(): Disposable? {
        return artistsSingle?.let {
            subscribeTuned(it,
                    onNext = {
                        // We clear the values to ensure we don't resubscribe accidentally.
                        artistsSingle = null

                        view.showArtists(it)
                    },
                    onError = {
                        // We clear the values to ensure we don't resubscribe accidentally.
                        artistsSingle = null

                        // Show the failed state depending on what the error is.
                        if (it is HttpException && it.code() == 404) {
                            view.showArtistsNotFound()
                        } else {
                            view.showArtistsError()
                        }
                    })
        }
    }

    // Load the similar stations for the given station.
    private fun loadStations(): Single<List<Station>> {
        // The showStations overload without arguments runs when the Single is subscribed, as the
        // loading state; the list overload later delivers the results.
        return overviewFacade.getStations(station!!)
                .cacheOnMainThread()
                .doOnSubscribe { view.showStations() }
    }

    // Subscribe to the similar stations observable.
    private fun subscribeStations(): Disposable? {
        return stationsSingle?.let {
            subscribeTuned(it,
                    onNext = {
                        // We clear the values to ensure we don't resubscribe accidentally.
                        stationsSingle = null

                        view.showStations(it)
                    },
                    onError = {
                        // We clear the values to ensure we don't resubscribe accidentally.
                        stationsSingle = null

                        // Show the failed state depending on what the error is.
                        if (it is HttpException && it.code() == 404) {
                            view.showStationsNotFound()
                        } else {
                            view.showStationsError()
                        }
                    })
        }
    }

    /**
     * Only success is handled: progress is hidden and the removal is confirmed.
     */
    fun removeSynced() {
        station?.let {
            val request = overviewFacade.removeSynced(it.id)
                    .observeOn(AndroidSchedulers.mainThread())

            subscribeSuccess(request) {
                view.hideProgress()
                view.showSyncRemoved()
            }
        }
    }

    /**
     * Disposing first stops delivery from the old Single before the field is replaced, and the new
     * one is subscribed at once instead of waiting for onResume; loadArtists needs a restored
     * station.
     */
    fun refreshArtists() {
        // Refresh the artists.
        artistsSubscription?.dispose()
        artistsSingle = loadArtists()
        artistsSubscription = subscribeArtists()
    }

    fun refreshStations() {
        // Refresh the similar stations.
        stationsSubscription?.dispose()
        stationsSingle = loadStations()
        stationsSubscription = subscribeStations()
    }

    // The view instructions.
    interface View {
        fun showProgress()
        fun hideProgress()
        fun showFeaturedArtists()
        fun showArtistsError()
        fun showArtistsNotFound()
        fun showArtistsLoading()
        fun showArtists(artists: List<Artist>)
        fun showSimilar()
        fun showStationsError()
        fun showStationsNotFound()
        /**
         * Called with no data when the similar-stations request is subscribed; the overload below
         * receives its result.
         */
        fun showStations()
        fun showStations(stations: List<Station>)
        fun showError()
        fun showLoading()
        fun showSyncDialog()
        fun showRetry()
        fun showSingleArtistMode()
        fun showStationHeader(station: Station)
        fun showShareSheet()
        fun showSyncRemoved()
        fun showLikedState()
        fun showTrackRemoved()
        fun showSimilarPlaceholder()
        fun showStationId(id: Int)
        fun playStation(station: Station, trackHash: String?)
        fun showLimitReached()
        fun showOfflineTracks(station: Station, tracks: List<Track>)
        fun showOfflineStation(station: Station)
        fun showOnlineStation(station: Station)
    }

    // The router instructions.
    interface Router {
        fun openStationPage(station: Station)
        fun openArtistPage(artist: Artist)
        /**
         * The presenter calls this with STATION_FEATURE_ARTIST or STATION_SIMILAR, keyed by the
         * current station's id.
         */
        fun openProductList(type: ProductListType, id: Int)
        fun openBannerUrl(url: Uri)
    }
}
