/*
 * Hosts AccountView by hand inside MyProfileActivity, calling its argument and resume hooks
 * itself. It then checks the shown name and e-mail, submits an unknown promo code from the
 * keyboard action, and signs out. Sign-out must start the splash with the log-in flag and leave
 * the user repository logged out.
 */
package com.galraro.presentation.myprofile.view

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.galraro.presentation.initialisation.view.SplashActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * D6: the account tab (the brand shows the e-mail account tab instead, so it is hosted on my
 * profile as the tab pager would) shows the user's details, refuses an unknown promo code, and
 * signs out to the splash screen's log-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountViewTest {

    @Test
    fun detailsPromoCodeAndSignOut() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java).setup().get()
        val account = AccountView(activity)
        activity.setContentView(account)
        // Arguments are dispatched before resume, the order this test uses for the view to load
        // the user.
        account.dispatchArguments(null)
        account.dispatchResume()
        val name = account.findViewById<TextView>(R.id.tvDisplayName)
        TestGraph.settleUntil { name.text.isNotEmpty() }
        assertEquals("Demo Listener", name.text.toString())
        assertEquals("demo@deedo.io", account.findViewById<TextView>(R.id.tvEmail).text.toString())

        val promo = account.findViewById<EditText>(R.id.etPromoCode)
        promo.setText("NO-SUCH-CODE")
        // The code is submitted through the editor's done action, not a button, so the view's
        // editor action handling is what gets exercised.
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE)
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.invalid_promo_code_error), ShadowToast.getTextOfLatestToast())

        // Clearing first makes next return the intent started by the sign-out tap.
        ProfileScreens.clearStarted()
        account.findViewById<View>(R.id.btnSignOut).performClick()
        val next = ProfileScreens.next()!!
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("skip_to_log_in", false))
        assertFalse(app.applicationComponent.getUserRepository().isLoggedIn())
    }
}
