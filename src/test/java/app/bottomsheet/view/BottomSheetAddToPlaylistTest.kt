/*
 * Opens an album page as a subscribed demo account, waits for its track list to fill, then goes
 * through the options sheet to the playlist picker and picks a playlist by its shown name. Success
 * is judged twice: by the playlist_modified toast, and by reading the first page of playlist 506's
 * tracks back from the playlist service.
 */
package app.bottomsheet.view

import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** G2 (from G1's album sheet): "Add to playlist" on an album's options sheet adds its tracks to the playlist picked. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetAddToPlaylistTest {

    @Test
    fun anAlbumsTracksAreAddedToMyPlaylist() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        // The account is subscribed and logged in again before the album page opens, because
        // writing to a playlist needs a subscription.
        SheetSteps.demoSubscriber()
        val album = Robolectric.buildActivity(AlbumActivity::class.java, TestGraph.route("/albums/201")).setup().get()
        val tracks = album.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { tracks.adapter!!.itemCount > 0 }

        album.findViewById<View>(R.id.buttonMore).performClick()
        SheetSteps.tapWhenShown("Add to playlist")
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is BottomSheetAddToPlaylist }
        SheetSteps.tapWhenShown("Demo favourites")
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.playlist_modified) }
        assertEquals(app.getString(R.string.playlist_modified), ShadowToast.getTextOfLatestToast())
        val ids = app.applicationComponent.getPlaylistService().getTracks(506, 1, 20).blockingGet().map { it.id }
        // containsAll is used rather than equality because the playlist may already hold other
        // tracks.
        assertTrue(ids.toString(), ids.containsAll(listOf(4001, 4002, 4003, 4004, 4012)))
    }
}
