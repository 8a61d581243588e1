package com.galraro.service.music

import ad.dialog.AdDialog
import ad.dialog.StakkarDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.galraro.presentation.station.view.StationActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * H1: the music service plays a playlist's queue from its stream locations, skips to the next
 * track and logs the play. H10: a free listener's station plays its ads in their dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerServiceImplTest {

    @Test
    fun playsAQueueAndSkipsToTheNextTrack() {
        TestGraph.start()
        Playing.subscriber()
        val service = Playing.service()
        val tracks = Playing.play(service, 501)
        assertTrue(BackendServer.streamRequests().any { it["TrackId"].asInt == tracks[0].id })

        service.skipToNext()
        TestGraph.settleUntil { Playing.isPlaying(tracks[1].id) }
        assertTrue(Playing.isPlaying(tracks[1].id))
        assertTrue(BackendServer.streamRequests().any { it["TrackId"].asInt == tracks[1].id })
        assertEquals(1, service.getCurrentIndex())
        TestGraph.settleUntil { BackendServer.plays().any { it["TrackId"]?.asInt == tracks[0].id } }
        assertTrue(BackendServer.plays().any { it["TrackId"]?.asInt == tracks[0].id })
    }

    /**
     * The station page loads an interstitial; the audio ad that comes between tracks plays in its
     * dialog (the player view opens it) and the station goes on after it; the station's sponsored
     * spot opens its own dialog, which the listener closes.
     */
    @Test
    fun aFreeListenersStationPlaysItsAdsInTheirDialogsAndGoesOn() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val service = Playing.service()
        val intent = Intent(app, StationActivity::class.java).putExtra("station_id", 601)
        val page = Robolectric.buildActivity(StationActivity::class.java, intent).setup().get()
        val interstitial = app.applicationComponent.getAdsClient()
        assertEquals("deedo-interstitial-free", interstitial.adUnitId)
        assertTrue(interstitial.requestCount > 0)

        TestGraph.settleUntil { "Afro Hits" in TestGraph.texts(page.window.decorView) }
        page.findViewById<View>(R.id.buttonPlayStation).performClick()
        listen(service) { title() == "Deedo Premium: music without ads" && ShadowDialog.getLatestDialog() is AdDialog }
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        val next = ad.findViewById<TextView>(R.id.tvNextSongTitle).text.toString()
        listen(service) { !ad.isShowing && title() == next }
        assertTrue(!ad.isShowing)
        assertEquals(next, title())

        listen(service) { ShadowDialog.getLatestDialog() is StakkarDialog }
        val spot = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Deedo Studio"), TestGraph.texts(spot.window!!.decorView))
        spot.findViewById<View>(R.id.buttonClose).performClick()
        listen(service) { !spot.isShowing && title() != "Stakkar" }
        assertTrue(!spot.isShowing)
        assertTrue(title() != "Stakkar")
    }

    private fun title() = Playing.session().metadata?.description?.title?.toString()

    /** Lets the station play on (app time in half seconds, the service's intents delivered) until [done]. */
    private fun listen(service: MusicPlayerServiceImpl, done: () -> Boolean) {
        for (i in 0 until 400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(25)
            Playing.deliver(service)
        }
    }
}
