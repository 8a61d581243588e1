/*
 * Runs a queue of products, each holding a list of track ids, downloading one track at a time and
 * reporting every step to a view. enqueueProduct and enqueueTrack fetch a product asynchronously
 * and pass it to handleProduct, which appends it or inserts it after the current product and
 * starts a run when none is active. startSync fills the counters from the first product, and
 * syncNextTrack then chains itself from each download's completion or error callback, moving the
 * track and product indices forward until resetState returns everything to idle. setSurface must
 * be called before any product arrives, because every path reports through the lateinit view. Each
 * callback is moved to the Android main thread before it touches the shared state.
 */
package com.galraro.service.sync.controller

import app.base.BasePresenter
import com.galraro.common.Analytics
import com.galraro.common.Logger
import com.galraro.common.util.subscribeEmpty
import com.galraro.common.util.subscribeSuccess
import com.galraro.data.download.model.TrackProductDownloadStatus
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import com.galraro.service.sync.model.ErrorStrategy
import com.galraro.service.sync.model.SyncStatus
import com.galraro.service.sync.product.ProductDownloadRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.realm.RealmList

class SyncQueuePresenter(private val syncFacade: ProductDownloadRepository, private val analytics: Analytics) : BasePresenter {

    /**
     * Each callback gets a SyncStatus built from the counters at the moment of the call, so the
     * view sees one consistent snapshot.
     */
    interface SyncView {
        fun showIdle(syncStatus: SyncStatus)
        fun showProductStarted(syncStatus: SyncStatus)
        fun showProductFinished(syncStatus: SyncStatus)
        fun showTrackStarted(syncStatus: SyncStatus)
        fun showDownloadProgress(bytes: Long, totalBytes: Long, syncStatus: SyncStatus)
        fun showTrackFailed(syncStatus: SyncStatus)
        fun showRetry(syncStatus: SyncStatus)
        fun showStopped(syncStatus: SyncStatus)
        fun showQueueChanged(syncStatus: SyncStatus)
        fun showSyncComplete()
    }

    private lateinit var surface: SyncView
    private var productType: ProductType? = null
    /**
     * started is true from startSync until the queue completes, is stopped or is reset; while it
     * is true, new products only join the queue.
     */
    private var started = false
    /**
     * When resumed is set and no run is active, handleProduct refreshes the view instead of
     * starting a run.
     */
    private var resumed = false
    /**
     * Set when a download reports CANCELLED; the error callback reads it to skip the rest of the
     * current product.
     */
    private var skipRequested = false
    private var stopRequested = false

    /**
     * Products stay in the list after they finish, and productIndex points at the one being
     * downloaded; only resetState or a stop clears it.
     */
    private val queue: ArrayList<roProduct> by lazy { ArrayList<roProduct>() }

    /**
     * Each counter is -1 while idle, and resetState puts it back to -1.
     */
    private var currentProductId = -1
    private var productIndex = -1
    private var productCount = -1

    private var trackProductId = -1
    private var trackIndex = -1
    private var trackCount = -1

    private var completedTracks = -1
    private var totalTracks = -1

    private fun updateSurface() {
        surface.showIdle(buildSyncStatus())
    }

    /**
     * Called only from handleProduct, right after a product was added, so queue[0] is the product
     * that starts the run.
     */
    private fun startSync() {
        started = true
        resumed = false
        skipRequested = false
        stopRequested = false

        currentProductId = queue[0].productId
        productType = ProductType.values().first { it.value == queue[0].productType }
        productIndex = 0
        productCount = queue.size

        trackProductId = queue[0].trackProductIds[0] ?: -1
        trackIndex = 0
        trackCount = queue[0].trackProductIds.size
        completedTracks = 0
        // This total counts the whole queue; for example, products of 3 and 5 tracks give 8.
        totalTracks = countTotalTracks()

        surface.showProductStarted(buildSyncStatus())

        syncNextTrack(false)
    }

    /**
     * A true argument moves past the track that just ended; startSync passes false so the first
     * track at index 0 is not skipped.
     */
    private fun syncNextTrack(insertNext: Boolean) {
        if (insertNext) {
            trackIndex++
            completedTracks++
        }

        // Check if we ran out of tracks to download
        if (trackIndex >= queue[productIndex].trackProductIds.size) {
            if (currentProductId != -22) {
                syncFacade.updateLastSync(currentProductId, productType!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeEmpty()
            } else {    // Sentinel product id for the songs product
                syncFacade.updateSongs(queue[productIndex].trackProductIds)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeEmpty()
            }

            surface.showProductFinished(buildSyncStatus())

            // The index moves forward only after showProductFinished, so that status still reports
            // the product that just finished.
            productIndex++

            // check if there are products left in the queue
            if (productIndex < queue.size) {
                trackIndex = 0
                trackCount = queue[productIndex].trackProductIds.size

                currentProductId = queue[productIndex].productId
                productType = ProductType.values().first { it.value == queue[productIndex].productType }
            } else {    // there are no other queue items left
                surface.showSyncComplete()
                resetState()
                return
            }
        }

        // An index of 0 marks the first track of a product, so the start is shown and the download
        // is logged once for the whole track list.
        if (trackIndex == 0) {
            trackProductId = queue[productIndex].trackProductIds[trackIndex]!!
            surface.showTrackStarted(buildSyncStatus())
            syncFacade.logDownload(queue[productIndex].trackProductIds, productType!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeEmpty()
        }

        trackProductId = queue[productIndex].trackProductIds[trackIndex]!!
        // The next call to syncNextTrack happens only in the completion or error callback, which
        // keeps exactly one track download running at a time.
        syncFacade.observeDownloadProgress(queue[productIndex].trackProductIds[trackIndex]!!, productType!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it.status) {
                        TrackProductDownloadStatus.DOWNLOADING -> {
                            surface.showDownloadProgress(it.bytesRead, it.contentLength, buildSyncStatus())
                        }
                        TrackProductDownloadStatus.FINISHED -> {
                            surface.showDownloadProgress(it.bytesRead, it.contentLength, buildSyncStatus())
                        }
                        TrackProductDownloadStatus.CANCELLED -> {
                            // A cancel only sets the flag; the skip happens when the stream then
                            // fails and reaches the error callback.
                            skipRequested = true
                        }
                        else -> { /* Ignore other states */ }
                    }
                }, {
                    Logger.logError(it)

                    when {
                        stopRequested -> {
                            started = false
                            skipRequested = false
                            stopRequested = false
                            surface.showStopped(buildSyncStatus())
                            queue.clear()
                        }
                        skipRequested -> {
                            skipRequested = false

                            surface.showRetry(buildSyncStatus())
                            // Skip the remaining tracks of the current product
                            val skippedTracks = queue[productIndex].trackProductIds.size - trackIndex - 1
                            trackIndex += skippedTracks
                            completedTracks += skippedTracks
                            syncNextTrack(true)
                        }
                        else -> {
                            surface.showTrackFailed(buildSyncStatus())
                            when (queue[productIndex].errorStrategy) {
                                ErrorStrategy.SKIP_TRACK -> {
                                    syncNextTrack(true)
                                }
                                ErrorStrategy.SKIP_PRODUCT -> {
                                    // Skip the remaining tracks of the current product
                                    val skippedTracks = queue[productIndex].trackProductIds.size - trackIndex - 1
                                    trackIndex += skippedTracks
                                    completedTracks += skippedTracks
                                    syncNextTrack(true)
                                }
                                ErrorStrategy.STOP_ALL -> {
                                    surface.showStopped(buildSyncStatus())
                                    resetState()
                                }
                                // With no strategy, nothing schedules another download, and
                                // started stays true.
                                null -> {
                                    // No error strategy set, nothing to do
                                }
                            }
                        }
                    }
                }, {
                    syncNextTrack(true)
                })
    }

    /**
     * Sums the track lists of every queued product, including finished ones, so totalTracks stays
     * fixed as the run moves forward.
     */
    private fun countTotalTracks(): Int {
        var total = 0
        queue.forEach {
            total += it.trackProductIds.size
        }
        return total
    }

    private fun insertProduct(product: roProduct) {
        // The product goes right after the current one, so it plays next; while idle, productIndex
        // is -1 and the product goes to index 0.
        queue.add(productIndex+1, product)
        productCount = queue.size
        totalTracks = countTotalTracks()
        surface.showQueueChanged(buildSyncStatus())
    }

    private fun buildSyncStatus() =
            SyncStatus(
                    currentProductId,
                    productType,
                    productIndex,
                    productCount,
                    trackProductId,
                    trackIndex,
                    trackCount,
                    completedTracks,
                    totalTracks)

    fun setSurface(syncSurface: SyncView) {
        surface = syncSurface
    }

    fun enqueueProduct(productId: Int, productType: ProductType, insertNext: Boolean,
                       errorStrategy: ErrorStrategy) {
        syncFacade.getProduct(productId, productType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    // The chosen strategy is stored on the product itself, and the error callback
                    // later reads it from the queue.
                    it.errorStrategy = errorStrategy
                    handleProduct(it, insertNext)
                }
    }

    fun enqueueTrack(trackProductId: Int, insertNext: Boolean) {
        syncFacade.getSongsProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    // A single track reuses the songs product with its list replaced by that one
                    // id, and a failure always moves on to the next queued item.
                    it.errorStrategy = ErrorStrategy.SKIP_TRACK
                    it.trackProductIds = RealmList(trackProductId)
                    handleProduct(it, insertNext)
                }
    }

    private fun handleProduct(product: roProduct, insertNext: Boolean) {
        if (!insertNext) {
            queue.add(product)
            // While idle, startSync sets these counters itself, so they are only updated here
            // during a run.
            if (started) {
                productCount = queue.size
                totalTracks = countTotalTracks()
                surface.showQueueChanged(buildSyncStatus())
            }
        } else {
            insertProduct(product)
        }

        // The product is queued before this check because startSync reads queue[0].
        if (!started) {
            if (resumed) {
                updateSurface()
            } else {
                startSync()
            }
        }

        // Fire analytics request
        when (product.productType) {
            ProductType.ALBUM.value -> {
                analytics.logAlbumSync(product.productId)
            }
            ProductType.PLAYLIST.value -> {
                analytics.logPlaylistSync(product.productId)
            }
            ProductType.STATION.value -> {
                analytics.logStationSync(product.productId)
            }
            ProductType.PODCAST.value -> {
                analytics.logPodcastSync(product.productId)
            }
        }
    }

    /**
     * Clearing the queue together with the counters means the next enqueue starts again from index
     * 0.
     */
    private fun resetState() {
        started = false
        resumed = false
        skipRequested = false
        stopRequested = false

        currentProductId = -1
        productType = null
        productIndex = -1
        productCount = -1

        trackProductId = -1
        trackIndex = -1
        trackCount = -1

        completedTracks = -1
        totalTracks = -1

        queue.clear()
    }
}
