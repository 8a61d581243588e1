/*
 * Opens search through the "/search/sahel" route and checks that the results are grouped under
 * headings, with a top hit first, and that tapping the top result opens the matching page. The
 * pages map ties each expected title to the screen it should open, serving both the content check
 * and the navigation check.
 */
package com.galraro.presentation.search.view

import androidx.recyclerview.widget.RecyclerView
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.station.view.StationActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E4: a search link searches as typed, the results show by category (artists, mixes and playlists among them), and the top result opens its page. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Test
    fun aSearchShowsResultsAndOpensTheTopResult() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, TestGraph.route("/search/sahel")).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.searchResults)
        val pages = mapOf("Sahel Brass Band" to ArtistActivity::class.java, "Sahel Jazz" to StationActivity::class.java, "Sahel Sessions" to PlaylistActivity::class.java)
        TestGraph.settleUntil { TestGraph.texts(results).containsAll(pages.keys) }
        val shown = TestGraph.texts(results)
        val headings = listOf(R.string.search_top_hit_heading, R.string.search_artist_heading, R.string.search_station_heading, R.string.search_playlist_heading).map { activity.getString(it) }
        // shown[0] must be the top-hit heading and shown[1] one of the mapped titles, which makes
        // row 1 the top result.
        assertTrue(shown.toString(), shown.first() == headings.first() && shown[1] in pages && shown.containsAll(pages.keys + headings))

        TestGraph.tap(results, 1)
        // Whichever title sits at shown[1] picks the expected screen from the map, so the check
        // holds whichever of the three ranks first.
        assertEquals(pages.getValue(shown[1]).name, TestGraph.nextScreen(activity).component!!.className)
    }
}
