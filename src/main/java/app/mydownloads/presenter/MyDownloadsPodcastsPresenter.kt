/*
 * Loads the downloaded podcasts and their count through the facade on each resume, keeps the last
 * loaded list in memory, and pushes sorted copies of it to the attached view. The view and router
 * are lateinit, so attach must run before onResume or any method that touches them. Each pending
 * Single is held in a field until its own callback clears it, and onPause disposes both
 * subscriptions. Local adds and removes edit a copy of the stored list, and the current sortOption
 * decides both what is shown and the position reported for an added podcast.
 */
package app.mydownloads.presenter

import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsPodcastsFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.podcast.model.Podcast
import com.galraro.presentation.mydownloads.view.SortOption
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class MyDownloadsPodcastsPresenter(
    private val myDownloadsPodcastsFacade: MyDownloadsPodcastsFacade
) : BasePresenter {

    private lateinit var view: PodcastView
    private lateinit var router: PodcastRouter

    interface PodcastView {
        fun showPodcasts(podcasts: List<Podcast>)
        fun showSortedPodcasts(podcasts: List<Podcast>)
        fun showEmptyState()
        fun showDownloadsCount(count: Long)
        fun showPodcastAdded(podcast: Podcast, pos: Int)
        fun showPodcastRemoved(podcastId: Int)
        fun selectSortOption(option: Int)
    }

    interface PodcastRouter {
        fun openPodcastDetails(podcast: Podcast)
    }

    private var podcastsRequest: Single<List<Podcast>>? = null
    private var podcastsDisposable: Disposable? = null

    private var countRequest: Single<Long>? = null
    private var countDisposable: Disposable? = null

    /**
     * Null until the first successful load, and never changed by a failed load; addPodcast and
     * removePodcast replace it with an edited copy.
     */
    private var podcasts: List<Podcast>? = null
    /**
     * Holds a SortOption ordinal and survives reloads, so results from onResume appear in the last
     * chosen order.
     */
    private var sortOption: Int = 0

    //region Data Request code

    private fun loadCount() = myDownloadsPodcastsFacade.countPodcasts().cacheOnMainThread()

    private fun observeCount(): Disposable? {
        // Both callbacks clear the request field first; a failure is shown to the view as a count
        // of 0.
        return countRequest?.subscribeTuned(onNext = {
            countRequest = null
            view.showDownloadsCount(it)
        }, onError = {
            countRequest = null
            view.showDownloadsCount(0L)
        })
    }

    private fun loadPodcasts() = myDownloadsPodcastsFacade.loadPodcasts().cacheOnMainThread()

    private fun observePodcasts(): Disposable? {
        // A non-empty result is stored and shown in the current sort order, while an empty result
        // or an error shows the empty state.
        return podcastsRequest?.subscribeTuned(onNext = {
            podcastsRequest = null
            podcasts = it
            if (it.isNotEmpty()) {
                view.showPodcasts(sortedPodcasts(sortOption))
            } else {
                view.showEmptyState()
            }
        }, onError = {
            podcastsRequest = null
            view.showEmptyState()
        })
    }

    //endregion

    // Calculate sorted view
    private fun sortedPodcasts(option: Int) = mutableListOf<Podcast>().apply {
        // Yields an empty list when nothing has loaded; otherwise sorts a copy, so the stored
        // order, with the newest podcast first after addPodcast, stays intact for RECENTLY_ADDED.
        podcasts?.let {
            addAll(it)
            // Any ordinal other than the three handled throws IllegalArgumentException, but only
            // when a list exists; while podcasts is null the option is never checked.
            when (option) {
                SortOption.RECENTLY_ADDED.ordinal -> {} // no-op
                SortOption.PODCAST_TITLE.ordinal -> {
                    // Lists with zero or one element skip the comparator.
                    if (size > 1) {
                        sortWith(TitleComparator())
                    }
                }
                SortOption.AUTHOR_NAME.ordinal -> {
                    if (size > 1) {
                        sortWith(AuthorComparator())
                    }
                }
                else -> throw IllegalArgumentException("No Such Sort Option")
            }
        }
    }

    fun attach(view: PodcastView, router: PodcastRouter) {
        this.view = view
        this.router = router
    }

    fun openPodcast(podcast: Podcast) {
        router.openPodcastDetails(podcast)
    }

    //region Sort Podcasts
    fun sortPodcasts(option: Int) {
        // Stored even when nothing is shown, so a later load uses this order.
        sortOption = option
        val sortedList = sortedPodcasts(option)
        // When no podcasts are loaded, the view receives nothing.
        if (sortedList.isNotEmpty()) {
            view.showSortedPodcasts(sortedList)
        }
    }

    fun refreshSortOption() {
        view.selectSortOption(sortOption)
    }

    //endregion

    //region App Lifecycle
    override fun onPause() {
        // Clean up disposables
        podcastsDisposable?.dispose()
        countDisposable?.dispose()
    }

    override fun onResume() {
        // Every resume starts fresh requests and overwrites the previous disposables.
        podcastsRequest = loadPodcasts()
        podcastsDisposable = observePodcasts()

        countRequest = loadCount()
        countDisposable = observeCount()
    }

    //endregion

    fun addPodcast(podcast: Podcast) {
        // Inserting at index 0 puts the podcast first under RECENTLY_ADDED, but pos comes from the
        // sorted view. With a title sort and existing "b", "c", adding "a" reports 0 and adding
        // "d" reports 2. If the id already exists, the first match in sorted order is reported.
        val list = podcasts?.toMutableList() ?: mutableListOf()
        list.add(0, podcast)
        podcasts = list
        val pos = sortedPodcasts(sortOption).indexOfFirst { it.id == podcast.id }
        view.showPodcastAdded(podcast, pos)

        // Fetch updated count
        countRequest = loadCount()
        countDisposable = observeCount()
    }

    fun removePodcast(id: Int) {
        // An unknown id, or no list at all, returns without notifying the view.
        val pos: Int = podcasts?.indexOfFirst { it.id == id } ?: -1

        if (pos == -1) {
            return
        }

        val list = podcasts!!.toMutableList()
        list.removeAt(pos)
        podcasts = list
        view.showPodcastRemoved(id)

        // The count is refetched only while podcasts remain, so removing the last one sends no
        // count request.
        if (!podcasts.isNullOrEmpty()) {
            // Fetch updated count
            countRequest = loadCount()
            countDisposable = observeCount()
        }
    }

}
