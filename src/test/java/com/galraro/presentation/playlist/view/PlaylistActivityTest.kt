package com.galraro.presentation.playlist.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galraro.common.util.getMyMusicTabName
import com.galraro.service.sync.DownloadSteps
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        TestGraph.settleUntil { "Maquis Anthem" in TestGraph.texts(root) }
        assertEquals("Afro Morning", activity.findViewById<TextView>(R.id.tvPlaylistName).text.toString())
        assertTrue(TestGraph.texts(root).toString(), TestGraph.texts(root).containsAll(listOf("Sunrise on Third Mainland", "Danfo Blues", "Gorée Morning")))

        activity.findViewById<View>(R.id.ivStar).performClick()
        TestGraph.settleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.starred_product_added_message, app.getMyMusicTabName()), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPlaylistIsDownloadedFromItsPageEncrypted() {
        DownloadSteps.subscriber()
        DownloadSteps.playlistPage(501, "Maquis Anthem").findViewById<View>(R.id.buttonSync).performClick()
        DownloadSteps.assertDownloaded(listOf(4001, 4003, 4008, 4016, 4002, 4019))
    }
}
