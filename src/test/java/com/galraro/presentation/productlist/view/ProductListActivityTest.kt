/*
 * Checks the generic product-list screen across the lists it serves, each opened either by a
 * routed link or by the extras the artist page sends. Every test waits until the list has rows or
 * the empty view shows, then compares visible texts with titles that must and must not appear. The
 * last test deletes the user's own playlist from a row's options sheet and checks that the row
 * goes away without opening any page.
 */
package com.galraro.presentation.productlist.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.SheetSteps
import com.galraro.data.productlist.model.ProductListType
import com.galraro.presentation.album.view.AlbumActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** E3: an artist's "see all albums" list shows the albums under its title, and an album opens its page. */
@RunWith(RobolectricTestRunner::class)
class ProductListActivityTest {

    @Test
    fun anArtistsAlbumListShowsTheAlbumsAndOpensOne() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // The route names artist 11's albums, and the screen title is set from the albums_title
        // string.
        val activity = Robolectric.buildActivity(ProductListActivity::class.java, TestGraph.route("/artists/11/albums")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
        TestGraph.settleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(activity.getString(R.string.albums_title), activity.title.toString())
        val shown = TestGraph.texts(list)
        // The excluded title guards against the list holding albums that are not this artist's.
        assertTrue(shown.toString(), shown.containsAll(listOf("Lagos Sunrise", "Night Market")) && "Kora Circuit" !in shown)

        TestGraph.tap(list, 0)
        // Tapping the first row must start AlbumActivity; nextScreen returns the intent the tap
        // started.
        assertEquals(AlbumActivity::class.java.name, TestGraph.nextScreen(activity).component!!.className)
    }

    /** Each list shows what its name says: the user's own (none yet), trending, newest, similar. */
    @Test
    fun eachListShowsItsOwnProducts() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // Returns null when the empty view shows and the visible texts otherwise, so assertNull
        // stands for an empty list and !! for one that has rows.
        fun shown(path: String): List<String>? {
            val activity = Robolectric.buildActivity(ProductListActivity::class.java, TestGraph.route(path)).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
            val empty = activity.findViewById<View>(R.id.emptyView)
            // Either outcome ends the wait, because the user's own lists are expected to be empty
            // and the others to have rows.
            TestGraph.settleUntil { empty.visibility == View.VISIBLE || list.adapter!!.itemCount > 0 }
            return if (empty.visibility == View.VISIBLE) null else TestGraph.texts(list)
        }
        assertNull(shown("/mymusic/albums"))
        assertNull(shown("/mymusic/artists"))
        val albums = shown("/albums/popular")!!
        assertTrue(albums.toString(), albums.containsAll(listOf("Lagos Sunrise", "Collabs Vol. 1", "Brass of the Sahel")))
        val artists = shown("/artists/popular")!!
        // The first artist shown is the top of the popular list; for the newest albums, the check
        // below likewise reads only the first entry.
        assertEquals(artists.toString(), "Kemi Sunday", artists.first())
        val playlists = shown("/playlists/popular")!!
        assertTrue(playlists.toString(), "Afro Morning" in playlists && "Demo favourites" !in playlists)
        assertEquals("Collabs Vol. 1", shown("/albums/new")!!.first())
        val similar = shown("/artists/11/similar")!!
        // The similar-artists list must lead with one artist and leave out artist 11 itself.
        assertTrue(similar.toString(), similar.first() == "DJ Ouaga Nights" && "Kemi Sunday" !in similar)
    }

    /** An artist's "see all stations" list, opened as the artist page opens it, shows the artist's own stations. */
    @Test
    fun anArtistsStationListShowsTheArtistsStations() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // The list type is passed as the enum's name, and the title and artist id 11 ride along as
        // the artist page would send them.
        val intent = Intent(app, ProductListActivity::class.java).putExtra("product_list_type", ProductListType.ARTIST_STATION.name)
            .putExtra("activity_name", app.getString(R.string.pages_stations_title)).putExtra("product_list_id", 11)
        val activity = Robolectric.buildActivity(ProductListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
        val empty = activity.findViewById<View>(R.id.emptyView)
        // If the wait ends on the empty view, the containsAll below fails, so an empty station
        // list fails the test.
        TestGraph.settleUntil { empty.visibility == View.VISIBLE || list.adapter!!.itemCount > 0 }
        val shown = TestGraph.texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Kemi Sunday Radio", "Kemi Sunday & Friends")) && "Afro Hits" !in shown)
    }

    /** Deleting my own playlist from its options sheet in my playlists list takes its row away and opens no page. */
    @Test
    fun myPlaylistDeletedFromItsSheetLeavesTheList() {
        val app = TestGraph.start()
        SheetSteps.demoSubscriber()
        val activity = Robolectric.buildActivity(ProductListActivity::class.java, TestGraph.route("/mymusic/playlists")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
        TestGraph.settleUntil { "Demo favourites" in TestGraph.texts(list) }
        // The list is quieted before its first view holder is looked up, so the row at position 0
        // is bound.
        TestGraph.quiet(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnMore).performClick()
        SheetSteps.tapWhenShown(app.getString(R.string.bottom_sheet_delete_playlist_label))
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.bottom_sheet_playlist_deleted_message) }
        TestGraph.quiet(activity.window.decorView)
        // No started activity means the tap on the more button opened the sheet only, not the
        // playlist page.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(TestGraph.texts(list).toString(), "Demo favourites" !in TestGraph.texts(list))
    }
}
