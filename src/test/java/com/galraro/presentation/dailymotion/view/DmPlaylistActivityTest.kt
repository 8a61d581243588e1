/*
 * Takes the first playlist from the repository, opens DmPlaylistActivity with it as the
 * dm_playlist extra, and waits for its three videos. The play button must then start
 * DmPlayerActivity, which the test builds from that same started intent. The order of play is
 * shuffled, so the player's title is checked against the titles of all three videos.
 */
package com.galraro.presentation.dailymotion.view

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** H7: a Dailymotion playlist lists its videos, and its play button opens the Dailymotion player on one of them. */
@RunWith(RobolectricTestRunner::class)
class DmPlaylistActivityTest {

    @Test
    fun playlistListsItsVideosAndPlaysThem() {
        val app = TestGraph.start()
        // blockingGet waits for the repository, so the playlist is ready before the screen is
        // built; no login is done first.
        val playlist = app.applicationComponent.getDailymotionRepository().getPlaylists(1, 10).blockingGet().first()
        assertEquals("Studio sessions", playlist.name)
        val screen = Robolectric.buildActivity(DmPlaylistActivity::class.java, Intent(app, DmPlaylistActivity::class.java).putExtra("dm_playlist", playlist)).setup().get()
        val videos = screen.findViewById<RecyclerView>(R.id.rvVideos)
        // ?: 0 keeps the wait going while the adapter is not yet set.
        TestGraph.settleUntil { (videos.adapter?.itemCount ?: 0) >= 3 }
        assertEquals(3, videos.adapter!!.itemCount)

        screen.findViewById<Button>(R.id.buttonPlayDmPlaylist).performClick()
        // nextStarted must give an intent, or the !! fails the test here.
        val started = TestGraph.nextStarted()!!
        assertEquals(DmPlayerActivity::class.java.name, started.component!!.className)
        // The player is built from the started intent, so it receives the extras the play button
        // put there.
        val player = Robolectric.buildActivity(DmPlayerActivity::class.java, started).setup().get()
        val title = player.findViewById<TextView>(R.id.playerTitle)
        // The wait runs until the player has set a title.
        TestGraph.settleUntil { title.text.isNotEmpty() }
        // the play button plays the playlist shuffled
        assertTrue(title.text.toString() in listOf("Kemi Sunday: Danfo Blues (studio)", "Naya Lumière: Petit Matin (studio)", "DJ Ouaga Nights: studio mix"))
    }
}
