/*
 * Opens TagActivity with the intent TestGraph builds for the afrobeat tag route, after starting
 * the graph and logging in. It waits until all three lists hold items, checks each list for one
 * known name through TestGraph.texts, then taps the first artist and reads the next started
 * screen.
 */
package com.galraro.presentation.tag.view

import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.artist.view.ArtistActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E8: a tag link opens the tag page with its tagged stations, artists and albums; an artist opens its page. */
@RunWith(RobolectricTestRunner::class)
class TagActivityTest {

    @Test
    fun aTagLinkShowsWhatIsTaggedAndOpensIt() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(TagActivity::class.java, TestGraph.route("/tags/afrobeat")).setup().get()
        val stations = activity.findViewById<RecyclerView>(R.id.rvStations)
        val artists = activity.findViewById<RecyclerView>(R.id.rvArtists)
        val albums = activity.findViewById<RecyclerView>(R.id.rvAlbums)
        // Because of &&, the wait ends only when every list is filled; each adapter must already
        // be set, since !! throws on a null one.
        TestGraph.settleUntil { stations.adapter!!.itemCount > 0 && artists.adapter!!.itemCount > 0 && albums.adapter!!.itemCount > 0 }
        // Each assertion's message is the list's texts, so a failure shows what the list actually
        // held.
        assertTrue(TestGraph.texts(stations).toString(), "Afro Hits" in TestGraph.texts(stations))
        assertTrue(TestGraph.texts(artists).toString(), "Kemi Sunday" in TestGraph.texts(artists))
        assertTrue(TestGraph.texts(albums).toString(), "Lagos Sunrise" in TestGraph.texts(albums))

        // Only row 0 is tapped, so the check holds only if that first artist row opens an
        // ArtistActivity.
        TestGraph.tap(artists, 0)
        assertEquals(ArtistActivity::class.java.name, TestGraph.nextScreen(activity).component!!.className)
    }
}
