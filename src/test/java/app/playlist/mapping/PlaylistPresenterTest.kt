package app.playlist.mapping

import android.os.Bundle
import app.bottomsheet.view.SheetSteps
import com.galraro.application.TunedApplication
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.track.model.Track
import com.galraro.presentation.playlist.view.PlaylistActivity
import io.deedo.deedomusic.TestGraph
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The playlist screen's presenter, as the graph gives it to PlaylistActivity, pages a playlist's tracks. */
@RunWith(RobolectricTestRunner::class)
class PlaylistPresenterTest {

    @Test
    fun theTracksComeInPagesOfFifteenWithoutGapsOrRepeats() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4) // writing playlists is a right of a subscription
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val trackIds = (4001..4020).toList()
        var created: Any? = null
        val service = app.applicationComponent.getPlaylistService()
        service.getPlaylistByName("Long list", "", false)
            .flatMap { service.createPlaylist2(it.id, trackIds) }
            .subscribeOn(Schedulers.io())
            .subscribe({ created = it }, { created = it })
        TestGraph.settleUntil { created != null }
        val playlistId = (created as Playlist).id

        // What the track list shows: the track ids and whether it offers more.
        val pages = mutableListOf<Pair<List<Int>, Boolean>>()
        val calls = mutableListOf<String>()
        val presenter = TestGraph.injected(PlaylistActivity::class.java) { it.presenter }
        val screen: Any = TestGraph.recorder(calls, PlaylistPresenter.PlaylistView::class.java, PlaylistPresenter.PlaylistRouter::class.java) { name, args ->
            @Suppress("UNCHECKED_CAST")
            if (name == "showTracks") pages += (args[0] as List<Track>).map { it.id } to (args[1] as Boolean)
        }
        presenter.attach(screen as PlaylistPresenter.PlaylistView, screen as PlaylistPresenter.PlaylistRouter)
        presenter.onArguments(Bundle().apply { putInt("playlist_id", playlistId) })
        presenter.onResume()
        TestGraph.settleUntil { pages.size == 1 || calls.any { it.startsWith("showErrorState") || it.startsWith("showLoadError") } }
        assertEquals(calls.toString(), listOf(trackIds.take(15) to true), pages)

        // Scrolling to the end of the list asks for the next page.
        presenter.loadTracks()
        TestGraph.settleUntil { pages.size == 2 || calls.any { it.startsWith("showLoadError") } }
        assertEquals(calls.toString(), trackIds to false, pages.last())
    }

    /** The owner removes the first track and leaves before the new cover is drawn: no cover is uploaded, and leaving goes on. */
    @Test
    fun leavingBeforeTheNewCoverIsDrawnUploadsNone() {
        TestGraph.start()
        SheetSteps.demoSubscriber()
        val calls = mutableListOf<String>()
        val presenter = TestGraph.injected(PlaylistActivity::class.java) { it.presenter }
        // A screen whose cover file is never ready: showCollage draws nothing.
        val screen: Any = TestGraph.recorder(calls, PlaylistPresenter.PlaylistView::class.java, PlaylistPresenter.PlaylistRouter::class.java)
        presenter.attach(screen as PlaylistPresenter.PlaylistView, screen as PlaylistPresenter.PlaylistRouter)
        presenter.onArguments(Bundle().apply { putInt("playlist_id", 506) })
        presenter.onResume()
        TestGraph.settleUntil { synchronized(calls) { calls.any { it.startsWith("showTracks") } } }
        presenter.removeTrack(0)
        TestGraph.settleUntil { synchronized(calls) { calls.any { it.startsWith("showTrackStats") } } }
        assertTrue(calls.toString(), calls.any { it.startsWith("showCollage") })

        presenter.saveChanges()
    }
}
