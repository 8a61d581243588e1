/*
 * Opens the album screen through TestGraph.route, as a link would. It checks what the screen
 * shows, the star's toasts against the repository's favourite state, and a download started from
 * the page. The first test binds SyncServiceImpl by hand, the second calls TestGraph.bindServices,
 * and the third leaves setup to DownloadSteps. Album 201 is used for the content checks, and 202
 * for the star and the download.
 */
package com.galraro.presentation.album.view

import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.getMyMusicTabName
import com.galraro.service.sync.DownloadSteps
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * F3: an album opened by its link shows its header, its tracks and the artist's other albums, and
 * its star saves it to the collection and removes it. I1: the album is downloaded from its page.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumActivityTest {

    @Test
    fun anAlbumLinkShowsTheAlbumItsTracksAndTheArtistsOtherAlbums() {
        val app = TestGraph.start()
        // The download service as Android hands it to the screen that binds it.
        val sync = Robolectric.buildService(SyncServiceImpl::class.java).create().get()
        // Registering this service's binder for its component makes a bindService call from the
        // screen connect to this created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SyncServiceImpl::class.java), sync.onBind(Intent(app, SyncServiceImpl::class.java)))
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, TestGraph.route("/albums/201")).setup().get()
        val tracks = activity.findViewById<RecyclerView>(R.id.rvTracks)
        val albums = activity.findViewById<RecyclerView>(R.id.rvAlbums)
        // The tracks and the artist's albums load separately, so the wait needs both lists to have
        // items.
        TestGraph.settleUntil { tracks.adapter!!.itemCount > 0 && albums.adapter!!.itemCount > 0 }
        val shown = TestGraph.texts(activity.window.decorView)
        // The texts of the whole window, header included, must hold the album title, the artist
        // and two track titles.
        assertTrue(shown.toString(), shown.containsAll(listOf("Lagos Sunrise", "Kemi Sunday", "Sunrise on Third Mainland", "Harmattan Love")))
        // The other albums are checked only within their own list.
        assertTrue(shown.toString(), "Night Market" in TestGraph.texts(albums))
        // Album 201 must list exactly four tracks.
        assertEquals(4, tracks.adapter!!.itemCount)
    }

    @Test
    fun theStarSavesTheAlbumAndRemovesIt() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, TestGraph.route("/albums/202")).setup().get()
        // The test waits for the album's text before clicking, so the star acts on a loaded album.
        TestGraph.settleUntil { "Night Market" in TestGraph.texts(activity.window.decorView) }
        val albums = app.applicationComponent.getAlbumRepository()

        activity.findViewById<View>(R.id.ivStar).performClick()
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        // The expected toast is the string resource filled with the tab name from
        // getMyMusicTabName, so the check follows the resource's wording.
        assertEquals(app.getString(R.string.starred_product_added_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
        // The repository is asked directly, so the saved state is checked and not just the toast.
        assertTrue(albums.isAlbumFavourited(202).blockingGet())

        // The reset clears the adding toast, so the next wait can only end on the removal toast.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.ivStar).performClick()
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.starred_product_removed_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
        assertFalse(albums.isAlbumFavourited(202).blockingGet())
    }

    @Test
    fun anAlbumIsDownloadedFromItsPageEncrypted() {
        DownloadSteps.subscriber()
        // albumPage gives the screen for album 202; subscriber is called before it.
        val page = DownloadSteps.albumPage(202)
        page.findViewById<View>(R.id.buttonSync).performClick()
        // All three of the album's tracks, 4005, 4006 and 4007, must be downloaded.
        DownloadSteps.assertDownloaded(listOf(4005, 4006, 4007))
        // The page follows its own download to the end.
        TestGraph.settleUntil { page.findViewById<View>(R.id.syncCompleted).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.syncCompleted).visibility)
    }
}
