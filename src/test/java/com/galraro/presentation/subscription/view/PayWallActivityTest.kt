package com.galraro.presentation.subscription.view

import android.view.View
import android.widget.TextView
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.main.view.LandingActivity
import com.revenuecat.purchases.Purchases
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * C1: the paywall (its texts are the backend's translations) offers a user who never had a trial
 * the trial, asks again, and then goes to the store; the store (stand-in) sells nothing, so the
 * user stays on the paywall, and back leaves to the login.
 */
@RunWith(RobolectricTestRunner::class)
class PayWallActivityTest {

    @Test
    fun trialGoesThroughTheStoreWhichGrantsNothing() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // the store as the app's start sets it up where RevenueCat is on (TunedApplication)
        Purchases.configure(app, app.getString(R.string.revenuecat_api_key))
        app.applicationComponent.getTranslationRepository().getTranslations("app", null).blockingGet() // as the start loads them
        val activity = Robolectric.buildActivity(PayWallActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.tvPayWallButton)
        val footer = activity.findViewById<View>(R.id.payWallFooter)
        TestGraph.settleUntil { button.visibility == View.VISIBLE }
        assertNotEquals(View.VISIBLE, footer.visibility)
        assertEquals(
            listOf("Deedo Music Premium", "Unlimited music without ads, downloads to listen offline.", "Start my free trial", "Free for 7 days, then billed monthly. Cancel at any time."),
            listOf(R.id.payWallTitle, R.id.payWallDescription, R.id.tvPayWallButton, R.id.buttonDescription).map { activity.findViewById<TextView>(it).text.toString() })

        activity.findViewById<View>(R.id.flPayWallButton).performClick()
        TestGraph.settleUntil { footer.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, footer.visibility)
        assertEquals("Continue my free trial", activity.findViewById<TextView>(R.id.tvPayWallButton).text.toString())
        assertEquals("Your trial ends after 7 days unless you cancel it in the store.", (footer as TextView).text.toString())

        activity.findViewById<View>(R.id.flPayWallButton).performClick()
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.iab_not_available_msg), ShadowToast.getTextOfLatestToast())
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == LandingActivity::class.java.name })

        activity.onBackPressed()
        TestGraph.settleUntil { footer.visibility != View.VISIBLE }
        activity.onBackPressed()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("skip_to_log_in", false))
    }
}
