/*
 * Opens the live channel screen for one channel id and checks the channel name and the today list.
 * It then taps the first row and checks that the started intent targets the video player, flagged
 * as live.
 */
package com.galraro.presentation.live.view

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F8: a live channel opened by its link shows today's show, and tapping it opens the live video player. */
@RunWith(RobolectricTestRunner::class)
class LiveChannelActivityTest {

    @Test
    fun aLiveChannelShowsTodaysShowAndPlaysIt() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, LiveChannelActivity::class.java).putExtra("live_channel_id", "lc-deedo-live")
        val activity = Robolectric.buildActivity(LiveChannelActivity::class.java, intent).setup().get()
        val today = activity.findViewById<RecyclerView>(R.id.rvTodayShows)
        // The show title is waited for among the list's texts before both assertions read the
        // screen; the second assertion prints those texts if it fails.
        TestGraph.settleUntil { "Morning Session" in TestGraph.texts(today) }
        assertEquals("Deedo Live", activity.findViewById<TextView>(R.id.tvLiveChannelName).text.toString())
        assertTrue(TestGraph.texts(today).toString(), "Morning Session" in TestGraph.texts(today))

        TestGraph.tap(today, 0)
        val player = TestGraph.nextStarted()!!
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        // The flag defaults to false here, so only an intent that sets it passes.
        assertTrue(player.getBooleanExtra("is_live_video", false))
    }
}
