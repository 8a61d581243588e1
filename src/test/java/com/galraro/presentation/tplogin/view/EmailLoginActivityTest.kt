/*
 * Types an e-mail and a password into EmailLoginActivity and clicks login twice on the same
 * activity. The first try uses a wrong password. It waits for a toast, checks that it is the login
 * failure text and that no auth token is stored. The second try changes only the password and
 * waits for a SubscribeActivity start flagged as part of the start process. It then matches the
 * stored token's user id to the backend's.
 */
package com.galraro.presentation.tplogin.view

import android.widget.EditText
import backend.BackendServer
import com.galraro.presentation.subscription.view.SubscribeActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** B12: a wrong password is refused on screen; the right one signs in and, with no subscription, goes on to the packages. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginActivityTest {

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneLeadsToTheSubscription() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        val password = activity.findViewById<EditText>(R.id.etPassword)
        activity.findViewById<EditText>(R.id.etUsername).setText("demo@deedo.io")
        password.setText("demo-pass-2")
        activity.findViewById<android.view.View>(R.id.flLogin).performClick()
        // The wait ends on any toast at all; the next line checks which text it carried.
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.login_failed_error), ShadowToast.getTextOfLatestToast())
        // A refused login leaves no token, so the token checked at the end can only come from the
        // second attempt.
        assertNull(app.applicationComponent.getAuthRepository().getToken())

        // Only the password field changes; the username typed before stays in place.
        password.setText("demo-pass-1")
        activity.findViewById<android.view.View>(R.id.flLogin).performClick()
        val next = nextScreen(app, SubscribeActivity::class.java)!!
        assertTrue(next.getBooleanExtra("is_in_start_process", false))
        assertEquals(BackendServer.userIdByLogin("demo@deedo.io"), app.applicationComponent.getAuthRepository().getToken()!!.userId)
    }
}
