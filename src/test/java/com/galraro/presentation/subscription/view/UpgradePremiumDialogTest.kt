/*
 * Drives the premium upgrade dialog and the payment options dialog on a bare AppCompatActivity
 * host, after starting the test graph and logging in. The first half loads the app translations,
 * builds the upgrade dialog and compares its three texts. It then clicks upgrade and waits,
 * through nextScreen, for a DeedoWebViewActivity start that carries the go-premium flag. The
 * second half builds a PaymentOptionsDialog with two callbacks, each of which writes a marker into
 * a local string, then clicks the others option and waits for a marker.
 */
package com.galraro.presentation.subscription.view

import ad.dialog.PaymentOptionsDialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galraro.presentation.tplogin.view.nextScreen
import com.galraro.presentation.tpprofile.view.DeedoWebViewActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * C4: the upgrade dialog that gated screens show a user without premium shows its texts (the
 * backend's translations) and leads this brand's users to the go-premium page; the payment
 * options dialog runs the option picked and closes.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradePremiumDialogTest {

    @Test
    fun upgradeOpensTheGoPremiumPageAndPaymentOptionsRunTheChoice() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // The blocking call finishes the load before the dialog is built, so the texts compared
        // below are read once the translations are in place.
        app.applicationComponent.getTranslationRepository().getTranslations("app", null).blockingGet() // as the start loads them
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UpgradePremiumDialog(host).show()
        val dialog = ShadowDialog.getLatestDialog()
        // The views are read in the same order as the expected list, so a mismatch points to the
        // text at that position.
        assertEquals(
            listOf("Go Premium", "This feature is for Premium members: download music, listen offline and skip without limits.", "Upgrade now"),
            listOf(R.id.textViewTitle, R.id.textViewDescription, R.id.buttonUpgrade).map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<View>(R.id.buttonUpgrade).performClick()
        val next = nextScreen(app, DeedoWebViewActivity::class.java)!!
        assertTrue(next.getBooleanExtra("is_go_premium", false))
        assertFalse(dialog.isShowing)

        var chosen = ""
        // The first lambda is passed inside the parentheses and the second as the trailing lambda,
        // so the "others" marker shows that the click ran the second callback.
        val options = PaymentOptionsDialog(host, { chosen = "store" }) { chosen = "others" }
        options.show()
        options.findViewById<View>(R.id.flPayWithOthers).performClick()
        // An empty string means neither callback has run yet, so the test settles until one of
        // them writes its marker.
        TestGraph.settleUntil { chosen.isNotEmpty() }
        assertEquals("others", chosen)
        assertFalse(options.isShowing)
    }
}
