/*
 * Follows an album link through two screens. The splash is built with the ACTION_VIEW intent, and
 * the intent it starts is checked and then used to build the landing screen. The intent that
 * screen starts must target the album, with the id taken from the link's path.
 */
package com.galraro.presentation.initialisation.view

import android.content.Intent
import android.net.Uri
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A2: a link opened from outside goes through the splash to the landing screen, whose router opens the linked album. */
@RunWith(RobolectricTestRunner::class)
class SplashDeepLinkTest {

    @Test
    fun anAlbumLinkOpensTheAlbumAfterTheStart() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4)
        TestGraph.logIn("test@deedo.io", "test-pass-2") // a subscriber (the brand requires one)
        val link = Uri.parse("deedomusic://albums/301")
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, SplashActivity::class.java)).setup()
        val landing = TestGraph.nextStarted()!!
        assertEquals(LandingActivity::class.java.name, landing.component!!.className)
        assertEquals(link, landing.data)

        // The landing screen is built from the exact intent the splash started, so its data still
        // carries the link.
        Robolectric.buildActivity(LandingActivity::class.java, landing).setup()
        val album = TestGraph.nextStarted()!!
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals(301, album.getIntExtra("album_id", 0))
    }
}
