/*
 * Drives the playlist screen under Robolectric against the test graph's services, checking what a
 * listener sees and what an owner can change. Each test starts the graph, signs a user in, builds
 * PlaylistActivity from an Int "playlist_id" extra or a routed link, and waits on visible text
 * before asserting, since the screen fills in after setup. The owner test mixes taps with direct
 * playlist-service reads, so every edit is checked against the stored playlist and not only
 * against the list on screen. The download test hands setup, opening the page and the final check
 * to DownloadSteps.
 */
package com.galraro.presentation.playlist.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.SheetSteps
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.service.sync.DownloadSteps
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

/** F4: a playlist page opened by id shows the playlist and its tracks, and the star follows it. I1: the playlist is downloaded from its page. */
@RunWith(RobolectricTestRunner::class)
class PlaylistActivityTest {

    @Test
    fun aPlaylistShowsItsTracksAndIsFollowedByItsStar() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, PlaylistActivity::class.java).putExtra("playlist_id", 501)
        val activity = Robolectric.buildActivity(PlaylistActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Waiting on a track title rather than on the playlist name means the track rows are bound
        // before the name and the other titles are read.
        TestGraph.settleUntil { "Maquis Anthem" in TestGraph.texts(root) }
        assertEquals("Afro Morning", activity.findViewById<TextView>(R.id.tvPlaylistName).text.toString())
        // The failure message is the full list of texts on screen, so a missing title shows what
        // was there instead.
        assertTrue(TestGraph.texts(root).toString(), TestGraph.texts(root).containsAll(listOf("Sunrise on Third Mainland", "Danfo Blues", "Gorée Morning")))

        activity.findViewById<View>(R.id.ivStar).performClick()
        // Waiting for any toast first keeps the equality below from comparing against a null text;
        // the expected text is the starred message formatted with the My Music tab name.
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.starred_product_added_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPlaylistIsDownloadedFromItsPageEncrypted() {
        DownloadSteps.subscriber()
        // The title passed with id 501 is one of that playlist's tracks, the same one the first
        // test waits on.
        DownloadSteps.playlistPage(501, "Maquis Anthem").findViewById<View>(R.id.buttonSync).performClick()
        // Six track ids are expected as downloaded, in this order, after the sync button is
        // tapped.
        DownloadSteps.assertDownloaded(listOf(4001, 4003, 4008, 4016, 4002, 4019))
    }

    /** The owner's playlist, opened by its link, offers the owner's actions: add songs, reorder, remove, make public, delete. */
    @Test
    fun theOwnerEditsAndDeletesTheirPlaylist() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        SheetSteps.demoSubscriber()
        val service = app.applicationComponent.getPlaylistService()
        // Reads the first page of up to 20 tracks straight from the service on each call, so every
        // check below sees the saved order rather than the adapter's.
        fun trackIds() = service.getTracks(506, 1, 20).blockingGet().map { it.id }
        val activity = Robolectric.buildActivity(PlaylistActivity::class.java, TestGraph.route("/playlists/506")).setup().get()
        val tracks = activity.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { TestGraph.texts(tracks).isNotEmpty() }
        // Opened by its owner, the page shows the owner actions and hides the star that the first
        // test taps.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutOwnerActions).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivStar).visibility)

        // Add songs: three songs found by a search, added as the sheet closes.
        activity.findViewById<View>(R.id.buttonAddSongs).performClick()
        // The latest dialog is the add-songs sheet that the tap just opened.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etSearch).setText("kemi")
        val results = sheet.findViewById<RecyclerView>(R.id.rvProducts)
        fun addable(): List<View> {
            // The call's result is dropped; it runs so that the rows are bound before their view
            // holders are looked up below.
            TestGraph.texts(results)
            // Collects the add buttons of the bound rows that are still visible, so each
            // successful add is seen as the count dropping by one.
            return (0 until results.adapter!!.itemCount).mapNotNull { results.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.flAdd) }.filter { it.visibility == View.VISIBLE }
        }
        // At least three visible add buttons are required because the loop below adds exactly
        // three songs.
        TestGraph.settleUntil { results.visibility == View.VISIBLE && addable().size >= 3 }
        // Both bounds are computed once, so there are always three passes: with 4 visible buttons,
        // left runs 4, 3, 2, and each pass waits until fewer than left remain.
        for (left in addable().size downTo addable().size - 2) {
            TestGraph.quiet(results)
            addable().first().performClick()
            TestGraph.settleUntil { addable().size < left }
        }
        sheet.findViewById<View>(R.id.ivCross).performClick()
        // The adds are checked only after the cross closes the sheet; three adds bring both the
        // stored playlist and the adapter to five tracks.
        TestGraph.settleUntil { trackIds().size == 5 && tracks.adapter!!.itemCount == 5 }
        val added = trackIds()
        assertEquals(5, added.size)

        // Reorder and remove, as the edit mode's drag and swipe hand them to the list's touch helper.
        activity.findViewById<View>(R.id.buttonEdit).performClick()
        // Reflection reaches the private reorderHelper and then ItemTouchHelper's mCallback, so
        // drag and swipe can be called directly instead of faking touch events; renaming either
        // field breaks the test.
        val helper = PlaylistActivity::class.java.getDeclaredField("reorderHelper").apply { isAccessible = true }.get(activity)
        val gestures = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Both gestures must be enabled in edit mode, or the calls below would test a helper the
        // user cannot trigger.
        assertTrue(gestures.isLongPressDragEnabled && gestures.isItemViewSwipeEnabled)
        TestGraph.texts(tracks)
        val first = tracks.findViewHolderForAdapterPosition(0)!!
        gestures.onMove(tracks, first, tracks.findViewHolderForAdapterPosition(1)!!)
        // clearView ends the drag the way a finger lift does, after onMove has swapped the first
        // two rows.
        gestures.clearView(tracks, first)
        // Swapping the first two saved tracks turns [a, b, c, d, e] into [b, a, c, d, e].
        TestGraph.settleUntil { trackIds() == listOf(added[1], added[0]) + added.drop(2) }
        TestGraph.texts(tracks)
        // Position 4 is the last of the five rows; swiping it left removes it.
        gestures.onSwiped(tracks.findViewHolderForAdapterPosition(4)!!, ItemTouchHelper.LEFT)
        TestGraph.settleUntil { trackIds().size == 4 }
        // After the swap and the removal, [b, a, c, d, e] becomes [b, a, c, d].
        assertEquals(listOf(added[1], added[0]) + added.subList(2, 4), trackIds())

        activity.findViewById<View>(R.id.tvVisibility).performClick()
        // Visibility is checked through the service, which reports the playlist as public once the
        // tap has been saved.
        TestGraph.settleUntil { service.getPlaylist(506, true).blockingGet().isPublic }
        assertTrue(service.getPlaylist(506, true).blockingGet().isPublic)

        // Delete, from the playlist's options sheet, once confirmed.
        activity.findViewById<View>(R.id.buttonMore).performClick()
        TestGraph.settleUntil { app.getString(R.string.bottom_sheet_delete_playlist_label) in TestGraph.texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        TestGraph.tap(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.bottom_sheet_delete_playlist_label))
        // The options-sheet entry does not delete on its own; it raises an AlertDialog whose
        // positive button confirms.
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.bottom_sheet_playlist_deleted_message) }
        assertEquals(app.getString(R.string.bottom_sheet_playlist_deleted_message), ShadowToast.getTextOfLatestToast())
        // Once deleted, fetching playlist 506 throws from blockingGet, and runCatching turns that
        // into a failure.
        assertTrue(runCatching { service.getPlaylist(506, true).blockingGet() }.isFailure)
    }

    @Test
    fun myPlaylistIsRenamedFromItsOptionsSheet() {
        val app = TestGraph.start()
        SheetSteps.demoSubscriber()
        val page = SheetSteps.demoPlaylistPage(app)
        page.findViewById<View>(R.id.buttonMore).performClick()
        // The option is found by its visible label, the way the user would find it.
        SheetSteps.tapWhenShown("Rename playlist")
        TestGraph.settleUntil { SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle) != null }
        SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle).setText("Sunday chill")
        SheetSteps.sheet().findViewById<View>(R.id.buttonAction).performClick()
        val title = page.findViewById<TextView>(R.id.tvPlaylistName)
        TestGraph.settleUntil { title.text.toString() == "Sunday chill" }
        assertEquals("Sunday chill", title.text.toString())
        // Besides the page title, the stored name is read in its system-language form so that the
        // rename is known to have been saved.
        assertEquals("Sunday chill", app.applicationComponent.getPlaylistService().getPlaylist(506, true).blockingGet().name.valueForSystemLanguage(app))
    }
}
