/*
 * Keeps a foreground download notification in step with sync progress. Building an instance
 * registers it with the service as a listener; the start, progress and completion callbacks store
 * the latest SyncStatus and byte counts, then each rebuilds the whole notification. The rebuild
 * looks up the current product's name in the local data store, blocking on each query, and shows
 * either a progress bar or a finished notification that stays visible after the service leaves the
 * foreground state. A start or progress event must arrive before completion, because the rebuild
 * reads syncStatus.
 */
package com.galraro.service.sync

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.galraro.application.TunedApplication
import com.galraro.common.Logger
import com.galraro.common.util.getLaunchPendingIntent
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.realm.model.ProductType
import com.galraro.service.sync.BaseSyncService.SyncListener
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R

class SyncNotification(val service: BaseSyncService) : SyncListener {
    private var syncCompleted = false
    private var currentBytes = 0L
    private var totalBytes = 0L
    /**
     * Set only by onSyncStart and onSyncProgressUpdate, and read on every rebuild.
     */
    private lateinit var syncStatus: SyncStatus

    init {
        Logger.log("><><><> add SyncServiceNotification listener")
        service.addListener(this)
    }

    /**
     * Registers the low-importance, lockscreen-visible download channel and returns its id; it
     * runs on every rebuild, and only on API 26 and above, where a notification needs a channel.
     */
    private fun createChannel(): String {
        val channelId = "download"
        val channelName = "Download"
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    @SuppressLint("DefaultLocale")
    private fun updateNotification() {
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel() else ""

        val dataStore = (service.applicationContext as TunedApplication).applicationComponent.getLocalDataStore()

        var productName: String = ""

        when (syncStatus.currProductType) {
            ProductType.SONGS -> {
                // Songs are named from the current track id rather than the product id, and a
                // missing track yields an empty name.
                val track = dataStore.getTrack(syncStatus.currTrackProductId).blockingGet()
                productName = track?.getDisplayName(service) ?: ""
            }
            ProductType.ALBUM -> {
                // Albums are downloaded under their primary release's id.
                val release = dataStore.getRelease(syncStatus.currProductId).blockingGet()
                productName = release.name
            }
            ProductType.PLAYLIST -> {
                val playlist = dataStore.getPlaylist(syncStatus.currProductId).blockingGet()
                productName = playlist.name.valueForSystemLanguage(service) ?: ""
            }
            ProductType.STATION -> {
                val station = dataStore.getStation(syncStatus.currProductId).blockingGet()
                productName = station.name.valueForSystemLanguage(service) ?: ""
            }
            ProductType.PODCAST -> {
                val podcast = dataStore.getPodcast(syncStatus.currProductId).blockingGet()
                productName = podcast.title
            }
            else -> {}
        }

        // Names of 30 characters or more are cut to their first 30 and get an ellipsis, so a
        // 40-character title shows as 30 characters plus "…".
        if (productName.length >= 30 ) {
            productName = productName.substring(0,30) + "…"
        }

        val syncProgressTitle = service.getString(R.string.notification_auto_sync_title) + ": " + productName

        val builder = NotificationCompat.Builder(service, channelId)
        builder.setContentTitle(syncProgressTitle)
        service.getLaunchPendingIntent()?.let { builder.setContentIntent(it) }

        // On completion the bar is cleared and, after 900 ms on the main thread, the done
        // notification is posted under id 2; the service then leaves the foreground without
        // removing it, so it stays on screen.
        if (syncCompleted) {
            builder.setContentTitle(service.getString(R.string.notification_auto_sync_completed))
            builder.setContentText(null)
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
            builder.setProgress(0, 0, false)
            Handler(Looper.getMainLooper()).postDelayed({
                service.startForeground(2, builder.build())
                service.stopForeground(false)
            }, 900)
        } else {
            // Progress counts finished tracks plus the fraction of the current download: track
            // index 2 with 500 of 1000 bytes gives 2.5, and with 5 tracks that is 500 per mille,
            // shown as 50%.
            val currProgress = syncStatus.currTrackProductIndexInProduct + (currentBytes.toFloat() / totalBytes.toFloat())
            val progressPerMille = ((currProgress / syncStatus.totalTrackProductsInProduct) * 1000).toInt()
            builder.setContentText("${progressPerMille / 10}%")
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
            builder.setProgress(1000, progressPerMille, false)
            service.startForeground(2, builder.build())
        }
    }

    override fun onSyncCompleted() {
        syncCompleted = true
        updateNotification()
    }

    override fun onSyncStart(syncStatus: SyncStatus) {
        this.syncStatus = syncStatus
        // Reset so a new product starts from its first byte; totalBytes keeps its last value until
        // the next progress event.
        currentBytes = 0L
        syncCompleted = false
        updateNotification()
    }

    override fun onSyncProgressUpdate(currentBytes: Long, totalBytes: Long, syncStatus: SyncStatus) {
        this.currentBytes = currentBytes
        this.totalBytes = totalBytes
        this.syncStatus = syncStatus
        syncCompleted = false
        updateNotification()
    }
}
