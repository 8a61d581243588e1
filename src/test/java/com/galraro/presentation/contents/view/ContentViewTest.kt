/*
 * Checks navigation from the home content page. A tap on an album tile must start AlbumActivity,
 * and a tap on a shelf heading must start ProductListActivity with that shelf's list type. lists
 * walks the page's view tree to find the shelf that holds a given title. The tile's adapter
 * position is found from the bound view holders before TestGraph.tap.
 */
package com.galraro.presentation.contents.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.data.productlist.model.ProductListType
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E2: on a content page, a product on a shelf opens its page. */
@RunWith(RobolectricTestRunner::class)
class ContentViewTest {

    /**
     * Depth-first search that collects every RecyclerView under v. A RecyclerView is returned
     * without looking inside it, and a view that is not a ViewGroup gives an empty list.
     */
    private fun lists(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anAlbumOnAShelfOpensItsPage() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, TestGraph.route("/contents/home")).setup().get()
        val page = activity.findViewById<ViewGroup>(R.id.dynamicContentContainer)
        TestGraph.settleUntil { "Collabs Vol. 1" in TestGraph.texts(page) }
        // Picks the first shelf whose texts include the album title; first throws if no shelf
        // shows it.
        val shelf = lists(page).first { "Collabs Vol. 1" in TestGraph.texts(it) }
        // Only positions with a bound view holder can match. An unbound position gives null, which
        // is not equal to true, so it is skipped.
        val index = (0 until shelf.adapter!!.itemCount).first { shelf.findViewHolderForAdapterPosition(it)?.let { h -> "Collabs Vol. 1" in TestGraph.texts(h.itemView) } == true }

        TestGraph.tap(shelf, index)
        // The intent from nextScreen is checked by its component's class name.
        val next = TestGraph.nextScreen(activity)
        assertEquals(AlbumActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aShelfHeadingOpensTheShelfsWholeList() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, TestGraph.route("/contents/home")).setup().get()
        val page = activity.findViewById<ViewGroup>(R.id.dynamicContentContainer)
        // The wait runs until this heading has loaded before the tap.
        TestGraph.settleUntil { "Trending playlists" in TestGraph.texts(page) }

        // This tap goes by text, aiming at the heading with that title rather than at a position.
        TestGraph.tap(page, "Trending playlists")
        val next = TestGraph.nextScreen(activity)
        assertEquals(ProductListActivity::class.java.name, next.component!!.className)
        // The list type arrives as the enum's name in the product_list_type extra.
        assertEquals(ProductListType.TRENDING_PLAYLISTS.name, next.getStringExtra("product_list_type"))
    }
}
