/*
 * Holds two independent tests on the landing activity, each starting from TestGraph.start with
 * services bound and a different user logged in. One reads the home tab's page list and opens its
 * first entry; the other taps My downloads and expects the upgrade dialog instead of a new screen.
 * Pages are fetched through ProfileScreens.page. ProfileScreens.clearStarted is called before each
 * tap so that ProfileScreens.next reflects only that tap.
 */
package com.galraro.presentation.main.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.myprofile.view.ProfileScreens
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * D2: the home tab's carousel shows the home pages for the user's country, and a tapped page opens
 * its product. D3: My downloads in the My Music tab is behind the upgrade gate for a user without
 * a subscription.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {

    @Test
    fun carouselShowsThePagesAndOpensOne() {
        TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val home = ProfileScreens.page(activity, HomeView::class.java)
        val pages = home.findViewById<RecyclerView>(R.id.pagesList)
        TestGraph.settleUntil { pages.childCount > 0 }
        // Only a lower bound of five entries is checked.
        assertTrue(pages.adapter!!.itemCount >= 5)

        ProfileScreens.clearStarted()
        TestGraph.quiet(pages)
        pages.getChildAt(0).performClick()
        val next = ProfileScreens.next()!!
        assertEquals(StationActivity::class.java.name, next.component!!.className)
        // The first page is the one for station 601; -1 as the default fails the check when the
        // extra is missing.
        assertEquals(601, next.getIntExtra("station_id", -1))
    }

    @Test
    fun myDownloadsMeetsTheUpgradeGateWithoutASubscription() {
        TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val myMusic = ProfileScreens.page(activity, MyMusicView::class.java)
        ProfileScreens.clearStarted()
        myMusic.findViewById<View>(R.id.myDownloadsItem).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is UpgradePremiumDialog }
        assertTrue(ShadowDialog.getLatestDialog() is UpgradePremiumDialog)
        // Null here means the gated tap started no screen at all.
        assertNull(ProfileScreens.next())
    }
}
