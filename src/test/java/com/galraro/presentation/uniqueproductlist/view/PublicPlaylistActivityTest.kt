/*
 * Opens the public-playlist list for the logged-in demo user and checks which titles appear and
 * which stay out. It then taps the first row and checks that the next started screen is the
 * playlist page carrying a playlist extra.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.playlist.view.PlaylistActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E7: the public playlists of the DJ-tagged verified users are listed (no editors' ones), and one opens the playlist page. */
@RunWith(RobolectricTestRunner::class)
class PublicPlaylistActivityTest {

    @Test
    fun publicPlaylistsAreListedAndOpen() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(PublicPlaylistActivity::class.java, Intent(app, PublicPlaylistActivity::class.java)).setup().get()
        val playlists = activity.findViewById<RecyclerView>(R.id.rvPlaylists)
        // The list fills after the screen starts; the text checks run only once the adapter
        // reports rows.
        TestGraph.settleUntil { playlists.adapter!!.itemCount > 0 }
        val shown = TestGraph.texts(playlists)
        assertTrue(shown.toString(), "Kofi's Friday Set" in shown && "Sahel Sessions" in shown)
        // Both titles must be absent, so one assert covers the two exclusions.
        assertFalse(shown.toString(), "Afro Morning" in shown || "Demo favourites" in shown)

        TestGraph.tap(playlists, 0)
        val next = TestGraph.nextScreen(activity)
        assertEquals(PlaylistActivity::class.java.name, next.component!!.className)
        assertTrue(next.hasExtra("playlist"))
    }
}
