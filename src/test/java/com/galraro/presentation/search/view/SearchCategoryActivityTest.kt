/*
 * Opens one search category with the query and the category's enum name as String extras, and
 * checks its action-bar title and that it lists only that category's hits. The first test searches
 * songs and excludes an album title that shares the query word. The second creates the user's own
 * playlist and makes it public so that search finds it, then deletes it from a long-press sheet
 * and checks that its row leaves the results.
 */
package com.galraro.presentation.search.view

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.SheetSteps
import com.galraro.data.search.model.SearchCategory
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** E5: one search category (as the search screen opens it) lists only that category's results under its title. */
@RunWith(RobolectricTestRunner::class)
class SearchCategoryActivityTest {

    @Test
    fun theSongsCategoryListsTheSongsFound() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, SearchCategoryActivity::class.java)
            .putExtra("search_query_key", "sunrise").putExtra("search_category_key", SearchCategory.SONGS.name)
        val activity = Robolectric.buildActivity(SearchCategoryActivity::class.java, intent).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.searchResults)
        TestGraph.settleUntil { results.adapter!!.itemCount > 0 }
        // The action bar title is the category's heading string, the same heading the full search
        // shows for songs.
        assertEquals(activity.getString(R.string.search_song_heading), activity.supportActionBar!!.title.toString())
        val shown = TestGraph.texts(results)
        // An album title that shares the query word must stay out, so only song results are
        // listed.
        assertTrue(shown.toString(), "Sunrise on Third Mainland" in shown && "Lagos Sunrise" !in shown)
    }

    @Test
    fun myPlaylistDeletedFromItsSheetLeavesTheResults() {
        val app = TestGraph.start()
        SheetSteps.demoSubscriber()
        // a playlist of the user's own that search finds: created (getPlaylistByName, false = audio), then made public
        val playlists = app.applicationComponent.getPlaylistService()
        // Creating the playlist returns its id, which is then passed to getPublicPlaylist with
        // true to make it public.
        playlists.getPublicPlaylist(playlists.getPlaylistByName("Road trip", "", false).blockingGet().id, true).blockingGet()
        val intent = Intent(app, SearchCategoryActivity::class.java)
            .putExtra("search_query_key", "road").putExtra("search_category_key", SearchCategory.PLAYLISTS.name)
        val activity = Robolectric.buildActivity(SearchCategoryActivity::class.java, intent).setup().get()
        val results = activity.findViewById<RecyclerView>(R.id.searchResults)
        TestGraph.settleUntil { "Road trip" in TestGraph.texts(results) }
        // The results are quieted before the view holder at position 0 is looked up.
        TestGraph.quiet(results)
        // A long press on the row, not a tap, opens the playlist's options sheet here.
        results.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        SheetSteps.tapWhenShown(app.getString(R.string.bottom_sheet_delete_playlist_label))
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.bottom_sheet_playlist_deleted_message) }
        TestGraph.quiet(activity.window.decorView)
        // After the deleted toast and a quiet screen, the row's title must be gone from the
        // results.
        assertTrue(TestGraph.texts(results).toString(), "Road trip" !in TestGraph.texts(results))
    }
}
