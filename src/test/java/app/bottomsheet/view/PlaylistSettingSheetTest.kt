/*
 * Uses PlaylistSettingSheet in two modes on the demo account's playlist page. Without a playlist
 * id it creates a playlist and hands it to onPlaylistSelected; with an id and a name it renames
 * the playlist and reports through onResult. Each step fills the title field, taps the action
 * button and waits for the callback before reading the playlist back from the service in the
 * system language.
 */
package app.bottomsheet.view

import android.widget.EditText
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.playlist.model.Playlist
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** G3: the playlist sheet creates a playlist under the typed name, and renames it. */
@RunWith(RobolectricTestRunner::class)
class PlaylistSettingSheetTest {

    @Test
    fun aPlaylistIsCreatedThenRenamed() {
        val app = TestGraph.start()
        SheetSteps.demoSubscriber()
        val page = SheetSteps.demoPlaylistPage(app)
        val service = app.applicationComponent.getPlaylistService()

        var created: Playlist? = null
        // The sheet is built directly rather than from a menu, and the page serves only as its
        // host.
        PlaylistSettingSheet(page, onPlaylistSelected = { created = it }).show()
        SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle).setText("Road trip")
        SheetSteps.sheet().findViewById<android.view.View>(R.id.buttonAction).performClick()
        TestGraph.settleUntil { created != null }
        val id = created!!.id
        assertEquals("Road trip", service.getPlaylist(id, true).blockingGet().name.valueForSystemLanguage(app))

        var renamed: String? = null
        // Passing the id of the playlist just created switches the sheet to renaming that
        // playlist.
        PlaylistSettingSheet(page, playlistId = id, playlistName = "Road trip", onResult = { _, name -> renamed = name }).show()
        SheetSteps.sheet().findViewById<EditText>(R.id.editTextTitle).setText("Night drive")
        SheetSteps.sheet().findViewById<android.view.View>(R.id.buttonAction).performClick()
        TestGraph.settleUntil { renamed != null }
        assertEquals("Night drive", renamed)
        assertEquals("Night drive", service.getPlaylist(id, true).blockingGet().name.valueForSystemLanguage(app))
    }
}
