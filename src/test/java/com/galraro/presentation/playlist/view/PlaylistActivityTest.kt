package com.galraro.presentation.playlist.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.bottomsheet.view.SheetSteps
import com.galraro.common.util.getMyMusicTabName
import com.galraro.common.util.valueForSystemLanguage
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** F4: a playlist page opened by id shows the playlist and its tracks, and the star follows it. */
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
        TestGraph.settleUntil { "Maquis Anthem" in TestGraph.texts(root) }
        assertEquals("Afro Morning", activity.findViewById<TextView>(R.id.tvPlaylistName).text.toString())
        assertTrue(TestGraph.texts(root).toString(), TestGraph.texts(root).containsAll(listOf("Sunrise on Third Mainland", "Danfo Blues", "Gorée Morning")))

        activity.findViewById<View>(R.id.ivStar).performClick()
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.starred_product_added_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myPlaylistIsRenamedFromItsOptionsSheet() {
        val app = TestGraph.start()
        val page = SheetSteps.demoPlaylistPage(app)
        page.findViewById<View>(R.id.buttonMore).performClick()
        SheetSteps.tapWhenShown("Rename playlist")
        TestGraph.settleUntil { SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle) != null }
        SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle).setText("Sunday chill")
        SheetSteps.sheet().findViewById<View>(R.id.buttonAction).performClick()
        val title = page.findViewById<TextView>(R.id.tvPlaylistName)
        TestGraph.settleUntil { title.text.toString() == "Sunday chill" }
        assertEquals("Sunday chill", title.text.toString())
        assertEquals("Sunday chill", app.applicationComponent.getPlaylistService().getPlaylist(506, true).blockingGet().name.valueForSystemLanguage(app))
    }
}
