package com.galraro.presentation.productlist.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** E3: an artist's "see all albums" list shows the albums under its title, and an album opens its page. */
@RunWith(RobolectricTestRunner::class)
class ProductListActivityTest {

    @Test
    fun anArtistsAlbumListShowsTheAlbumsAndOpensOne() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(ProductListActivity::class.java, TestGraph.route("/artists/11/albums")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
        TestGraph.settleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(activity.getString(R.string.albums_title), activity.title.toString())
        val shown = TestGraph.texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Lagos Sunrise", "Night Market")) && "Kora Circuit" !in shown)

        TestGraph.tap(list, 0)
        assertEquals(AlbumActivity::class.java.name, TestGraph.nextScreen(activity).component!!.className)
    }

    /** Each list shows what its name says: the user's own (none yet), trending, newest, similar. */
    @Test
    fun eachListShowsItsOwnProducts() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        fun shown(path: String): List<String>? {
            val activity = Robolectric.buildActivity(ProductListActivity::class.java, TestGraph.route(path)).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.recyclerViewProducts)
            val empty = activity.findViewById<View>(R.id.emptyView)
            TestGraph.settleUntil { empty.visibility == View.VISIBLE || list.adapter!!.itemCount > 0 }
            return if (empty.visibility == View.VISIBLE) null else TestGraph.texts(list)
        }
        assertNull(shown("/mymusic/albums"))
        assertNull(shown("/mymusic/artists"))
        val albums = shown("/albums/popular")!!
        assertTrue(albums.toString(), albums.containsAll(listOf("Lagos Sunrise", "Collabs Vol. 1", "Brass of the Sahel")))
        val artists = shown("/artists/popular")!!
        assertEquals(artists.toString(), "Kemi Sunday", artists.first())
        val playlists = shown("/playlists/popular")!!
        assertTrue(playlists.toString(), "Afro Morning" in playlists && "Demo favourites" !in playlists)
        assertEquals("Collabs Vol. 1", shown("/albums/new")!!.first())
        val similar = shown("/artists/11/similar")!!
        assertTrue(similar.toString(), similar.first() == "DJ Ouaga Nights" && "Kemi Sunday" !in similar)
    }
}
