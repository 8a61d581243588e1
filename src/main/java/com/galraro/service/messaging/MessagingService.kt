/*
 * Turns push messages into notifications and handles push token updates. onMessageReceived copies
 * the data payload into a Bundle. Payloads that getNotificationInfo marks fromCleverTap go to
 * createNotification, and all others go to showNotification, which posts only when a "message" key
 * is present. Tapping opens the activity chosen by createLaunchIntent, with the "action" value as
 * its data. Ids saved in secure preferences give each post a new id. onCreate injects the
 * dependencies that the later callbacks use.
 */
package com.galraro.service.messaging

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galraro.application.TunedApplication
import com.galraro.common.Analytics
import com.galraro.common.util.subscribeEmpty
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.service.messaging.token.MessagingTokenUseCase
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.activityManager
import org.jetbrains.anko.notificationManager
import javax.inject.Inject

class MessagingService : FirebaseMessagingService() {
    /**
     * Holds the next notification id under the key "notification_id" and is opened on first use.
     */
    private val storage: SecurePreferences by lazy {
        SecurePreferencesFactory(this).create("_notifications")
    }

    @Inject
    lateinit var messagingTokenUseCase: MessagingTokenUseCase
    @Inject
    lateinit var analytics: Analytics


    /**
     * Builds the low-importance "message" channel, shown publicly on the lock screen without a
     * badge, and is called before each notification on O and later.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createMessageChannel(): String {
        val id = "message"
        val notificationChannel =
                NotificationChannel(id, "Message", NotificationManager.IMPORTANCE_LOW)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.setShowBadge(false)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
        return id
    }

    private fun createLaunchIntent(): Intent {
        // Looks at up to 32 running tasks to tell whether the app is already open.
        val tasks = activityManager.getRunningTasks(32)

        // Opens the landing screen when a task of this app is running, else the default launch intent
        var intent: Intent? = if (!tasks.isEmpty() && tasks.any { it.baseActivity?.packageName == packageName }) {
            Intent(this, LandingActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        } else {
            null
        }

        if (intent == null) {
            // Falls back to the app's own launch intent when none of those tasks belongs to this
            // package.
            intent = packageManager.getLaunchIntentForPackage(packageName)
        }

        return intent!!
    }


    private fun showNotification(map: Map<String, String>) {
        val url: String? = map["action"]
        val message: String? = map["message"]
        val title: String? = map["title"]

        // A payload without "message" is neither tracked nor shown, even if it has a title or
        // action.
        if (message != null) {
            analytics.trackNotificationReceived(url)
            // Without "action" the pending intent is null, so the notification has no tap target;
            // otherwise the action string is parsed into a Uri and set as the launch intent's
            // data.
            val pendingIntent = url?.run {
                PendingIntent.getActivity(
                        this@MessagingService,
                        0,
                        createLaunchIntent().setData(Uri.parse(this)),
                        0
                )
            }
            val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createMessageChannel()
            } else {
                ""
            }
            val builder = NotificationCompat.Builder(this, channel)
            with(builder) {
                setContentTitle(title ?: getString(io.deedo.deedomusic.R.string.app_name))
                setContentText(message)
                setSmallIcon(io.deedo.deedomusic.R.drawable.ic_notification)
                setPriority(1)
                setDefaults(3)
                setContentIntent(pendingIntent)
                setAutoCancel(true)
            }
            val notification = builder.build()
            // Worked ids: with nothing stored, the notification is posted as 10 and 11 is saved,
            // so the next one is posted as 11 and does not replace the first.
            val lastId = storage.getString("notification_id")?.let {
                Integer.parseInt(it)
            } ?: 10
            val manager = notificationManager
            manager.notify(lastId, notification)
            var newId = lastId + 1
            // Once the counter reaches Integer.MAX_VALUE it restarts at 10, so it never overflows.
            if (newId == Integer.MAX_VALUE) newId = 10
            storage.putString("notification_id", newId.toString())
        }
    }

    /**
     * Injection must run before any message or token callback, because analytics and
     * messagingTokenUseCase are lateinit.
     */
    override fun onCreate() {
        (this.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // A message with an empty data payload posts nothing.
        if (!data.isEmpty()) {
            val extras = Bundle().apply {
                data.entries.forEach {
                    putString(it.key, it.value)
                }
            }
            if (com.clevertap.android.sdk.CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                com.clevertap.android.sdk.CleverTapAPI.createNotification(applicationContext, extras)
            } else {
                showNotification(data)
            }
        }
    }


    override fun onNewToken(token: String) {
        with(analytics) {
            logPushToken(token)
        }
        // The registration Single is observed on the main thread and handed to subscribeEmpty.
        subscribeEmpty(
                messagingTokenUseCase.registerToken(token)
                        .observeOn(AndroidSchedulers.mainThread())
        )
    }
}
