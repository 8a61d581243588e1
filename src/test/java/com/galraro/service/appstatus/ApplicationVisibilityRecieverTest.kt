package com.galraro.service.appstatus

import android.content.Intent
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A4: when the app comes back to the foreground, a user without a subscription gets a fresh token (then user and settings). */
@RunWith(RobolectricTestRunner::class)
class ApplicationVisibilityRecieverTest {

    @Test
    fun returningToTheForegroundRefreshesTheToken() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val auth = app.applicationComponent.getAuthRepository()
        val before = auth.getToken()!!.accessToken
        // As TunedApplication's process observer sends them: to the background, then back.
        for (foreground in listOf(false, true)) {
            app.sendBroadcast(Intent(app, ApplicationVisibilityReciever::class.java)
                .setAction("android.intent.action.APPLICATION_VISIBILITY_CHANGE").putExtra("move_to_foreground", foreground))
        }
        TestGraph.settleUntil { auth.getToken()!!.accessToken != before }
        assertNotEquals(before, auth.getToken()!!.accessToken)
    }
}
