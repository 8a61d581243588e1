package app.bottomsheet.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.application.TunedApplication
import com.galraro.presentation.playlist.view.PlaylistActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The sheets' tests: the demo user's own playlist page as the sheets' host, and the sheet it shows. */
object SheetSteps {

    fun demoPlaylistPage(app: TunedApplication, playlistId: Int = 506): PlaylistActivity {
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, PlaylistActivity::class.java).putExtra("playlist_id", playlistId).putExtra("is_owner", playlistId == 506)
        val activity = Robolectric.buildActivity(PlaylistActivity::class.java, intent).setup().get()
        val tracks = activity.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { tracks.adapter!!.itemCount > 0 && TestGraph.texts(tracks).isNotEmpty() }
        return activity
    }

    /** The demo user logged in with a subscription (writing playlists is a right of one). */
    fun demoSubscriber() {
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        TestGraph.subscribe("demo@deedo.io", 1)
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
    }

    /** The root view of the sheet shown last. */
    fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps "more" on the page's track row that shows [name]: its options sheet. */
    fun openTrackSheet(page: PlaylistActivity, name: String) {
        val tracks = page.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.quiet(tracks)
        val row = (0 until tracks.childCount).map { tracks.getChildAt(it) }.first { name in TestGraph.texts(it) }
        row.findViewById<View>(R.id.btnMore).performClick()
    }

    /** Waits until the sheet shown last shows [text], then taps it. */
    fun tapWhenShown(text: String) {
        TestGraph.settleUntil { text in TestGraph.texts(sheet()) }
        TestGraph.tap(sheet(), text)
    }
}
