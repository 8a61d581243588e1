/*
 * Keeps the downloaded-track list in memory, sorts copies of it for display and pushes the results
 * to an attached View. Each load (tracks, size, status) stores a cached Single in a source field
 * and subscribes through a matching subscribe method, whose success and error callbacks clear that
 * field. attach must run before any method that touches view, because view is lateinit. onPause
 * disposes all three subscriptions, while onResume fetches tracks and size again and resubscribes
 * only to a status request that is still pending.
 */
package app.mydownloads.presenter

import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsTracksFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.track.model.Track
import com.galraro.presentation.mydownloads.view.MyDownloadsTracksView
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

class MyDownloadsPresenter(private val facade: MyDownloadsTracksFacade) : BasePresenter {

    interface View {
        fun showTracks(tracks: List<Track>)
        fun showSortedTracks(tracks: List<Track>)
        fun insertTrack(track: Track, position: Int)
        fun showSortOption(sortOption: Int)
        fun showSize(sizeMb: Long)
        fun playTracks(tracks: List<Track>, index: Int, offline: Boolean)
        fun removeTrackAt(position: Int)
        fun showEmpty()
    }

    /**
     * Set only by attach; any View call before attach throws because the property is lateinit.
     */
    private lateinit var view: View

    private var tracksSource: Single<List<Track>>? = null
    private var tracksSubscription: Disposable? = null

    private var sizeSource: Single<Long>? = null
    private var sizeSubscription: Disposable? = null

    private var statusSource: Single<Int>? = null
    private var statusSubscription: Disposable? = null

    /**
     * The master list, kept in insertion order; it is null until the first successful load, and
     * every sort works on a copy so this order is never changed.
     */
    private var tracks: List<Track>? = null
    /**
     * Holds the ordinal of a MyDownloadsTracksView.SortOption; 0 means RECENTLY_ADDED, so the
     * stored order is shown until another option is set.
     */
    private var sortOption: Int = 0
    private var locale: String = "en"

    private fun fetchStatus(id: Int) =
        facade.countAlbumTracks(id).cacheOnMainThread()

    private fun subscribeStatus(): Disposable? {
        // With no pending status request this returns null, which onResume stores as the
        // subscription.
        val source = statusSource ?: return null
        return subscribeTuned(source, {
            // Clearing source to avoid receiving same event onResume
            statusSource = null
            // The Int emitted by countAlbumTracks is passed on as the id of the track to remove.
            removeTrack(it)
        }, {
            // Clearing source to avoid receiving same event onResume
            statusSource = null
        })
    }

    /**
     * Returns an empty list while no tracks are loaded, so callers can test for emptiness instead
     * of null.
     */
    private fun copyAndSort(sortOption: Int): List<Track> {
        val copy = ArrayList<Track>()
        val tracks = this@MyDownloadsPresenter.tracks ?: return copy
        copy.addAll(tracks)

        when (sortOption) {
            MyDownloadsTracksView.SortOption.RECENTLY_ADDED.ordinal -> { /*nothing to do*/
            }
            MyDownloadsTracksView.SortOption.TRACK_TITLE.ordinal -> {
                // The comparison is case-insensitive and uses the translated title when there is
                // one: "beta" and "Alpha" sort as "alpha", "beta".
                copy.sortBy {
                    (it.translations?.valueForLanguage(locale) ?: it.name).toLowerCase(Locale.getDefault())
                }
            }
            MyDownloadsTracksView.SortOption.ARTIST_NAME.ordinal -> {
                copy.sortBy {
                    // A track with several artists is sorted by the names joined with commas, so
                    // its first artist matters most.
                    it.artists.joinToString(",") { artist ->
                        artist.translations?.valueForLanguage(locale) ?: artist.name
                    }.toLowerCase(Locale.getDefault())
                }
            }
            else -> throw IllegalArgumentException("No Such Sort Option")
        }

        return copy
    }

    private fun fetchSize() =
        facade.countTracks().cacheOnMainThread()

    private fun subscribeSize(): Disposable? {
        val source = sizeSource ?: return null
        return subscribeTuned(source, {
            // Clearing source to avoid receiving same event onResume
            sizeSource = null
            view.showSize(it)
        }, {
            // Clearing source to avoid receiving same event onResume
            sizeSource = null
            view.showSize(0L)
        })
    }

    private fun fetchTracks() =
        facade.loadTracks().cacheOnMainThread()

    private fun subscribeTracks(): Disposable? {
        val source = tracksSource ?: return null
        return subscribeTuned(source, {
            // Clearing source to avoid receiving same event onResume
            tracksSource = null
            tracks = it
            // An empty but successful load shows the empty state, just as an error does.
            if (it.isNotEmpty()) {
                view.showTracks(copyAndSort(sortOption))
            } else {
                view.showEmpty()
            }
        }, {
            // Clearing source to avoid receiving same event onResume
            tracksSource = null
            view.showEmpty()
        })
    }

    fun addTrack(track: Track) {
        val tracks = this.tracks?.toMutableList() ?: ArrayList()
        // Inserting at index 0 keeps the newest track first in the RECENTLY_ADDED order.
        tracks.add(0, track)
        this.tracks = tracks

        val copy = copyAndSort(sortOption)
        // The view gets the track's index in the current sort, not its index in the stored list.
        view.insertTrack(track, copy.indexOfFirst { it.id == track.id })

        sizeSource = fetchSize()
        sizeSubscription = subscribeSize()
    }

    override fun onPause() {
        tracksSubscription?.dispose()
        sizeSubscription?.dispose()
        statusSubscription?.dispose()
    }

    override fun onResume() {
        tracksSource = fetchTracks()
        tracksSubscription = subscribeTracks()

        sizeSource = fetchSize()
        sizeSubscription = subscribeSize()

        // This only resumes a status request begun by observeStatus that had not finished before
        // onPause.
        statusSubscription = subscribeStatus()
    }

    fun attach(view: View, locale: String) {
        this.view = view
        this.locale = locale
    }

    fun refreshSortOption() {
        view.showSortOption(sortOption)
    }

    fun setSortOption(sortOption: Int) {
        this.sortOption = sortOption

        val copy = copyAndSort(sortOption)
        // Before any tracks are loaded the sorted copy is empty, so the view is not updated, but
        // the option is still stored for the next load.
        if (copy.isNotEmpty()) {
            view.showSortedTracks(copy)
        }
    }

    fun playTracks(track: Track) {

        // Only tracks with allowStream go into the queue, so the index is taken from that filtered
        // list and is -1 if the chosen track is not streamable.
        val tracks = this@MyDownloadsPresenter.tracks?.filter { it.allowStream } ?: return
        if (tracks.isEmpty()) return

        view.playTracks(tracks, tracks.indexOfFirst { it.id == track.id }, facade.isOffline())
    }

    fun observeStatus(track: Track) {
        // A second call is ignored while one status request is still pending.
        if (statusSource == null) {
            statusSource = fetchStatus(track.id)
            statusSubscription = subscribeStatus()
        }
    }

    fun removeTrack(id: Int) {
        val tracks = this.tracks ?: return

        val position = tracks.indexOfFirst { it.id == id }
        if (position == -1) return

        val list = tracks.toMutableList()
        list.removeAt(position)
        this.tracks = list

        view.removeTrackAt(id)

        // The size is fetched again only while at least one track is left.
        if (list.isNotEmpty()) {

            sizeSource = fetchSize()
            sizeSubscription = subscribeSize()
        }
    }
}
