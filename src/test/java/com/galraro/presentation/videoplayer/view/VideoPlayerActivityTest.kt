package com.galraro.presentation.videoplayer.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.galraro.presentation.live.view.LiveChannelActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * H5: a video opened by its link (the deep-link router's intent) streams and plays in the video
 * player; a show tapped on its live channel's page plays live and its play is logged. Each test
 * closes the player at its end: its position poller, a thread of its own, would run on in later tests.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @Test
    fun aVideoOpenedByItsIdStreamsAndShowsItsTitle() {
        val screen = openVideo4901()
        val activity = screen.get()
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals("Sunrise on Third Mainland (Official Video)", activity.findViewById<TextView>(R.id.playerTitle).text.toString())
        assertEquals(4901, BackendServer.streamRequests().last()["TrackId"].asInt)
        screen.pause().stop().destroy()
    }

    /** The demo user opens video 4901 by its id; returns once its player is ready. */
    private fun openVideo4901(): ActivityController<VideoPlayerActivity> {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra("video_id_key", 4901)
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        val player = screen.get().findViewById<PlayerView>(R.id.playerView).player!!
        TestGraph.settleUntil { player.playbackState == Player.STATE_READY }
        return screen
    }

    /** A tap on a playing video slides its bottom bar (play/pause, seek, skip) in, and it stays until the auto-hide. */
    @Test
    fun aTapOnAPlayingVideoKeepsItsBottomBarShown() {
        val screen = openVideo4901()
        val activity = screen.get()

        activity.findViewById<View>(R.id.flPlayerControls).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the 500 ms slide is over, the 3 s auto-hide not yet
        assertEquals("bottom bar visibility", View.VISIBLE, activity.findViewById<View>(R.id.bottomControl).visibility)
        assertTrue(activity.findViewById<View>(R.id.bottomControl).isShown)
        screen.pause().stop().destroy()
    }

    @Test
    fun aLiveShowTappedOnItsChannelPlaysLiveAndIsLogged() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, LiveChannelActivity::class.java).putExtra("live_channel_id", "lc-deedo-live")
        val channel = Robolectric.buildActivity(LiveChannelActivity::class.java, intent).setup().get()
        val today = channel.findViewById<RecyclerView>(R.id.rvTodayShows)
        TestGraph.settleUntil { "Morning Session" in TestGraph.texts(today) }
        TestGraph.tap(today, 0)
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, TestGraph.nextStarted()).setup()
        val activity = screen.get()
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        TestGraph.settleUntil { player.playbackState == Player.STATE_READY && BackendServer.livePlays().isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(Player.STATE_READY, player.playbackState)
        val start = BackendServer.livePlays().single()
        assertEquals(listOf("ls-morning-session", "lc-deedo-live", "Start"), listOf("Id", "SourceId", "LogPlayType").map { start[it].asString })

        activity.findViewById<View>(R.id.flPlayerControls).performClick()
        TestGraph.settleUntil { "Morning Session" in TestGraph.texts(activity.window.decorView) }
        assertTrue(TestGraph.texts(activity.window.decorView).toString(), TestGraph.texts(activity.window.decorView).containsAll(listOf("Morning Session", "Deedo Live")))
        screen.pause().stop().destroy()
    }
}
