/*
 * Tests the terms step reached after a header login, opened with hhe_status 4 and from_splash
 * true. Tapping the terms frame must start the PDF viewer with a terms URL. The test builds that
 * viewer from the same intent and checks that its WebView loaded exactly that URL under the terms
 * title. Tapping accept must then start the landing screen.
 */
package com.galraro.presentation.otp.view

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B5: the terms link opens the backend's terms in the document viewer; accepting after a header login goes to the landing screen. */
@RunWith(RobolectricTestRunner::class)
class AcceptTermsActivityTest {

    @Test
    fun theTermsCanBeReadAndAccepted() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val intent = Intent(app, AcceptTermsActivity::class.java).putExtra("hhe_status", 4).putExtra("from_splash", true)
        val activity = Robolectric.buildActivity(AcceptTermsActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.flTerms).performClick()
        val read = TestGraph.nextStarted()!!
        assertEquals(PDFWebViewActivity::class.java.name, read.component!!.className)
        val url = read.getStringExtra("url_key")!!
        assertTrue(url, url.contains("terms"))
        // Builds the viewer from the captured intent, so it gets the very url_key extra that the
        // terms screen set.
        val reader = Robolectric.buildActivity(PDFWebViewActivity::class.java, read).setup().get()
        assertEquals(url, shadowOf(reader.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(app.getString(R.string.terms_conditions_title), reader.supportActionBar!!.title)

        activity.findViewById<View>(R.id.flAccept).performClick()
        // The viewer's launch was already taken by the first nextStarted, so this call returns the
        // screen that accept starts.
        assertEquals(LandingActivity::class.java.name, TestGraph.nextStarted()!!.component!!.className)
    }
}
