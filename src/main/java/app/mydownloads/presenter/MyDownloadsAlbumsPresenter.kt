/*
 * Drives the downloaded-albums screen by loading releases and their count from the facade, keeping
 * the release list in memory and pushing sorted results to the View. attach must run before
 * onResume or any handler, because view and router are lateinit. Each resume starts new release
 * and count loads, and onPause disposes their subscriptions. Add and remove events edit the stored
 * list instead of reloading it. The sort option is a DownloadSortOption ordinal applied to a copy,
 * so the stored list keeps its newest-first order.
 */
package app.mydownloads.presenter

import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsAlbumsFacade
import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.track.model.Track
import com.galraro.presentation.mydownloads.view.DownloadSortOption
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

class MyDownloadsAlbumsPresenter(
    private val facade: MyDownloadsAlbumsFacade,
    private val config: AppConfig
) : BasePresenter {

    interface Router {
        fun openRelease(release: Release)
    }

    interface View {

        fun showReleases(releases: List<Release>)

        fun showEmpty()

        fun setCount(count: Long)

        fun setSortOption(sortOption: Int)

        fun showSortedReleases(releases: List<Release>)

        fun insertRelease(release: Release, position: Int)

        fun removeReleaseById(releaseId: Int)

        fun showAlbum(album: Album, tracks: List<Track>)
    }

    /**
     * Newest-first list that stays null until the first load finishes or addRelease runs; while it
     * is null, sortReleases returns an empty list.
     */
    private var releases: List<Release>? = null
    /**
     * Holds a DownloadSortOption ordinal; a value that none of the handled options match makes
     * sortReleases throw.
     */
    private var sortOption: Int = 0
    private lateinit var view: View
    private lateinit var router: Router
    /**
     * Holds the language passed to valueForLanguage when sorting by artist name; attach replaces
     * it.
     */
    private var locale: String = "en"

    private var releasesSource: Single<List<Release>>? = null
    private var releasesSubscription: Disposable? = null

    private var countSource: Single<Long>? = null
    private var countSubscription: Disposable? = null

    /**
     * Stays non-null while an album request is pending, even after onPause disposes its
     * subscription, so onResume subscribes to it again; it is cleared on success and on error.
     */
    private var albumSource: Single<Pair<Album, List<Track>>>? = null
    private var albumSubscription: Disposable? = null

    override fun onResume() {
        releasesSource = loadReleases()
        releasesSubscription = subscribeReleases()

        countSource = loadCount()
        countSubscription = subscribeCount()

        albumSubscription = subscribeAlbum()
    }

    override fun onPause() {
        releasesSubscription?.dispose()
        countSubscription?.dispose()
        albumSubscription?.dispose()
    }

    fun attach(view: View, router: Router, locale: String) {
        this.view = view
        this.router = router
        this.locale = locale
    }

    /**
     * Stores the option even when nothing is loaded; the view gets the sorted list only when it is
     * non-empty.
     */
    fun applySortOption(sortOption: Int) {
        this.sortOption = sortOption
        val releases = sortReleases(sortOption)
        if (releases.isNotEmpty()) {
            view.showSortedReleases(releases)
        }
    }

    fun showSortOption() {
        view.setSortOption(sortOption)
    }

    fun onReleaseClicked(release: Release) {
        // With nested downloads enabled, the album and its tracks load and show on this screen;
        // otherwise the router opens the release.
        when (config.isNestedDownloadsEnabled()) {
            true -> requestAlbum(release)
            false -> router.openRelease(release)
        }
    }

    fun addRelease(release: Release) {
        val releases = if (releases != null) {
            releases!!.toMutableList()
        } else {
            mutableListOf()
        }
        // Inserting at index 0 keeps the stored list newest-first, which RECENTLY_ADDED relies on.
        releases.add(0, release)
        this.releases = releases

        val sortedReleases = sortReleases(sortOption)
        // The position is the release's index in the sorted copy: a stored list [Zed, Alpha] under
        // ALBUM_TITLE sorts to [Alpha, Zed], which gives Zed position 1.
        val position = sortedReleases.indexOfFirst { it.id == release.id }
        view.insertRelease(release, position)

        // The count is requested from the facade again rather than taken from the list size.
        countSource = loadCount()
        countSubscription = subscribeCount()
    }

    fun removeRelease(releaseId: Int) {
        // Does nothing before the first load or when the id is absent, so the view is never asked
        // to remove an unknown row.
        val currentReleases = releases ?: return
        val index = currentReleases.indexOfFirst { it.id == releaseId }
        if (index == -1) {
            return
        }

        releases = currentReleases.toMutableList().apply { removeAt(index) }
        view.removeReleaseById(releaseId)

        if (releases.orEmpty().isNotEmpty()) {
            countSource = loadCount()
            countSubscription = subscribeCount()
        }
    }

    private fun requestAlbum(release: Release) {
        // Clicks are ignored while a request is pending; subscribeAlbum clears albumSource on
        // success or error so that the next click can proceed.
        if (albumSource != null) {
            return
        }

        albumSource = loadAlbum(release.albumId)
        albumSubscription = subscribeAlbum()
    }

    /**
     * Returns null without subscribing when no album request is pending.
     */
    private fun subscribeAlbum(): Disposable? = albumSource?.subscribeTuned(
        onNext = {
            albumSource = null

            view.showAlbum(it.first, it.second)
        },
        onError = { albumSource = null }
    )

    private fun subscribeReleases(): Disposable? = releasesSource?.subscribeTuned(
        onNext = {
            // Every result replaces the stored list, so releases removed meanwhile are not sorted
            // or counted again.
            releases = it
            if (it.isNotEmpty()) {
                view.showReleases(sortReleases(sortOption))
            } else {
                view.showEmpty()
            }
        },
        onError = { view.showEmpty() }
    )

    private fun loadReleases(): Single<List<Release>> = facade.loadReleases().cacheOnMainThread()

    /**
     * A failed count shows as zero instead of leaving the previous value.
     */
    private fun subscribeCount(): Disposable? = countSource?.subscribeTuned(
        onNext = { view.setCount(it) },
        onError = { view.setCount(0) }
    )

    private fun loadCount(): Single<Long> = facade.countAlbums().cacheOnMainThread()

    private fun loadAlbum(albumId: Int): Single<Pair<Album, List<Track>>> =
        facade.loadAlbum(albumId).cacheOnMainThread()

    /**
     * Works on a copy so the stored order is untouched; an unloaded list returns empty before the
     * option is checked, so an unknown option throws only once releases exist.
     */
    private fun sortReleases(sortOption: Int): List<Release> {
        val releases = mutableListOf<Release>()
        this.releases?.let { releases.addAll(it) } ?: return releases

        when (sortOption) {
            DownloadSortOption.ALBUM_TITLE.ordinal -> if (releases.size > 1) {
                releases.sortWith(ReleaseNameComparator())
            }
            DownloadSortOption.ARTIST_NAME.ordinal -> if (releases.size > 1) {
                // Joins each release's artist display names with commas, lowercases them in the
                // default locale and compares the strings: artists [Bo, al] give "bo,al", which
                // sorts after "al".
                releases.sortWith(Comparator { lhs, rhs ->
                    val lhsArtistsString = lhs.artists.joinToString(",") {
                        // Uses the translation for the current locale, falling back to name when
                        // translations is null or that lookup returns null.
                        it.translations?.valueForLanguage(locale) ?: it.name
                    }.toLowerCase(Locale.getDefault())
                    val rhsArtistsString = rhs.artists.joinToString(",") {
                        it.translations?.valueForLanguage(locale) ?: it.name
                    }.toLowerCase(Locale.getDefault())
                    compareValues(lhsArtistsString, rhsArtistsString)
                })
            }
            // Story titles use the same case-insensitive name order as album titles.
            DownloadSortOption.STORY_TITLE.ordinal -> if (releases.size > 1) {
                releases.sortWith(ReleaseNameComparator())
            }

            // All 'Albums' Downloads are correctly sorted RECENTLY_ADDED
            // When added they are inserted (added) at the 0th position (before the most recently added release)
            DownloadSortOption.RECENTLY_ADDED.ordinal -> Unit // already sorted

            else -> throw IllegalArgumentException("No Such Sort Option")
        }

        return releases
    }
}
