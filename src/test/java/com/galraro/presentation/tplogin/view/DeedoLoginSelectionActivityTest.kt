/*
 * Clicks the Facebook button on the login selection screen, waits until a start-for-result request
 * is pending and answers it with answerFacebook and a test token. It then waits for a
 * SplashActivity start, checks its clear-task flag, and matches the backend's user id for that
 * token against the stored auth token.
 */
package com.galraro.presentation.tplogin.view

import android.content.Intent
import android.widget.FrameLayout
import backend.BackendServer
import com.galraro.presentation.initialisation.view.SplashActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B10: the login selection signs a Facebook user in and restarts the app from the splash. */
@RunWith(RobolectricTestRunner::class)
class DeedoLoginSelectionActivityTest {

    @Test
    fun facebookLoginSignsInAndRestartsFromTheSplash() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(DeedoLoginSelectionActivity::class.java).setup().get()
        activity.findViewById<FrameLayout>(R.id.flFacebookLogin).performClick()
        // peek leaves the request in the queue, because answerFacebook takes it with
        // nextStartedActivityForResult.
        TestGraph.settleUntil { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null }
        answerFacebook(activity, "fb-token-b10")

        val next = nextScreen(app, SplashActivity::class.java)!!
        // Masking with FLAG_ACTIVITY_CLEAR_TASK tests that bit alone; other flags on the intent do
        // not affect the check.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val userId = BackendServer.userIdByLogin("fb-token-b10")
        assertTrue(userId > 0)
        assertEquals(userId, app.applicationComponent.getAuthRepository().getToken()!!.userId)
    }
}
