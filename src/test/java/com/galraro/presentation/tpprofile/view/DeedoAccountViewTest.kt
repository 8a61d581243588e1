/*
 * Logs in the test user, subscribes it to cost 4 through TestGraph and logs in again. It then
 * opens MyProfileActivity and takes its DeedoAccountView page from ProfileScreens. After waiting
 * for the premium block to show, it checks the name and e-mail and that the free block is gone.
 * Clearing the started queue before the click lets ProfileScreens.next return the manage intent.
 * The DeedoWebViewActivity built from that intent must load the English manage-subscription
 * address.
 */
package com.galraro.presentation.tpprofile.view

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.galraro.presentation.myprofile.view.ProfileScreens
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * D7: the e-mail user's account tab shows a subscriber's details and subscription, and "manage"
 * opens the manage-subscription page.
 */
@RunWith(RobolectricTestRunner::class)
class DeedoAccountViewTest {

    @Test
    fun aSubscriberManagesTheSubscriptionOnTheSignedPage() {
        TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4)
        // Logging in again after subscribing means the profile reads a session started once the
        // subscription is in place.
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val profile = Robolectric.buildActivity(MyProfileActivity::class.java).setup().get()
        val account = ProfileScreens.page(profile, DeedoAccountView::class.java)
        val premium = account.findViewById<View>(R.id.llPremiumSubscription)
        // The premium block is the wait condition because it only shows once the account data has
        // been applied after setup.
        TestGraph.settleUntil { premium.visibility == View.VISIBLE }
        assertEquals("Test Listener", account.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("test@deedo.io", account.findViewById<TextView>(R.id.tvEmail).text.toString())
        assertEquals(View.GONE, account.findViewById<View>(R.id.llFreeSubscription).visibility)

        // Earlier starts are dropped, so the next started intent can only come from the manage
        // click.
        ProfileScreens.clearStarted()
        account.findViewById<View>(R.id.manageButton).performClick()
        val manage = ProfileScreens.next()!!
        assertEquals(DeedoWebViewActivity::class.java.name, manage.component!!.className)
        val page = Robolectric.buildActivity(DeedoWebViewActivity::class.java, manage).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        // The page loads its address after setup, so the test waits until any URL has been loaded.
        TestGraph.settleUntil { web.lastLoadedUrl != null }
        // The loaded URL must equal the English string resource exactly.
        assertEquals(page.getString(R.string.deedo_manage_subscription_url_en), web.lastLoadedUrl)
    }
}
