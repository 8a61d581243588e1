package com.galraro.presentation.search.view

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

/** E4: a search link searches as typed, the results show by category, and the top result (an album) opens its page. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Test
    fun aSearchShowsResultsAndOpensTheTopResult() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, TestGraph.route("/search/kemi")).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.searchResults)
        TestGraph.settleUntil { "Sunrise on Third Mainland" in TestGraph.texts(results) }
        val shown = TestGraph.texts(results)
        assertTrue(shown.toString(), shown.take(2) == listOf(activity.getString(R.string.search_top_hit_heading), "Lagos Sunrise") && activity.getString(R.string.search_song_heading) in shown)

        TestGraph.tap(results, 1)
        assertEquals(AlbumActivity::class.java.name, TestGraph.nextScreen(activity).component!!.className)
    }
}
