package com.galraro.service.sync

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.BottomSheetProductPicker
import backend.BackendServer
import com.galraro.application.TunedApplication
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.service.music.Playing
import com.galraro.service.sync.model.SyncStatus
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The download tests' steps (I1, I2): a subscriber with the app's services bound, the pages a
 * download starts from, a track downloaded from its options sheet, and what a finished download
 * leaves behind.
 */
object DownloadSteps {

    private val app get() = RuntimeEnvironment.getApplication() as TunedApplication

    /** Whether the download service has ended its queue: no start since its last onSyncCompleted. */
    private var syncEnded = true

    /**
     * test@deedo.io, charged by the operator from test code, with the player and download services
     * bound, on a phone on Wi-Fi (Robolectric's default network is mobile data).
     */
    fun subscriber(): TunedApplication {
        val app = TestGraph.start()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        syncEnded = true
        TestGraph.bindServices().addListener(object : BaseSyncService.SyncListener {
            override fun onSyncStart(syncStatus: SyncStatus) { syncEnded = false }
            override fun onSyncCompleted() { syncEnded = true }
        })
        Playing.subscriber()
        return app
    }

    /** The album page opened by its link, its tracks shown. */
    fun albumPage(albumId: Int): AlbumActivity {
        val page = Robolectric.buildActivity(AlbumActivity::class.java, TestGraph.route("/albums/$albumId")).setup().get()
        val tracks = page.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.settleUntil { tracks.adapter!!.itemCount > 0 && TestGraph.texts(tracks).isNotEmpty() }
        return page
    }

    /** The playlist page opened by id, its tracks shown. */
    fun playlistPage(playlistId: Int, trackShown: String): PlaylistActivity {
        val intent = Intent(app, PlaylistActivity::class.java).putExtra("playlist_id", playlistId)
        val page = Robolectric.buildActivity(PlaylistActivity::class.java, intent).setup().get()
        TestGraph.settleUntil { trackShown in TestGraph.texts(page.window.decorView) }
        return page
    }

    /** Taps Download in the options sheet of the album page's first track. */
    fun downloadFirstTrack(page: AlbumActivity) {
        val tracks = page.findViewById<RecyclerView>(R.id.rvTracks)
        TestGraph.quiet(tracks)
        (0 until tracks.childCount).firstNotNullOf { tracks.getChildAt(it).findViewById<View>(R.id.btnMore) }.performClick()
        val download = app.getString(R.string.bottom_sheet_download_label)
        TestGraph.settleUntil { (ShadowDialog.getLatestDialog() as? BottomSheetProductPicker)?.let { download in TestGraph.texts(sheet()) } == true }
        TestGraph.tap(sheet(), download)
    }

    fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * The backend logged the download of these tracks, each is stored on the phone, and the download
     * service has ended its queue (a test that ended before would leave it reporting to its pages).
     */
    fun downloaded(trackIds: Collection<Int>): Boolean = BackendServer.downloads().any { entry ->
        entry["TrackIds"].asJsonArray.map { it.asInt }.toSet() == trackIds.toSet()
    } && trackIds.all { app.applicationComponent.getDownloadRepository().isDownloaded(it) } && syncEnded

    fun assertDownloaded(trackIds: Collection<Int>) {
        TestGraph.settleUntil { downloaded(trackIds) }
        assertTrue(BackendServer.downloads().toString(), downloaded(trackIds))
        for (id in trackIds) {
            val file = File(app.applicationComponent.getDownloadRepository().getTrackPath(id, false))
            assertTrue("$id stored", file.length() > 0)
            assertFalse("$id stored encrypted", String(file.readBytes().copyOf(4)) == "RIFF")
        }
    }
}
