/*
 * Backs the downloaded-mixes list. onResume starts cached loads of the stations and of their count
 * and subscribes to both, onPause disposes those subscriptions, and each result updates the view.
 * The loaded list is kept in stations in its loaded order, and every display is a copy from
 * sortedStations ordered by sortOption. addMix and removeMix change that kept list locally and
 * then reload only the count.
 */
package app.mydownloads.presenter

import app.base.BasePresenter
import app.mydownloads.facade.MyDownloadsStationsFacade
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.common.util.valueForLanguage
import com.galraro.data.station.model.Station
import com.galraro.presentation.mydownloads.view.MixSortOption
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

/**
 * Downloaded mixes (stations) tab. attach must be called before any other method, since view and
 * router are lateinit.
 */
class MyDownloadsMixesPresenter(
    private val myDownloadsStationsFacade: MyDownloadsStationsFacade
) : BasePresenter {

    private lateinit var view: MixesView
    private lateinit var router: MixesRouter

    interface MixesView {
        fun showMixAdded(station: Station, suggestedPosition: Int)
        fun showSortedMixes(mixes: List<Station>)
        fun updateSortOption(currentOption: Int)
        fun showMixes(stations: List<Station>)
        fun showCount(count: Long)
        fun removeMixAt(mixId: Int)
        fun showEmptyState()
    }

    interface MixesRouter {
        fun openMix(station: Station)
    }

    /**
     * Holds the pending cached Single until a result or an error arrives, and either branch then
     * clears it; when it is null, observeStations subscribes to nothing and returns null.
     */
    private var stationsRequest: Single<List<Station>>? = null
    private var stationsDisposable: Disposable? = null

    private var countRequest: Single<Long>? = null
    private var countDisposable: Disposable? = null

    private var stations: List<Station>? = null
    private var sortOption: Int = MixSortOption.RECENTLY_ADDED.ordinal

    private fun loadCount() = myDownloadsStationsFacade.countStations().cacheOnMainThread()

    private fun observeCount(): Disposable? {
        return countRequest?.subscribeTuned({
            countRequest = null
            view.showCount(it)
        }, {
            countRequest = null
            view.showCount(0L)
        })
    }

    private fun loadStations() = myDownloadsStationsFacade.loadStations().cacheOnMainThread()

    private fun observeStations(): Disposable? {
        return stationsRequest?.subscribeTuned({
            stationsRequest = null
            // Both branches store the result, so an empty load also replaces an earlier list and
            // later sorts yield nothing.
            if (it.isNotEmpty()) {
                stations = it
                view.showMixes(sortedStations(sortOption))
            } else {
                stations = it
                view.showEmptyState()
            }
        }, {
            stationsRequest = null
            view.showEmptyState()
        })
    }

    // The stored list keeps the newest first; a sort works on a copy.
    private fun sortedStations(option: Int) = mutableListOf<Station>().apply {
        // With no list loaded the copy stays empty; an option other than the two handled ordinals
        // throws, so only MixSortOption ordinals may reach here.
        stations?.let {
            addAll(it)
            when (option) {
                MixSortOption.RECENTLY_ADDED.ordinal -> {}
                MixSortOption.MIX_TITLE.ordinal -> sortBy { station -> stationTitle(station) }
                else -> throw IllegalArgumentException("No Such Sort Option")
            }
        }
    }

    /**
     * Sort key: the English name, else the first name entry, else an empty string, lowercased in
     * the device locale; e.g. Zebra and apple sort as apple, Zebra.
     */
    private fun stationTitle(station: Station) =
        (station.name.valueForLanguage("en") ?: station.name.firstOrNull()?.value ?: "").toLowerCase(Locale.getDefault())

    fun attach(view: MixesView, router: MixesRouter) {
        this.view = view
        this.router = router
    }

    fun openMix(station: Station) {
        router.openMix(station)
    }

    /**
     * The sort button: asks the view to offer the options with the current one checked.
     */
    fun refresh() {
        view.updateSortOption(sortOption)
    }

    fun setSortOption(option: Int) {
        sortOption = option
        val sortedList = sortedStations(option)
        // An empty copy leaves the view as it is, but the option is already stored and applies to
        // the next load.
        if (sortedList.isNotEmpty()) {
            view.showSortedMixes(sortedList)
        }
    }

    override fun onPause() {
        stationsDisposable?.dispose()
        countDisposable?.dispose()
    }

    override fun onResume() {
        // Each resume starts fresh loads; onPause disposed the previous visit's subscriptions, so
        // their results do not reach the view.
        stationsRequest = loadStations()
        stationsDisposable = observeStations()

        countRequest = loadCount()
        countDisposable = observeCount()
    }

    fun addMix(station: Station) {
        // A mix already listed is not added twice.
        if (stations?.any { it.id == station.id } == true) return
        val list = stations?.toMutableList() ?: mutableListOf()
        list.add(0, station)
        stations = list
        // The new mix is put first in the kept list, and its index in the sorted copy tells the
        // view where to insert it; under RECENTLY_ADDED that index is 0.
        val pos = sortedStations(sortOption).indexOfFirst { it.id == station.id }
        view.showMixAdded(station, pos)

        countRequest = loadCount()
        countDisposable = observeCount()
    }

    fun removeMix(id: Int) {
        // An unknown id, or no list loaded yet, changes nothing.
        val pos: Int = stations?.indexOfFirst { it.id == id } ?: -1
        if (pos == -1) {
            return
        }

        val list = stations!!.toMutableList()
        list.removeAt(pos)
        stations = list
        view.removeMixAt(id)

        // The count is reloaded only while mixes remain, so removing the last one makes no count
        // request.
        if (!stations.isNullOrEmpty()) {
            countRequest = loadCount()
            countDisposable = observeCount()
        }
    }
}
