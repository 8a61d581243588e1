/*
 * Creates the messaging service under Robolectric for the logged-in demo user and hands it a new
 * push token. It checks the backend log for the token's registration. It then feeds the service a
 * data message built from a Bundle and checks the resulting notification's title, text and the
 * link its content intent opens.
 */
package com.galraro.service.messaging

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** I7: a new push token is registered for the user's device; a data message is shown as a notification that opens its link. */
@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun aNewTokenIsRegisteredAndAMessageIsShown() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val service = Robolectric.buildService(MessagingService::class.java).create().get()

        service.onNewToken("push-token-1")
        // Registration happens after the call returns, so the log is polled for a push-token
        // entry. The check below then requires the entry to end with this token.
        TestGraph.settleUntil { BackendServer.log().any { it.contains("push token") } }
        assertTrue(BackendServer.log().any { it.contains("push token") && it.endsWith("push-token-1") })

        // The RemoteMessage is built straight from a Bundle, so the title, message and action keys
        // arrive as its data.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "New album")
            putString("message", "Listen now")
            putString("action", "https://deedo.io/albums/301")
        }))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The message's notification is expected under id 10.
        val shown = notifications.getNotification(10)
        assertEquals("New album", shadowOf(shown).contentTitle.toString())
        assertEquals("Listen now", shadowOf(shown).contentText.toString())
        assertEquals("https://deedo.io/albums/301", shadowOf(shown.contentIntent).savedIntent.dataString)
    }
}
