/*
 * Subscribes the demo account, opens its own playlist 506 and walks through Add songs. The search
 * field is filled, the search action is sent, and the test waits for Kora Club to appear among the
 * results. It then taps that row's add button, closes the sheet, and checks for the song both in
 * the page's track list and in the playlist read back from the service.
 */
package app.bottomsheet.view

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** G4: "Add songs" on my playlist's options sheet searches the catalogue and adds the song picked. */
@RunWith(RobolectricTestRunner::class)
class ItemBindingTest {

    @Test
    fun aSongFoundBySearchIsAddedToMyPlaylist() {
        val app = TestGraph.start()
        SheetSteps.demoSubscriber()
        val page = SheetSteps.demoPlaylistPage(app)
        page.findViewById<View>(R.id.buttonMore).performClick()
        SheetSteps.tapWhenShown("Add songs")
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is ItemBinding }

        val search = SheetSteps.sheet().findViewById<EditText>(R.id.etSearch)
        search.setText("kora")
        // The search is started through the editor action, as the keyboard's search key would send
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = SheetSteps.sheet().findViewById<RecyclerView>(R.id.rvProducts)
        TestGraph.settleUntil { "Kora Club" in TestGraph.texts(results) }
        TestGraph.quiet(results)
        val row = (0 until results.childCount).map { results.getChildAt(it) }.first { "Kora Club" in TestGraph.texts(it) }
        row.findViewById<View>(R.id.flAdd).performClick()
        SheetSteps.sheet().findViewById<View>(R.id.ivCross).performClick()

        val tracks = page.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { "Kora Club" in TestGraph.texts(tracks) }
        assertTrue(TestGraph.texts(tracks).toString(), "Kora Club" in TestGraph.texts(tracks))
        val ids = app.applicationComponent.getPlaylistService().getTracks(506, 1, 20).blockingGet().map { it.id }
        // The added song must join 4001 and 4012 without replacing them.
        assertTrue(ids.toString(), ids.containsAll(listOf(4001, 4012, 4023)))
    }
}
