/*
 * Drives the player at the foot of the playlist screen. A tap on the first track row starts
 * playlist 501. The test then works through the collapsed bar and the expanded player. For each
 * control it checks the action delivered to the music service and the state the media session ends
 * in. Each deliver call is compared with exactly the action its tap sent, so earlier actions must
 * not show up again.
 */
package com.galraro.presentation.player.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * H2: the player at the foot of a screen follows the media session (the host's session relay
 * hands it what the service sets): the bar shows what plays, and the expanded player pauses,
 * shows the lyrics, stars the track, seeks, skips and sets the sleep timer.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {

    @Test
    fun thePlayerShowsWhatPlaysAndItsControlsDriveThePlayback() {
        val app = TestGraph.start()
        Playing.subscriber()
        val service = Playing.service()
        val tracks = Playing.tracks(501)
        val intent = Intent(app, PlaylistActivity::class.java).putExtra("playlist_id", 501)
        val page = Robolectric.buildActivity(PlaylistActivity::class.java, intent).setup().get()
        // Waits until the first track's name is on the page before tapping its row.
        TestGraph.settleUntil { tracks[0].name in TestGraph.texts(page.window.decorView) }
        TestGraph.tap(page.findViewById<RecyclerView>(R.id.rvTracks), 0)
        TestGraph.settleUntil { Playing.isPlaying(tracks[0].id) }
        val player = playerView(page.window.decorView)!!
        val bar = player.findViewById<View>(R.id.collapsedPlayer)
        // The bar must show the track name and then the artist, in that order and with nothing
        // else.
        TestGraph.settleUntil { TestGraph.texts(bar) == listOf(tracks[0].name, "Kemi Sunday") }
        assertEquals(listOf(tracks[0].name, "Kemi Sunday"), TestGraph.texts(bar))

        bar.performClick()
        val expanded = player.findViewById<View>(R.id.expandedPlayerContainer)
        expanded.findViewById<View>(R.id.btPause).performClick()
        // Null entries are dropped before the comparison, so only the named action counts.
        assertEquals(listOf("action_pause"), Playing.deliver(service).filterNotNull())
        TestGraph.settleUntil { Playing.session().playbackState.state == PlaybackStateCompat.STATE_PAUSED }
        // Pausing must leave the player expanded.
        assertTrue(player.isExpanded())
        assertTrue(TestGraph.texts(expanded).containsAll(listOf("Afro Morning", tracks[0].name, "Kemi Sunday")))

        expanded.findViewById<View>(R.id.btLyrics).performClick()
        TestGraph.settleUntil { "Horns across the lagoon" in TestGraph.texts(expanded) }
        assertTrue(TestGraph.texts(expanded).containsAll(listOf("The bridge is waking up", "Horns across the lagoon")))

        val star = expanded.findViewById<ImageView>(R.id.playerFavourite)
        assertEquals(View.VISIBLE, star.visibility)
        star.performClick()
        val favourited = { app.applicationComponent.getTrackRepository().isFavourited(tracks[0].id).blockingGet() }
        TestGraph.settleUntil { favourited() }
        assertTrue(favourited())
        // Once the repository reports the track as favourited, the star must show the ticked
        // drawable.
        assertEquals(R.drawable.ic_star_ticked, shadowOf(star.drawable).createdFromResId)

        val seekBar = expanded.findViewById<SeekBar>(R.id.playerSeekBar)
        val seeking = shadowOf(seekBar).onSeekBarChangeListener
        // Drives the listener by hand as a drag would: start, set 2000, then stop. Exactly one
        // action_seek is expected after the stop.
        seeking.onStartTrackingTouch(seekBar)
        seekBar.progress = 2000
        seeking.onStopTrackingTouch(seekBar)
        assertEquals(listOf("action_seek"), Playing.deliver(service).filterNotNull())
        TestGraph.settleUntil { Playing.session().playbackState.position == 2000L }
        assertEquals(2000L, Playing.session().playbackState.position)
        // The session position is in milliseconds, so 2000 is 2 seconds and shows as 0:02.
        assertEquals("0:02", expanded.findViewById<TextView>(R.id.tvElapsed).text.toString())

        expanded.findViewById<View>(R.id.btSkipNext).performClick()
        assertEquals(listOf("action_next"), Playing.deliver(service).filterNotNull())
        // Skipping must move the service index to at least 1, and the expanded player must show
        // the session's new title.
        TestGraph.settleUntil { service.getCurrentIndex() >= 1 && title() in TestGraph.texts(expanded) }
        assertTrue(service.getCurrentIndex() >= 1)
        assertTrue(TestGraph.texts(expanded).toString(), title() in TestGraph.texts(expanded))

        expanded.findViewById<View>(R.id.btSleepTimer).performClick()
        val timer = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(listOf("Off", "15 minutes", "30 minutes", "45 minutes", "1 hour"), shadowOf(timer).items.map { it.toString() })
        // Item 1 is "15 minutes".
        shadowOf(timer).clickOnItem(1)
        // Running the main looper for 14 minutes must not pause playback. One more minute reaches
        // 15, and then action_pause must be delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertTrue("action_pause" !in Playing.deliver(service))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue("action_pause" in Playing.deliver(service))
    }

    /**
     * Returns the current session title, or null when the session has no metadata.
     */
    private fun title() = Playing.session().metadata?.description?.title?.toString()

    /**
     * Searches the view tree depth-first for the first PlayerView. The sequence stops at the first
     * match, and null means the tree has none.
     */
    private fun playerView(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { playerView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
