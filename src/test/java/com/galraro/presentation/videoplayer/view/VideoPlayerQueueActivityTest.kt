/*
 * Plays playlist 504's videos in the video player and opens the queue screen from the queue
 * button. It taps the third row and hands the queue's result back to the player by hand. It then
 * checks that the player asked for the tapped video's stream. The queue screen is built from the
 * very intent the player started for a result, so request and returned intent pair up.
 */
package com.galraro.presentation.videoplayer.view

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.galraro.service.music.Playing
import com.google.gson.Gson
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * H6: the video player's queue button opens the queue of its videos; a tapped video plays back in
 * the player, which the test then closes (its position poller would run on in later tests).
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerQueueActivityTest {

    @Test
    fun aVideoTappedInTheQueuePlaysInThePlayer() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val videos = Playing.tracks(504)
        // The tracks travel as a JSON string, and start_index 0 selects the first one.
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra("tracks_string", Gson().toJson(videos)).putExtra("start_index", 0)
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        val player = screen.get()
        // The test expects a stream request for 4901 once the first video starts.
        TestGraph.settleUntil { BackendServer.streamRequests().any { it["TrackId"].asInt == 4901 } }

        player.findViewById<ImageView>(R.id.queueButton).performClick()
        val request = shadowOf(player).nextStartedActivityForResult
        val queue = Robolectric.buildActivity(VideoPlayerQueueActivity::class.java, request.intent).setup().get()
        val list = queue.findViewById<RecyclerView>(R.id.rvTracks)
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Maquis Anthem (Live at the Plateau)", row.findViewById<TextView>(R.id.tvQueueTrackTitle).text.toString())

        row.performClick()
        // Lets any work the tap posted on the main looper run before the queue screen is finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        queue.finish()
        assertEquals(4903, shadowOf(queue).resultIntent.getIntExtra("new_track_id", -1))
        // The result is delivered under the same request intent so the player can match it to its
        // request.
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(queue).resultIntent)
        TestGraph.settleUntil { BackendServer.streamRequests().last()["TrackId"].asInt == 4903 }
        assertEquals(4903, BackendServer.streamRequests().last()["TrackId"].asInt)
        screen.pause().stop().destroy()
    }
}
