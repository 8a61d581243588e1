package com.galraro.presentation.main.view

import android.content.Intent
import backend.BackendServer
import com.galraro.service.music.Playing
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D4: a track that has played for a moment is logged as started and is listed under the recently played songs. */
@RunWith(RobolectricTestRunner::class)
class RecentActivityTest {

    @Test
    fun aPlayedTrackIsListedUnderRecentSongs() {
        val app = TestGraph.start()
        Playing.subscriber()
        val tracks = Playing.play(Playing.service(), 501)
        assertTrue(BackendServer.plays().toString(), Playing.untilStarted(tracks[0]))

        val intent = Intent(app, RecentActivity::class.java).putExtra("selected_tab", 1)
        val recent = Robolectric.buildActivity(RecentActivity::class.java, intent).setup().get()
        TestGraph.settleUntil { tracks[0].name in TestGraph.texts(recent.window.decorView) }
        assertTrue(TestGraph.texts(recent.window.decorView).toString(), tracks[0].name in TestGraph.texts(recent.window.decorView))
    }
}
