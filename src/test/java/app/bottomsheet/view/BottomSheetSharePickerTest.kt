/*
 * Opens playlist 501 as a non-owner page, taps share, and checks the intent started from the share
 * sheet's more-options entry. The chooser must wrap a send intent whose subject is
 * share_playlist_title for the playlist's name and whose text begins with http.
 */
package app.bottomsheet.view

import android.content.Intent
import android.view.View
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** G5: sharing a playlist from its page offers the system share sheet with the playlist's link. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetSharePickerTest {

    @Test
    fun aPlaylistIsSharedAsALink() {
        val app = TestGraph.start()
        val page = SheetSteps.demoPlaylistPage(app, 501)
        page.findViewById<View>(R.id.ivShare).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is BottomSheetSharePicker }
        SheetSteps.sheet().findViewById<View>(R.id.llMoreOptions).performClick()

        // If nextStarted returns null, the !! fails the test with a NullPointerException.
        val chooser = TestGraph.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.share_playlist_title, "Afro Morning"), send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!, send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("http"))
    }
}
