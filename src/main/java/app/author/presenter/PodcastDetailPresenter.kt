/*
 * Drives a podcast detail screen: it loads a podcast, its episodes, related podcasts, followed
 * state and purchase record through PodcastFacade, pushes results into a PodcastDetailView and
 * hands navigation to a PodcastDetailRouter. Each request is held as a Single in a *Source field
 * until it emits. The matching bind method subscribes, clears that source on success or error, and
 * updates shared state and the view. onCreate reads the Bundle and queues requests, onResume binds
 * every source still pending, and onPause disposes the stored subscriptions, so a request cut off
 * by a pause is subscribed again on the next resume. attach must run before onCreate because view
 * and router are lateinit.
 */
package app.author.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.library.model.MenuAction
import app.podcast.facade.PodcastFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.realm.model.roProduct
import com.galraro.presentation.common.LimitReachedException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class PodcastDetailPresenter(private val facade: PodcastFacade, private val config: AppConfig, private val analytics: Analytics) : BasePresenter {

    private lateinit var view: PodcastDetailView
    private lateinit var router: PodcastDetailRouter

    // Each request is kept as a source so its subscription can be re-bound in onResume
    private var podcastSource: Single<Podcast>? = null
    /**
     * Disposing a subscription in onPause leaves its source field untouched, which is what lets
     * onResume bind it again.
     */
    private var podcastSubscription: Disposable? = null

    private var episodesSource: Single<List<Episode>>? = null
    private var episodesSubscription: Disposable? = null

    private var savedEpisodesSource: Single<List<Episode>>? = null
    private var savedEpisodesSubscription: Disposable? = null

    private var offlineSource: Single<Boolean>? = null
    private var offlineSubscription: Disposable? = null

    private var collectionSource: Single<Any>? = null
    private var collectionSubscription: Disposable? = null
    /**
     * Set from isPodcastFollowed in bindOffline and flipped ahead of the server reply in
     * toggleCollection.
     */
    private var inCollection = false
    /**
     * Written only by toggleCollection, so it keeps the pre-toggle value across pause and resume
     * rebinds.
     */
    private var collectionRollbackState = false

    private var productSource: Single<roProduct>? = null
    private var productSubscription: Disposable? = null

    private var podcast: Podcast? = null
    private var podcastsSource: Single<List<Podcast>>? = null
    private var podcastsSubscription: Disposable? = null

    /**
     * Null until the fetched list or the saved list arrives; playPodcast, playFromEpisode and
     * savePodcastOffline use !! on it and so require it loaded.
     */
    private var episodes: List<Episode>? = null

    private var autoPlay = false
    /**
     * -1 means no specific episode, and the Bundle read in onCreate uses the same default.
     */
    private var episodeId = -1

    /**
     * Starts no request; it only swaps the view to its placeholder.
     */
    fun onRetry() {
        view.showPlaceholder()
    }

    fun openAuthor() {
        val podcast = podcast
        // Guards both a missing podcast and an empty author list; only the first author is opened.
        if (podcast != null && podcast.authors.isNotEmpty()) {
            router.navigateToAuthor(podcast.authors.first().id)
        }
    }

    /**
     * Returns the new Disposable, or null when nothing is pending; both callbacks clear the source
     * so a finished request is not subscribed again in onResume.
     */
    private fun bindEpisodes() = episodesSource?.let { source ->
        source.subscribeTuned({ value ->
            episodesSource = null
            episodes = value
            // episodeId is passed through unchanged and may be -1.
            view.showEpisodes(episodes!!, episodeId)
            autoPlayOnceLoaded()
        }, {
            episodesSource = null
            view.showPodcastError()
        })
    }

    /** Starts autoplay once both the podcast and its episodes are in, whichever arrives last. */
    private fun autoPlayOnceLoaded() {
        // If the podcast arrives first, episodes is still null and nothing happens; the episodes
        // callback then calls this again and playback starts, from episodeId if it isn't -1,
        // otherwise from the start.
        if (autoPlay && podcast != null && episodes != null) if (episodeId != -1) playFromEpisode(episodeId) else playPodcast()
    }

    private fun loadEpisodes(id: Int) = facade.fetchPodcastEpisodes(id).cacheOnMainThread()

    private fun bindOffline() = offlineSource?.let { source ->
        source.subscribeTuned({ value ->
            offlineSource = null
            inCollection = value
            view.showCollectionState(value)
        }, {
            offlineSource = null
        })
    }

    private fun loadOfflineState(id: Int) = facade.isPodcastFollowed(id).cacheOnMainThread()

    private fun bindPodcast() = podcastSource?.let { source ->
        source.subscribeTuned({ value ->
            podcastSource = null
            // Assigned before loadProductState and autoPlayOnceLoaded, because both read the
            // podcast field rather than value.
            podcast = value
            updateAvailability()
            loadProductState()
            view.showPodcast(value)
            // The offline check runs when the result arrives, not when the request was made.
            if (facade.isOffline()) view.showOffline() else view.showOnlineContent()
            analytics.trackPodcastView(value)
            autoPlayOnceLoaded()
        }, {
            podcastSource = null
            view.showPodcastError()
        })
    }

    private fun loadPodcast(id: Int) = facade.fetchPodcast(id).cacheOnMainThread()

    private fun bindPodcasts() = podcastsSource?.let { source ->
        source.subscribeTuned({ podcasts ->
            podcastsSource = null
            view.showPodcasts(podcasts)
        }, {
            podcastsSource = null
            view.showPodcastsError()
        })
    }

    /**
     * doOnSubscribe runs on every subscription, so the loading state reappears each time onResume
     * rebinds a still-pending request.
     */
    private fun loadPodcasts(id: Int) = facade.fetchAuthorPodcasts(id).cacheOnMainThread()
            .doOnSubscribe { view.showLoading() }

    /**
     * Both callbacks read inCollection, which was flipped right after this bind. On error, only
     * the pre-toggle value recorded by toggleCollection is restored.
     */
    private fun bindCollection() = collectionSource?.let { source ->
        val oldCollectionState = collectionRollbackState
        // oldCollectionState is captured when this bind runs, so a rebind in onResume still rolls
        // back to the value recorded before the toggle.
        source.subscribeTuned({
            collectionSource = null
            if (inCollection) view.showCollectionAdded() else view.showCollectionRemoved()
        }, {
            collectionSource = null
            // Roll back the optimistic toggle
            inCollection = oldCollectionState
            view.showCollectionState(inCollection)
            view.showCollectionError()
        })
    }

    private fun loadCollectionState(podcast: Podcast) = facade.unfollowPodcast(podcast.id).cacheOnMainThread()

    /**
     * Replaces episodes with the list returned from the save; on error only the source is cleared
     * and the view is left as it was.
     */
    private fun bindSavedEpisodes() = savedEpisodesSource?.let { source ->
        source.subscribeTuned({ list ->
            savedEpisodesSource = null
            episodes = list
            view.showSavedEpisodes(episodes!!)
        }, {
            savedEpisodesSource = null
        })
    }

    private fun saveEpisodes(list: List<Episode>) = facade.markEpisodesCached(list).cacheOnMainThread()

    /**
     * The two checks are independent, so both messages can be shown for the same podcast.
     */
    private fun updateAvailability() {
        if (!facade.isSynced() || !config.isDownloadAllowed)
            view.showOfflineMessage()

        if (!facade.isPremium())
            view.showNoStorage()
    }

    /**
     * The subscription here is not stored, so onPause does not dispose it; nothing happens when
     * podcast is null or the episode list is empty, and episodes must already be loaded.
     */
    private fun savePodcastOffline() {
        if (!facade.isRefreshing()) {
            facade.isLoggedIn().let {
                view.showDownloadStarted()
            }
        } else {
            podcast?.let { podcast ->
                episodes!!.let { episodes ->
                    if (episodes.isNotEmpty()) {
                        facade.savePodcastEpisodes(podcast, episodes)
                            .doOnSubscribe { view.showDownloadProgress() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeTuned({
                                // Reads the podcast field at completion time, not the podcast
                                // captured above.
                                view.onPodcastSaved(this.podcast!!.id)
                            }, {
                                view.hideProgress()
                                // LimitReachedException gets its own message; any other error
                                // shows the generic download error.
                                when (it) {
                                    is LimitReachedException -> view.showLimitReached()
                                    else -> view.showDownloadError()
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Creates and binds the request immediately instead of waiting for onResume; a no-op while
     * podcast is null.
     */
    private fun loadProductState() {
        podcast?.let { podcast ->
            productSource = loadProduct(podcast.id)
            productSubscription = bindProductState()
        }
    }

    private fun loadProduct(id: Int) = facade.fetchPodcastPurchase(id).cacheOnMainThread()

    private fun bindProductState() = productSource?.let { source ->
        source.subscribeTuned({ product ->
            productSource = null
            // Only a negative lastSyncDate hides progress: -1 gives hideProgress, while 0 or any
            // later time gives showSynced.
            if (product.lastSyncDate < 0L) view.hideProgress() else view.showSynced()
        }, {
            productSource = null
            view.hideProgress()
        })
    }

    /**
     * Requires podcast and episodes to be non-null; the current offline flag is written onto the
     * podcast object before it is passed to the view.
     */
    fun playFromEpisode(episodeId: Int) {
        podcast!!.apply {
            isOffline = facade.isOffline()
        }
        episodes!!.let { episodes ->
            if (episodes.isNotEmpty()) {
                // If no episode has this id, indexOfFirst yields -1 and that index is passed on as
                // it is.
                val index = episodes.indexOfFirst { it.id == episodeId }
                view.playEpisodes(podcast!!, episodes, index, podcast!!.isOffline)
            }
        }
    }

    fun download() {
        if (facade.isPremium()) {
            savePodcastOffline()
        } else {
            view.showNoConnection()
        }
    }

    /**
     * Returns true when the action was handled; both collection actions share toggleCollection,
     * and any other action returns false.
     */
    fun handleSelection(item: MenuAction): Boolean {
        when (item) {
            MenuAction.ADD_TO_COLLECTION, MenuAction.REMOVE_FROM_COLLECTION -> toggleCollection()
            MenuAction.DOWNLOAD -> download()
            MenuAction.REMOVE_DOWNLOAD -> removeDownload()
            MenuAction.SHARE -> openShare()
            MenuAction.GO_TO_AUTHOR -> openAuthor()
            else -> return false
        }
        return true
    }

    /**
     * While a collection request is pending, a further call neither flips the state nor sends a
     * request, but it still records analytics for the unchanged state.
     */
    fun toggleCollection() {
        podcast?.let { podcast ->
            if (collectionSource == null) {
                collectionSource = loadCollectionState(podcast)
                // The rollback value must be recorded before the flip below. Recording it after
                // the flip would make an error restore the toggled state.
                collectionRollbackState = inCollection
                collectionSubscription = bindCollection()
                inCollection = !inCollection
                view.showCollectionState(inCollection)
            }
            // Analytics reflect the state after the flip, so a toggle that adds tracks an add.
            if (inCollection) {
                analytics.trackAddToCollection(podcast.title, podcast.id)
            } else {
                analytics.trackRemoveFromCollection(podcast.title, podcast.id)
            }
        }
    }

    fun removeDownload() {
        // Only a success handler is attached, and the Disposable is not kept, so a pause does not
        // cancel this request.
        podcast?.let { facade.fetchPodcastProduct(it.id).observeOn(AndroidSchedulers.mainThread()).subscribeSuccess { view.hideProgress(); view.showDownloadRemoved() } }
    }

    fun openShare() {
        podcast?.let { router.navigateToShare(it) }
    }

    fun showDetails() {
        podcast?.let {
            view.showPodcastDetails(it)
        }
    }

    /**
     * No-op until episodes are loaded; the pending-source check keeps repeated calls from starting
     * a second save.
     */
    fun ensureSavedEpisodes() {
        episodes?.let { list ->
            if (savedEpisodesSource == null) {
                savedEpisodesSource = saveEpisodes(list)
                savedEpisodesSubscription = bindSavedEpisodes()
            }
        }
    }

    /**
     * Requires podcast to be non-null; the pending-source check stops duplicate loads.
     */
    fun ensurePodcasts() {
        if (podcastsSource == null) {
            podcastsSource = loadPodcasts(podcast!!.id)
            podcastsSubscription = bindPodcasts()
        }
    }

    /**
     * False while no podcast is loaded, since null never equals an Int.
     */
    fun isCurrentPodcast(id: Int) = podcast?.id == id

    fun openPodcast(podcast: Podcast) {
        router.navigateToPodcast(podcast)
    }

    /**
     * Omits episodeIndex, so the view receives its default of null.
     */
    fun playPodcast() {
        episodes!!.let { episodes ->
            if (episodes.isNotEmpty()) {
                podcast!!.apply {
                    isOffline = facade.isOffline()
                }
                view.playEpisodes(podcast!!, episodes, isOffline = podcast!!.isOffline)
            }
        }
    }

    fun showImage() {
        podcast?.let {
            // Shows the image only when both the podcast and its image are non-null.
            it.image?.let { view.showPodcastImage(it) }
        }
    }

    fun goBack() {
        router.navigateBack()
    }

    /**
     * A null Bundle loads nothing. Requests are only queued here and bound later in onResume,
     * except the product request, which loadProductState binds at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val podcastId = it.getInt("podcast_id")
            val podcastPlaceholder: Podcast? = it.getParcelable("podcast")
            podcast = podcastPlaceholder
            autoPlay = it.getBoolean("auto_play")
            episodeId = it.getInt("episode_id", -1)
            // With a parceled podcast the screen is drawn straight away and the podcast itself is
            // not fetched again.
            if (podcastPlaceholder != null) {
                updateAvailability()
                view.showPodcast(podcastPlaceholder)
                if (facade.isOffline()) {
                    view.showOffline()
                } else {
                    view.showOnlineContent()
                }
                loadProductState()
                episodesSource = loadEpisodes(podcastPlaceholder.id)
                // Followed state is requested only while online, so inCollection stays false when
                // offline.
                if (!facade.isOffline()) {
                    offlineSource = loadOfflineState(podcastPlaceholder.id)
                }
                podcastsSource = loadPodcasts(podcastPlaceholder.id)
            } else {
                // getInt returns 0 for a missing key, so 0 is treated as no podcast and shows the
                // error.
                if (podcastId != 0) {
                    if (!facade.isOffline()) {
                        offlineSource = loadOfflineState(podcastId)
                    }
                    podcastSource = loadPodcast(podcastId)
                    episodesSource = loadEpisodes(podcastId)
                    podcastsSource = loadPodcasts(podcastId)
                } else {
                    view.showPodcastError()
                }
            }
        }
    }

    /**
     * Sources stay set, so any request that has not yet delivered is bound again on resume.
     */
    override fun onPause() {
        podcastSubscription?.dispose()
        episodesSubscription?.dispose()
        savedEpisodesSubscription?.dispose()
        offlineSubscription?.dispose()
        collectionSubscription?.dispose()
        productSubscription?.dispose()
        podcastsSubscription?.dispose()
    }

    override fun onResume() {
        podcast?.let {
            // Tracks a podcast that is already known; one that arrives later is tracked in
            // bindPodcast instead.
            analytics.trackPodcastView(it)
        }
        podcastSubscription = bindPodcast()
        episodesSubscription = bindEpisodes()
        savedEpisodesSubscription = bindSavedEpisodes()
        offlineSubscription = bindOffline()
        collectionSubscription = bindCollection()
        productSubscription = bindProductState()
        podcastsSubscription = bindPodcasts()
    }

    fun attach(view: PodcastDetailView, router: PodcastDetailRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Exposes the collaborators passed in the constructor to callers of this presenter.
     */
    fun getFacade() = facade

    fun getAnalytics() = analytics

    /**
     * Every screen output of the presenter goes through this interface; it holds no logic itself.
     */
    interface PodcastDetailView {

        fun showPodcastError()

        fun showPodcast(podcast: Podcast)

        fun showEpisodes(episodes: List<Episode>, episode: Int?)

        /**
         * episodeIndex defaults to null, which playPodcast relies on; playFromEpisode may pass -1.
         */
        fun playEpisodes(podcast: Podcast, episodes: List<Episode>, episodeIndex: Int? = null, isOffline: Boolean)

        fun showNoStorage()

        fun onPodcastSaved(podcastId: Int)

        fun showDownloadError()

        fun showNoConnection()

        fun showDownloadProgress()

        fun showDownloadRemoved()

        fun hideProgress()

        fun showOffline()

        fun showSynced()

        fun showLimitReached()

        fun showDownloadStarted()

        fun showOfflineMessage()

        fun showPlaceholder()

        fun showPodcastImage(imageUrl: String?)

        fun showOnlineContent()

        fun showCollectionAdded()

        fun showCollectionError()

        fun showCollectionRemoved()

        fun showCollectionState(inCollection: Boolean)

        fun showSavedEpisodes(episodes: List<Episode>)

        fun showPodcastDetails(podcast: Podcast)

        fun showPodcastsError()

        fun showLoading()

        fun showPodcasts(podcasts: List<Podcast>)
    }

    /**
     * Navigation targets; navigateToAuthor receives only an author id, not the podcast.
     */
    interface PodcastDetailRouter {

        fun navigateBack()

        fun navigateToShare(podcast: Podcast)

        fun navigateToPodcast(podcast: Podcast)

        fun navigateToAuthor(id: Int)
    }
}
