/*
 * Implements the sync service as a relay between an injected SyncQueuePresenter and registered
 * listeners. Enqueue requests go from the service to the presenter, which reports back through the
 * SyncView methods; each of them logs and fans the event out to every listener in registration
 * order. onCreate wires the presenter and creates the notification listener, and a static instance
 * reference lets other code ask whether the service is alive.
 */
package com.galraro.service.sync

import android.content.Intent
import android.os.IBinder
import com.galraro.application.TunedApplication
import com.galraro.common.Logger
import com.galraro.data.realm.model.ProductType
import com.galraro.service.sync.BaseSyncService.SyncListener
import com.galraro.service.sync.controller.SyncQueuePresenter
import com.galraro.service.sync.model.ErrorStrategy
import com.galraro.service.sync.model.SyncStatus
import javax.inject.Inject

class SyncServiceImpl : BaseSyncService(), SyncQueuePresenter.SyncView {
    private val binder = LocalBinder()
    @Inject
    lateinit var controller: SyncQueuePresenter
    /**
     * A plain list with no duplicate check: a listener added twice gets each event twice, and
     * removeListener drops one copy at a time.
     */
    private val listeners by lazy { ArrayList<SyncListener>() }

    override fun showSyncComplete() {
        Logger.log("><><><> onSyncCompleted")
        listeners.forEach { listener ->
            listener.onSyncCompleted()
        }
    }

    /**
     * The view names differ from the listener names: product start maps to onSyncStart, track
     * start to onSyncProductStart, retry to onSyncProductCancelled and idle to onSyncResume.
     */
    override fun showProductStarted(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncStart $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncStart(syncStatus)
        }
    }

    override fun showTrackStarted(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncProductStart $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncProductStart(syncStatus)
        }
    }

    override fun showProductFinished(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncProductComplete $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncProductComplete(syncStatus)
        }
    }

    override fun showRetry(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncProductCancelled $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncProductCancelled(syncStatus)
        }
    }

    override fun showStopped(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncStopped $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncStopped(syncStatus)
        }
    }

    override fun showTrackFailed(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncProductError $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncProductError(syncStatus)
        }
    }

    override fun showIdle(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncResume $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncResume(syncStatus)
        }
    }

    override fun showQueueChanged(syncStatus: SyncStatus) {
        Logger.log("><><><> onSyncListChanged $syncStatus")
        listeners.forEach { listener ->
            listener.onSyncListChanged(syncStatus)
        }
    }

    override fun showDownloadProgress(currentBytes: Long, totalBytes: Long, syncStatus: SyncStatus) {
        Logger.log("><><> onSyncProgressUpdate $currentBytes/$totalBytes")
        listeners.forEach { listener ->
            listener.onSyncProgressUpdate(currentBytes, totalBytes, syncStatus)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        instance = this
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Injection just above must come before this call, since controller is lateinit; the view
        // is set before attach so callbacks have a target, and SyncNotification then adds itself
        // as the first listener.
        controller.setSurface(this)
        controller.attach()
        SyncNotification(this)
    }

    override fun onDestroy() {
        // The presenter is torn down before the framework's own teardown, and instance is cleared
        // last so isServiceRunning reports false afterwards.
        controller.destroy()
        super.onDestroy()
        instance = null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the app's task stops the service and clears the static reference at once,
        // without waiting for onDestroy.
        stopSelf()
        super.onTaskRemoved(rootIntent)
        instance = null
    }

    override fun addListener(listener: SyncListener) {
        listeners.add(listener)
        Logger.log("><><><> total listeners are ${listeners.size}")
    }

    override fun startProductSync(productId: Int, productType: ProductType, force: Boolean, errorStrategy: ErrorStrategy) {
        Logger.log("><><><> startProductSync $productId")
        controller.enqueueProduct(productId, productType, force, errorStrategy)
    }

    override fun startTrackSync(trackId: Int, force: Boolean) {
        Logger.log("><><><> startTrackSync $trackId")
        controller.enqueueTrack(trackId, force)
    }

    override fun removeListener(listener: SyncListener) {
        listeners.remove(listener)
        Logger.log("><><><> total listeners are ${listeners.size}")
    }

    /*#####################
      #     Service Instance
      ####################*/
    companion object {
        private var instance: SyncServiceImpl? = null
        /**
         * Returns true only while an instance is stored; isReady always answers true, so the check
         * comes down to instance being set.
         */
        fun isServiceRunning(): Boolean {
            return try {
                instance != null && instance!!.isReady()
            } catch (e: NullPointerException) {
                false
            }
        }
    }

    private fun isReady(): Boolean = true
}
