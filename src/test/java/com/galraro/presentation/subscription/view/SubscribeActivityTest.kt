package com.galraro.presentation.subscription.view

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.galraro.presentation.otp.view.ConsentWebViewActivity
import com.galraro.presentation.tplogin.view.nextScreen
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * C3: an operator package: the packages of the user's country are listed; picking one shows the
 * subscription terms, the operator's code confirms the charge, and the process screen polls until
 * the operator has charged it.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {

    @Test
    fun aPackageIsBoughtThroughTermsCodeAndPolling() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val subscribe = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        val packages = subscribe.findViewById<RecyclerView>(R.id.recyclerViewPackages)
        TestGraph.settleUntil { (packages.adapter?.itemCount ?: 0) > 0 && packages.childCount > 0 }
        assertEquals(3, packages.adapter!!.itemCount) // the three CI costs; the FR card is not offered
        TestGraph.quiet(packages)
        packages.getChildAt(0).performClick()

        val toTerms = answered(subscribe, SubscribeTermsActivity::class.java) { terms ->
            terms.findViewById<TextView>(R.id.btnConfirm).performClick()
        }
        assertEquals(1, toTerms.getIntExtra("sub_product_cost_id", -1))

        answered(subscribe, SubscribeOtpActivity::class.java) { otp ->
            otp.findViewById<EditText>(R.id.editTextPinNumber).setText(BackendServer.lastOtp("2250700000001"))
            otp.findViewById<TextView>(R.id.buttonNext).performClick()
        }

        val toProcess = nextScreen(app, SubscribeProcessActivity::class.java)!!
        val transaction = toProcess.getStringExtra("sub_process_transaction_id")!!
        BackendServer.completeTransaction(transaction, true)
        val process = Robolectric.buildActivity(SubscribeProcessActivity::class.java, toProcess).setup().get()
        val title = process.findViewById<TextView>(R.id.textViewTitle)
        TestGraph.settleUntil { title.text == process.getString(R.string.sub_process_success) }
        assertEquals(process.getString(R.string.sub_process_success), title.text.toString())
    }

    /** C3 with the operator's consent page: a cost with a consent gateway opens its page; the page's success goes on to the purchase. */
    @Test
    fun theConsentPagesSuccessGoesOnToThePurchase() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val subscribe = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        val packages = subscribe.findViewById<RecyclerView>(R.id.recyclerViewPackages)
        TestGraph.settleUntil { packages.childCount > 0 }
        TestGraph.quiet(packages)
        packages.getChildAt(0).performClick() // the card payment of France

        answered(subscribe, ConsentWebViewActivity::class.java) { consent ->
            val web = consent.findViewById<WebView>(R.id.webView)
            // the user accepts on the page, and the gateway redirects the web view to its success address
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, TestGraph.acceptConsent(shadowOf(web).lastLoadedUrl))
        }
        val toProcess = nextScreen(app, SubscribeProcessActivity::class.java)!!
        assertEquals(4, toProcess.getIntExtra("sub_process_cost_id", -1))
        assertEquals("PENDING", BackendServer.transactionStatus(toProcess.getStringExtra("sub_process_transaction_id")))
    }

    /** The user leaves the code screen (to read the SMS) and comes back; the resend countdown still runs out and resend is offered. */
    @Test
    fun resendIsOfferedAfterTheCountdownWhenTheUserLeftAndCameBack() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val subscribe = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        val packages = subscribe.findViewById<RecyclerView>(R.id.recyclerViewPackages)
        TestGraph.settleUntil { packages.childCount > 0 }
        TestGraph.quiet(packages)
        packages.getChildAt(0).performClick()
        answered(subscribe, SubscribeTermsActivity::class.java) { terms -> terms.findViewById<TextView>(R.id.btnConfirm).performClick() }
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        TestGraph.settleUntil { request = shadowOf(subscribe).nextStartedActivityForResult; request != null }
        val otp = Robolectric.buildActivity(SubscribeOtpActivity::class.java, request!!.intent).setup()
        val resend = otp.get().findViewById<TextView>(R.id.tvResend)
        assertFalse(resend.isEnabled)

        otp.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        assertTrue("resend still disabled, countdown at " + otp.get().findViewById<TextView>(R.id.tvCountDown).text, resend.isEnabled)
    }

    /** Opens the screen [screen] that [from] started for a result, lets [act] work on it, and hands its result back. */
    private fun <A : Activity> answered(from: Activity, screen: Class<A>, act: (A) -> Unit): android.content.Intent {
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        TestGraph.settleUntil { request = shadowOf(from).nextStartedActivityForResult; request != null }
        assertEquals(screen.name, request!!.intent.component!!.className)
        val controller = Robolectric.buildActivity(screen, request!!.intent).setup()
        act(controller.get())
        TestGraph.settleUntil { controller.get().isFinishing }
        assertNotNull(shadowOf(controller.get()).resultIntent)
        shadowOf(from).receiveResult(request!!.intent, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
        return request!!.intent
    }
}
