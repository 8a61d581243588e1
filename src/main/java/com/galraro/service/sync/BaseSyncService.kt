/*
 * Declares the bound sync service contract: callers enqueue whole products or single tracks and
 * register SyncListener callbacks, and the LocalBinder returned from binding hands back the
 * service instance so a client can call these methods directly.
 */
package com.galraro.service.sync

import android.app.Service
import android.os.Binder
import com.galraro.data.realm.model.ProductType
import com.galraro.service.sync.model.ErrorStrategy
import com.galraro.service.sync.model.SyncStatus

abstract class BaseSyncService : Service() {

    abstract fun addListener(listener: SyncListener)
    abstract fun startProductSync(productId: Int, productType: ProductType, force: Boolean = false, errorStrategy: ErrorStrategy = ErrorStrategy.SKIP_TRACK)
    abstract fun startTrackSync(trackId: Int, force: Boolean = false)
    abstract fun removeListener(listener: SyncListener)

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs;
     * SyncNotification, for instance, reacts only to start, progress and completion.
     */
    interface SyncListener {
        fun onSyncProductStart(syncStatus: SyncStatus) {}
        fun onSyncCompleted() {}
        fun onSyncProductError(syncStatus: SyncStatus) {}
        fun onSyncListChanged(syncStatus: SyncStatus) {}
        fun onSyncProductCancelled(syncStatus: SyncStatus) {}
        fun onSyncStart(syncStatus: SyncStatus) {}
        fun onSyncStopped(syncStatus: SyncStatus) {}
        fun onSyncProgressUpdate(currentBytes: Long, totalBytes: Long, syncStatus: SyncStatus) {}
        fun onSyncResume(syncStatus: SyncStatus) {}
        fun onSyncProductComplete(syncStatus: SyncStatus) {}
    }

    inner class LocalBinder : Binder() {
        fun getService(): BaseSyncService = this@BaseSyncService
    }
}
