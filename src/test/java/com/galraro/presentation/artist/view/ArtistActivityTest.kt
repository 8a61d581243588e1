/*
 * Opens the artist page for artist 11 through TestGraph.route. It checks the artist's name and the
 * top tracks, albums and similar artists lists, then the follower count before and after the star,
 * and finally the mark on a playing top track. Each list loads on its own, so the tests wait on
 * item counts or texts before asserting. The third test calls the Playing helpers, subscriber and
 * then service, before the page opens, and asks Playing whether the tapped track plays.
 */
package com.galraro.presentation.artist.view

import android.view.View
import android.widget.TextView
import com.galraro.common.util.getMyMusicTabName
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import com.galraro.data.track.model.Track
import com.galraro.presentation.productlist.view.ProductListShelfAdapter
import com.galraro.service.music.Playing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ui.track.adapter.TrackAdapter

/** F1: an artist opened by its link shows name, top tracks, albums and similar artists, and marks the playing track. */
@RunWith(RobolectricTestRunner::class)
class ArtistActivityTest {

    @Test
    fun anArtistLinkShowsTheArtistsPage() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = TestGraph.route("/artists/11")
        // The route for an /artists/ path must already pick ArtistActivity, which is checked
        // before the screen is built.
        assertEquals(ArtistActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ArtistActivity::class.java, intent).setup().get()
        val top = activity.findViewById<RecyclerView>(R.id.rvTopTracks)
        val albums = activity.findViewById<RecyclerView>(R.id.rvAlbums)
        val similar = activity.findViewById<RecyclerView>(R.id.rvSimilarArtists)
        // All three lists have to be filled before any of them is read.
        TestGraph.settleUntil { top.adapter!!.itemCount > 0 && albums.adapter!!.itemCount > 0 && similar.adapter!!.itemCount > 0 }
        assertEquals("Kemi Sunday", activity.findViewById<TextView>(R.id.textViewArtistName).text.toString())
        assertTrue(TestGraph.texts(top).toString(), "Sunrise on Third Mainland" in TestGraph.texts(top))
        assertTrue(TestGraph.texts(albums).toString(), TestGraph.texts(albums).containsAll(listOf("Lagos Sunrise", "Night Market")))
        assertTrue(TestGraph.texts(similar).toString(), "DJ Ouaga Nights" in TestGraph.texts(similar))
    }

    @Test
    fun theStarFollowsTheArtist() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // followers builds a new page on each call, so the second count is loaded after the follow
        // instead of being read from the old view.
        fun followers(): TextView {
            val activity = Robolectric.buildActivity(ArtistActivity::class.java, TestGraph.route("/artists/11")).setup().get()
            val count = activity.findViewById<TextView>(R.id.tvFollowerCount)
            TestGraph.settleUntil { count.text.isNotEmpty() }
            return count
        }
        val count = followers()
        // Before the follow the count is pages_followers_count formatted with 120. The star must
        // raise it by one, to 121.
        assertEquals(app.getString(R.string.pages_followers_count, 120), count.text.toString())

        (count.context as ArtistActivity).findViewById<View>(R.id.ivStar).performClick()
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.starred_product_added_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.pages_followers_count, 121), followers().text.toString())
    }

    @Test
    fun aTrackStartedOnAPageWithVideosIsMarkedInTheTopSongs() {
        TestGraph.start()
        Playing.subscriber()
        Playing.service()
        val activity = Robolectric.buildActivity(ArtistActivity::class.java, TestGraph.route("/artists/11")).setup().get()
        val top = activity.findViewById<RecyclerView>(R.id.rvTopTracks)
        val more = activity.findViewById<RecyclerView>(R.id.rvMoreTracks)
        // The wait runs until the more-tracks list has a ProductListShelfAdapter with items, the
        // layout expected for a page with videos.
        TestGraph.settleUntil { top.adapter!!.itemCount > 0 && more.adapter is ProductListShelfAdapter && more.adapter!!.itemCount > 0 }
        assertTrue(more.adapter is ProductListShelfAdapter)

        // The first top track is read from the adapter before the tap, so its id is known for the
        // playback check.
        val track = (top.adapter as TrackAdapter).getItems()[0] as Track
        TestGraph.tap(top, 0)
        // marked reads ivCurrentTrack in the row at position 0; the row holder must be bound, or
        // the !! throws.
        fun marked() = top.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivCurrentTrack).visibility == View.VISIBLE
        // Playback, row texts and the mark are needed together, since they arrive separately.
        TestGraph.settleUntil { Playing.isPlaying(track.id) && TestGraph.texts(top).isNotEmpty() && marked() }
        // Starting the track must leave the artist page open.
        assertFalse(activity.isFinishing)
        assertTrue(Playing.isPlaying(track.id))
        assertTrue(marked())
    }
}
