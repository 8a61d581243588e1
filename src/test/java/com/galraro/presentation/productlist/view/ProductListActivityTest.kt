package com.galraro.presentation.productlist.view

import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.album.view.AlbumActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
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
}
