/*
 * Tests the options sheets on a playlist page under Robolectric. The page comes from SheetSteps,
 * rows and sheet entries are found by their shown text, and each step waits for the main looper's
 * work. One test checks that the owner's sheet stops laying itself out and lists the owner's
 * actions. The others use a track's sheet to queue tracks on the music service and to add and
 * remove a favourite, reaching the player by binding to MusicPlayerServiceImpl.
 */
package app.bottomsheet.view

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.view.View
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** G1: my playlist's options sheet settles with the owner's actions; a track's sheet queues the track and keeps it in favourites. */
@RunWith(RobolectricTestRunner::class)
class BottomSheetProductPickerTest {

    @Test
    fun myPlaylistsSheetSettlesWithTheOwnersActions() {
        val app = TestGraph.start()
        val page = SheetSteps.demoPlaylistPage(app)
        page.findViewById<View>(R.id.buttonMore).performClick()
        // The bounded loop turns a sheet that keeps laying itself out into a failed assertion
        // after 5000 tasks.
        assertTrue("the sheet lays itself out again after every layout", settles())
        val shown = TestGraph.texts(SheetSteps.sheet())
        assertTrue(shown.toString(), shown.containsAll(listOf("Demo favourites", "Add songs", "Rename playlist", "Delete playlist")))
    }

    @Test
    fun aTrackIsQueuedFromItsSheetWithNothingPlaying() {
        val app = TestGraph.start()
        // Playlist 501 opens as a non-owner page, because SheetSteps sets is_owner only for 506.
        val page = SheetSteps.demoPlaylistPage(app, 501)
        Playing.subscriber()
        SheetSteps.openTrackSheet(page, "Danfo Blues")
        SheetSteps.tapWhenShown("Add to queue")
        val player = boundPlayer()
        // With nothing playing, Add to queue makes the track the whole queue, so the index in
        // display order becomes 0.
        TestGraph.settleUntil { player.getQueueInfo()?.indexInDisplayOrder == 0 }
        assertEquals(listOf(4002), player.getQueueInfo()!!.queueInDisplayOrder.map { it.id })

        SheetSteps.openTrackSheet(page, "Gorée Morning")
        SheetSteps.tapWhenShown("Play next")
        // Play next places 4019 after the queued 4002, which gives a two-track queue.
        TestGraph.settleUntil { player.getQueueInfo()!!.queueInDisplayOrder.size == 2 }
        assertEquals(listOf(4002, 4019), player.getQueueInfo()!!.queueInDisplayOrder.map { it.id })
    }

    @Test
    fun aTrackIsAddedToAndRemovedFromFavouritesFromItsSheet() {
        val app = TestGraph.start()
        val page = SheetSteps.demoPlaylistPage(app, 501)
        val tracks = app.applicationComponent.getTrackRepository()
        SheetSteps.openTrackSheet(page, "Danfo Blues")
        SheetSteps.tapWhenShown(app.getString(R.string.bottom_sheet_deedo_add_collection_label))
        TestGraph.settleUntil { tracks.isFavourited(4002).blockingGet() }
        assertTrue(tracks.isFavourited(4002).blockingGet())

        // A new sheet reads the favourite back.
        SheetSteps.openTrackSheet(page, "Danfo Blues")
        SheetSteps.tapWhenShown(app.getString(R.string.bottom_sheet_deedo_remove_collection_label))
        TestGraph.settleUntil { !tracks.isFavourited(4002).blockingGet() }
        assertFalse(tracks.isFavourited(4002).blockingGet())
    }

    /** Runs what the main looper has due, as settleUntil does, but gives up after [tasks] tasks: true when nothing is left. */
    private fun settles(tasks: Int = 5000): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        // Idleness is checked before each task, so an already idle looper returns true without
        // running anything; the final isIdle covers the case where the last allowed task emptied
        // the queue.
        repeat(tasks) { if (looper.isIdle) return true; looper.runOneTask() }
        return looper.isIdle
    }

    /** The music service the app's screens are bound to. */
    private fun boundPlayer(): MusicPlayerServiceImpl {
        var player: MusicPlayerServiceImpl? = null
        val app = RuntimeEnvironment.getApplication()
        // Flags 0 means no BIND_AUTO_CREATE, so the bind connects only to a service that is
        // already running.
        app.bindService(Intent(app, MusicPlayerServiceImpl::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                player = (binder as PlaybackService.PlaybackBinder).getService() as MusicPlayerServiceImpl
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }, 0)
        // The connection callback is delivered through the main looper, so player stays null until
        // that looper runs.
        TestGraph.settleUntil { player != null }
        return player!!
    }
}
