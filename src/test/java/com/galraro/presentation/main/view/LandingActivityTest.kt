package com.galraro.presentation.main.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D1: the landing screen shows the unread inbox messages on its badge and hands the queue saved when playback paused back to a new player. */
@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {

    @Test
    fun inboxBadgeAndTheSavedQueue() {
        val app = TestGraph.start()
        Playing.subscriber()
        val earlier = Playing.service()
        // Two songs are played for a moment each (so the app keeps them), then the user pauses.
        val tracks = Playing.tracks(501).take(2)
        earlier.playTracks(tracks, null, 0, false, false, false)
        assertTrue(Playing.untilStarted(tracks[0]))
        earlier.skipToNext()
        assertTrue(Playing.untilStarted(tracks[1]))
        earlier.onStartCommand(Intent(app, MusicPlayerServiceImpl::class.java).setAction("action_pause"), 0, 1)
        val store = app.applicationComponent.getLocalDataStore()
        TestGraph.settleUntil { runCatching { store.getTrackQueue().blockingGet().lastPlayedTrackProductIndex == 1 }.getOrDefault(false) }

        val player = Playing.service()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val badge = landing.findViewById<TextView>(R.id.tvMessageCount)
        TestGraph.settleUntil { badge.visibility == View.VISIBLE && player.getQueueInfo() != null }
        assertEquals("1", badge.text.toString())
        val queue = player.getQueueInfo()!!
        assertEquals(tracks.map { it.id }, queue.queueInDisplayOrder.map { it.id })
        assertEquals(1, queue.indexInDisplayOrder)
    }
}
