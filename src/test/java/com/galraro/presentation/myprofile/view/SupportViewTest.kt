/*
 * Tests the support page, which the selected_tab extra 2 opens on the profile screen. The Facebook
 * and YouTube rows must be visible. The terms button must start the PDF viewer with a URL
 * containing "terms". Contacting support must start a chooser whose wrapped intent is a SENDTO
 * mail to the support address.
 */
package com.galraro.presentation.myprofile.view

import android.content.Intent
import android.view.View
import com.galraro.presentation.webview.view.PDFWebViewActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * D9: support (the "profile/support" link) shows the social links the user's settings give,
 * opens the terms, and writes to support at the settings' address.
 */
@RunWith(RobolectricTestRunner::class)
class SupportViewTest {

    @Test
    fun socialLinksTermsAndContact() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, MyProfileActivity::class.java).putExtra("selected_tab", 2)
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get()
        val support = ProfileScreens.page(activity, SupportView::class.java)
        assertEquals(View.VISIBLE, support.findViewById<View>(R.id.llRowFacebook).visibility)
        assertEquals(View.VISIBLE, support.findViewById<View>(R.id.llRowYoutube).visibility)

        ProfileScreens.clearStarted()
        support.findViewById<View>(R.id.buttonPrivacyTerms).performClick()
        var terms: Intent? = null
        // next already waits up to 5000 on each call, and this loop keeps calling it until a
        // screen turns up.
        TestGraph.settleUntil { terms = ProfileScreens.next(); terms != null }
        assertEquals(PDFWebViewActivity::class.java.name, terms!!.component!!.className)
        assertTrue(terms!!.getStringExtra("url_key")!!.contains("terms"))

        support.findViewById<View>(R.id.buttonContactSupport).performClick()
        TestGraph.settleUntil(2000) { false }
        // Contact support starts a chooser, and the mail intent itself travels in the chooser's
        // EXTRA_INTENT.
        val mail = ProfileScreens.next()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The at sign of the address is percent-encoded as %40 in the mailto data. The query after
        // the question mark is not checked.
        assertTrue(mail.data.toString(), mail.data.toString().startsWith("mailto:support%40deedo.io?"))
    }
}
