/*
 * Drives a home screen: it loads pages or a carousel, loads one station for autoplay, and tracks
 * follow state per station, reporting to a HomeView and navigating through a HomeRouter. Each load
 * is split into a request field, built by a request* method, and a Disposable, returned by the
 * matching subscribe* method. onPause disposes only the subscriptions, and onResume resubscribes
 * to whichever requests are still set. Every callback nulls its request, so finished loads are not
 * subscribed again. attach must run before onCreate, and onCreate only creates requests;
 * subscribing is left to onResume.
 */
package app.di.playback

import android.net.Uri
import android.os.Bundle
import app.base.BasePresenter
import app.data.facade.HomeFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.page.model.Page
import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

class HomePresenter(
    private val homeFacade: HomeFacade,
    private val analytics: Analytics,
    private val configuration: AppConfig
) : BasePresenter {

    /**
     * Non-null only while a page load is unfinished, so onResume can resubscribe to it after
     * onPause.
     */
    private var pagesRequest: Single<Pair<Boolean, List<Page>>>? = null
    private var pagesDisposable: Disposable? = null
    private var carouselRequest: Single<List<Page>>? = null
    private var carouselDisposable: Disposable? = null
    /**
     * Keys stay after completion with a null value; onResume walks every key, and
     * subscribeStationFollow returns null for finished ones.
     */
    private val followRequests = mutableMapOf<Int, Single<Boolean>?>()
    private val followDisposables = mutableMapOf<Int, Disposable?>()
    private val stationRequests = mutableMapOf<Int, Single<Any>?>()
    private val stationDisposables = mutableMapOf<Int, Disposable?>()
    private var stationRequest: Single<Station>? = null
    private var stationDisposable: Disposable? = null
    /**
     * Follow state from before an optimistic toggle, used by subscribeStationState to revert on
     * failure.
     */
    private val previousFollowStates = mutableMapOf<Int, Boolean>()

    /**
     * Set by attach; touching them before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var view: HomeView
    private lateinit var router: HomeRouter
    /**
     * True when cached pages were shown in onCreate, so a later first-load failure leaves them
     * visible instead of showing an error.
     */
    private var localPagesLoaded = false
    /**
     * True only between refreshPages and its result. It forces the result to render, and on a
     * non-404 error it falls back to cached pages.
     */
    private var loadingPages = false
    private var homeCarouselKey: String? = null
    private var dynamicCarousel = false
    private var pageRecreated = false
    /**
     * Optimistic follow state per station id, written before the server confirms.
     */
    private val followStates = mutableMapOf<Int, Boolean>()
    /**
     * One-shot gate shared by onStationVisible and onStationSelected; whichever passes its checks
     * first uses it up.
     */
    private var initialLoad = true

    fun attach(view: HomeView, router: HomeRouter) {
        this.view = view
        this.router = router
    }

    override fun onCreate(arguments: Bundle?) {
        // Enable alternative aspect ratio for the carousel
        if (arguments?.getBoolean("use_alternative_carousel_ratio") == true) {
            view.enableAlternativeCarouselRatio()
        }
        // Use station carousel
        if (arguments?.getBoolean("enable_station_carousel") == true) {
            view.showStationCarousel()
        }
        // Load home pages
        homeCarouselKey = arguments?.getString("home_carousel_key")
        dynamicCarousel = arguments?.getBoolean("enable_dynamic_carousel") ?: false
        pageRecreated = arguments?.getBoolean("is_page_recreated") ?: false
        // The dynamic carousel path skips cached pages entirely and shows loading until the
        // carousel result arrives.
        if (dynamicCarousel) {
            view.showLoading()
            carouselRequest = requestCarouselPages()
        } else {
            // Cached pages are shown at once without animation, but a network request is still
            // created to replace them.
            homeFacade.getLocalPages(homeCarouselKey).run {
                if (this == null) {
                    localPagesLoaded = false
                    view.showLoading()
                } else {
                    localPagesLoaded = true
                    view.loadPublicPages(this, false)
                }
            }
            // Created but not subscribed here; onResume subscribes it.
            pagesRequest = requestPages(homeCarouselKey)
        }
    }

    fun onStationVisible(id: Int) {
        val canLoad = homeFacade.isNetworkAvailable()
                && configuration.deleteMe_enableCarousel()
                && !pageRecreated
        // When canLoad is false, initialLoad stays true, so a later call can still start the load
        // once all conditions hold.
        if (initialLoad && canLoad) {
            startStationLoad(id)
            initialLoad = false
        }
    }

    fun onStationSelected(station: Station) {
        val canSelect = homeFacade.isNetworkAvailable()
                && configuration.deleteMe_enableCarousel()
                && !pageRecreated
        if (initialLoad && canSelect) {
            view.showStation(station)
            initialLoad = false
        }
    }

    fun subscribeFollowStates(stationIds: List<Int?>) {
        stationIds.filterNotNull().forEach {
            // Skips ids whose request is still pending; null ids and duplicates in the list are
            // dropped.
            if (followRequests[it] == null) {
                followRequests[it] = requestStationFollow(it)
                followDisposables[it] = subscribeStationFollow(it)
            }
        }
    }

    fun toggleFollow(stationId: Int, title: String) {
        var isFollow: Boolean?
        if (stationRequests[stationId] == null) {
            stationRequests[stationId] = requestStationState(stationId)
            // Must be stored before subscribeStationState, which reads it to know what to restore.
            previousFollowStates[stationId] = followStates[stationId] ?: false
            stationDisposables[stationId] = subscribeStationState(stationId)
            isFollow = followStates[stationId] ?: false
            followStates[stationId] = !isFollow
            view.showStationFollowState(stationId, followStates[stationId] ?: false)
        }
        // Analytics reports the state after the toggle; a null entry fires neither event.
        isFollow = followStates[stationId]
        if (isFollow == true) {
            analytics.trackStationFollowed(title, stationId)
        } else if (isFollow == false) {
            analytics.trackStationUnfollowed(title, stationId)
        }
    }

    /**
     * Overrides the state from outside without touching pending requests or the stored pre-toggle
     * state.
     */
    fun updateFollowState(stationId: Int, followState: Boolean) {
        followStates[stationId] = followState
        view.showStationFollowState(stationId, followState)
    }

    fun refreshPages() {
        view.showLoading()
        if (!dynamicCarousel) {
            loadingPages = true
            // Disposed first so the old success or error callback cannot null the new request it
            // does not belong to.
            pagesDisposable?.dispose()
            pagesRequest = requestPages(homeCarouselKey)
            // Unlike onCreate, a refresh subscribes immediately instead of waiting for onResume.
            pagesDisposable = subscribePages()
        } else {
            carouselDisposable?.dispose()
            carouselRequest = requestCarouselPages()
            carouselDisposable = subscribeCarouselPages()
        }
    }

    fun startStationLoad(stationId: Int) {
        // Only one station load runs at a time, whatever the id; calls made meanwhile are ignored.
        if (stationRequest != null) return
        stationRequest = requestStation(stationId)
        stationDisposable = subscribeStation()
    }

    fun openPage(page: Page) {
        // Uses the first title entry with a non-null value, or an empty string if there is none.
        analytics.trackHomeTileOpened(page.title.find { it.value != null }?.value ?: "")
        // A page with a product opens as a station; otherwise its tileUrl, if present, is parsed
        // and opened, and with neither nothing happens.
        if (page.product != null) router.openStation(page.product as Station)
        else page.tileUrl?.let { router.openUri(Uri.parse(it)) }
    }

    override fun onPause() {
        pagesDisposable?.dispose()
        carouselDisposable?.dispose()
        followDisposables.values.forEach { it?.dispose() }
        stationDisposables.values.forEach { it?.dispose() }
        stationDisposable?.dispose()
    }

    override fun onResume() {
        pagesDisposable = subscribePages()
        // Only one of the two page requests is ever set, so the other subscribe returns null.
        carouselDisposable = subscribeCarouselPages()
        followRequests.keys.forEach { followDisposables[it] = subscribeStationFollow(it) }
        stationRequests.keys.forEach { stationDisposables[it] = subscribeStationState(it) }
        stationDisposable = subscribeStation()
    }

    /**
     * Example: 3 seconds gives 3000; the 1000L literal makes the multiplication Long.
     */
    fun getAutoPlayDelayMs() = homeFacade.getAutoPlayDelaySeconds() * 1000L

    fun getHomeFacade() = homeFacade

    /**
     * A null collection name falls back to the default pages.
     */
    private fun requestPages(collectionName: String?) = if (collectionName == null) {
        homeFacade.loadDefaultPages()
        } else {
            homeFacade.loadPages(collectionName)
        }.cacheOnMainThread()

    private fun subscribePages() = pagesRequest?.subscribeTuned(
        {
            pagesRequest = null
            if (loadingPages) {
                view.loadPublicPages(it.second)
                loadingPages = false
            } else if (!it.first) {
                view.loadPublicPages(it.second)
            }
        },
        { error ->
            pagesRequest = null
            // A 404 clears the cached pages for this key and shows the empty state, whether or not
            // a refresh was running.
            if (error is HttpException && error.code() == 404) {
                homeFacade.clearPages(homeCarouselKey)
                view.showEmptyState()
                loadingPages = false
            } else if (loadingPages) {
                // A failed refresh falls back to the cached pages, or shows an error if none
                // exist.
                homeFacade.getLocalPages(homeCarouselKey).run {
                    if (this == null) view.showError()
                    else view.loadPublicPages(this)
                }
                loadingPages = false
            } else if (!localPagesLoaded) {
                view.showError()
            }
        })

    private fun requestCarouselPages() = homeFacade.loadCarouselPages()
        .cacheOnMainThread()

    private fun subscribeCarouselPages() = carouselRequest?.subscribeTuned(
        {
            carouselRequest = null
            // An empty carousel shows the empty state rather than an empty list.
            if (it.isEmpty()) view.showEmptyState() else view.loadPublicPages(it)
        },
        {
            carouselRequest = null
            view.showError()
        })

    private fun requestStationFollow(id: Int) = homeFacade.loadFollowState(id)
        .cacheOnMainThread()

    private fun subscribeStationFollow(id: Int) = followRequests[id]?.subscribeTuned(
        {
            followRequests[id] = null
            followStates[id] = it
            view.showStationFollowState(id, it)
        },
        {
            followRequests[id] = null
            // On failure the view shows not-followed, but followStates is left unchanged.
            view.showStationFollowState(id, false)
        }
    )

    private fun requestStationState(id: Int) = homeFacade.loadStationState(id)
        .cacheOnMainThread()

    private fun subscribeStationState(id: Int): Disposable? {
        // State before the toggle, restored when the request fails
        val previousState = previousFollowStates[id] ?: false
        return stationRequests[id]?.subscribeTuned(
            {
                stationRequests[id] = null
                // The emitted value is ignored; the confirmation follows the optimistic state set
                // in toggleFollow.
                if (followStates[id] == true) {
                    view.showFollowed()
                } else {
                    view.showUnfollowed()
                }
            },
            {
                stationRequests[id] = null
                // Reverts the optimistic toggle and redraws before reporting the error.
                followStates[id] = previousState
                view.showStationFollowState(id, followStates[id] ?: false)
                view.showFollowError()
            }
        )
    }

    private fun requestStation(id: Int) = homeFacade.loadStation(id)
        .doOnSubscribe { view.showStationLoading(id) }
        .cacheOnMainThread()

    private fun subscribeStation() = stationRequest?.subscribeTuned(
        {
            stationRequest = null
            view.showStation(it)
        },
        {
            stationRequest = null
            view.showStationError()
        })

    interface HomeView {
        fun enableAlternativeCarouselRatio()
        fun showStationCarousel()
        // Only the cached pages in onCreate pass false; every other render animates.
        fun loadPublicPages(pages: List<Page>, animate: Boolean = true)
        fun showEmptyState()
        fun showLoading()
        fun showError()
        fun showFollowed()
        fun showUnfollowed()
        fun showFollowError()
        fun showStation(station: Station)
        fun showStationLoading(id: Int)
        // Called by the optimistic toggle, by follow-state loads, by external updates and on
        // revert.
        fun showStationFollowState(id: Int, state: Boolean)
        fun showStationError()
    }

    interface HomeRouter {
        fun openUri(uri: Uri)
        fun openStation(station: Station)
    }
}
