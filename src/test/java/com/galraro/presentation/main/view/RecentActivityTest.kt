/*
 * Plays the first track returned by Playing.play for 501 as a subscriber and waits until it is
 * logged as started. It then opens the recent screen on tab 1 and finds the track's name anywhere
 * in its window. Next it switches to list mode, deletes that track's row and reopens the screen
 * from the same intent to show the removal lasted. The two local helpers walk the view tree: pages
 * collects RecentProductViews, and row finds the list row showing the track.
 */
package com.galraro.presentation.main.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D4: a track that has played for a moment is logged as started and is listed under the recently played songs, until its row is deleted. */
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

        // In list mode, deleting the row removes the track from the history, so the list opened
        // again lacks it.
        shadowOf(recent).clickMenuItem(R.id.action_change_list)
        TestGraph.quiet(recent.window.decorView)
        // A RecentProductView is taken whole without searching inside it; any other ViewGroup is
        // searched child by child, and leaf views add nothing.
        fun pages(v: View): List<View> = if (v is RecentProductView) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { pages(g.getChildAt(it)) } } ?: emptyList()
        // Returns the first view, in depth-first order, whose parent is a RecyclerView and whose
        // texts include the track name, which is the row holding the delete button.
        fun row(v: View): View? = if (v.parent is RecyclerView && tracks[0].name in TestGraph.texts(v)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        pages(recent.window.decorView).firstNotNullOf { row(it) }.findViewById<View>(R.id.ivDelete).performClick()
        TestGraph.settleUntil { pages(recent.window.decorView).none { tracks[0].name in TestGraph.texts(it) } }
        val again = Robolectric.buildActivity(RecentActivity::class.java, intent).setup().get()
        TestGraph.quiet(again.window.decorView)
        assertFalse(pages(again.window.decorView).any { tracks[0].name in TestGraph.texts(it) })
    }
}
