package com.galraro.presentation.videoplayer.view

import android.content.Intent
import android.widget.TextView
import backend.BackendServer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H5: a video opened by its link (the deep-link router's intent) streams and plays in the video player. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {

    @Test
    fun aVideoOpenedByItsIdStreamsAndShowsItsTitle() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra("video_id_key", 4901)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.playerView).player!!
        TestGraph.settleUntil { player.playbackState == Player.STATE_READY }
        assertEquals(Player.STATE_READY, player.playbackState)
        assertEquals("Sunrise on Third Mainland (Official Video)", activity.findViewById<TextView>(R.id.playerTitle).text.toString())
        assertEquals(4901, BackendServer.streamRequests().last()["TrackId"].asInt)
    }
}
