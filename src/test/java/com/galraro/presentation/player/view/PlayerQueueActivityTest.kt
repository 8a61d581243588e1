/*
 * Tests the queue screen. Playlist 501 is set playing on the music service for a subscriber. The
 * screen must list every queued track, and its row 2 must show the third track's name. Tapping
 * that row must send action_play and make that track the one playing.
 */
package com.galraro.presentation.player.view

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H3: the queue screen lists the playing queue, and a tap on a row plays that track. */
@RunWith(RobolectricTestRunner::class)
class PlayerQueueActivityTest {

    @Test
    fun listsTheQueueAndPlaysATappedRow() {
        TestGraph.start()
        Playing.subscriber()
        val service = Playing.service()
        val tracks = Playing.play(service, 501)
        // Hands the service whatever play queued before the queue screen opens.
        Playing.deliver(service)

        val activity = Robolectric.buildActivity(PlayerQueueActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { list.adapter?.itemCount == tracks.size }
        assertEquals(tracks.size, list.adapter!!.itemCount)
        // Measures the list and lays it out on a 1080 by 1920 area so its rows get view holders.
        // Without a layout, findViewHolderForAdapterPosition(2) can return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(tracks[2].name, row.findViewById<TextView>(R.id.tvQueueTrackTitle).text.toString())

        row.performClick()
        // Only the last action delivered after the tap is checked.
        assertEquals("action_play", Playing.deliver(service).last())
        TestGraph.settleUntil { Playing.isPlaying(tracks[2].id) }
        assertTrue(Playing.isPlaying(tracks[2].id))
    }
}
