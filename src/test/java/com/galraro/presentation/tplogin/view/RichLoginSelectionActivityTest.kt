/*
 * Uses one RichLoginSelectionActivity for two actions. Sign-up must start EmailVerifyActivity. The
 * Facebook button then starts the login request, which answerFacebook answers with a token the
 * backend has no user for yet. A SplashActivity start, and a positive backend user id that matches
 * the stored auth token, show the sign-up worked.
 */
package com.galraro.presentation.tplogin.view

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
import org.robolectric.Shadows.shadowOf

/** B11: a Facebook user the backend does not know yet is signed up and the app restarts signed in; sign-up opens the e-mail sign-up. */
@RunWith(RobolectricTestRunner::class)
class RichLoginSelectionActivityTest {

    @Test
    fun facebookSignUpSignsInAndSignUpOpensEmailVerify() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(RichLoginSelectionActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.tvSignUp).performClick()
        // nextScreen reads the application's started intents, while the Facebook request below is
        // read from the activity's own for-result queue.
        assertNotNull(nextScreen(app, EmailVerifyActivity::class.java))

        activity.findViewById<FrameLayout>(R.id.flFacebookLogin).performClick()
        // peek keeps the request in place for answerFacebook, which takes it.
        TestGraph.settleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        answerFacebook(activity, "fb-token-b11")

        assertNotNull(nextScreen(app, SplashActivity::class.java))
        val userId = BackendServer.userIdByLogin("fb-token-b11")
        assertTrue(userId > 0)
        assertEquals(userId, app.applicationComponent.getAuthRepository().getToken()!!.userId)
    }
}
