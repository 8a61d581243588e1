/*
 * Runs two download flows on My Downloads for a subscriber set up by DownloadSteps. The first
 * downloads one song from album 204, all of album 202 and a playlist. It then goes offline, plays
 * the song, opens and long-presses the album, and removes the playlist's download. The second
 * removes album 202's download while the screen is paused, then checks that after album 203
 * arrives, a title sort lists only the new album. Rows are found by their text through row, and
 * sheetShows is the test for the product options sheet.
 */
package com.galraro.presentation.mydownloads.view

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.BottomSheetProductPicker
import backend.BackendServer
import com.galraro.data.realm.model.ProductType
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.service.sync.DownloadSteps
import com.google.android.material.tabs.TabLayout
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * I2: a subscriber's downloads (a song, an album, a playlist) are listed in My Downloads, which
 * goes offline, plays the song from its file, opens the album or its options, and removes the
 * playlist's download.
 */
@RunWith(RobolectricTestRunner::class)
class MyDownloadsActivityTest {

    /**
     * The track ids the playlist download is expected to cover; none of them is in album 202, so
     * the final checks can tell the playlist's files from the album's.
     */
    private val playlist = listOf(4001, 4003, 4008, 4016, 4002, 4019)

    /** The row of the list that shows [name], where it takes taps. */
    private fun row(list: RecyclerView, name: String): View {
        TestGraph.quiet(list)
        // Only attached children are searched, so the row must be on screen; first throws when no
        // child shows the name.
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { name in TestGraph.texts(it) }
        return item.findViewById(R.id.surfaceViewHolder)
    }

    /**
     * True only when the newest dialog is the product picker and its texts contain every string
     * given, in any order.
     */
    private fun sheetShows(vararg texts: String) = ShadowDialog.getLatestDialog() is BottomSheetProductPicker &&
        TestGraph.texts(DownloadSteps.sheet()).containsAll(texts.toList())

    @Test
    fun theDownloadsAreListedPlayedOfflineAndRemoved() {
        val app = DownloadSteps.subscriber()
        DownloadSteps.downloadFirstTrack(DownloadSteps.albumPage(204))
        DownloadSteps.albumPage(202).findViewById<View>(R.id.buttonSync).performClick()
        DownloadSteps.playlistPage(501, "Maquis Anthem").findViewById<View>(R.id.buttonSync).performClick()
        // 4012 stands for the single song and 4005 to 4007 for album 202, with the rest being the
        // playlist; all three must be on disk before the screen opens.
        TestGraph.settleUntil { DownloadSteps.downloaded(listOf(4012)) && DownloadSteps.downloaded(listOf(4005, 4006, 4007)) && DownloadSteps.downloaded(playlist) }

        val screen = Robolectric.buildActivity(MyDownloadsActivity::class.java).setup().get()
        val button = screen.findViewById<TextView>(R.id.buttonOffline)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(app.getString(R.string.go_offline_button), button.text.toString())
        button.performClick()
        TestGraph.settleUntil { app.applicationComponent.getPlayerControls().isOffline() }
        assertEquals(app.getString(R.string.go_online_button), button.text.toString())

        val songs = screen.findViewById<RecyclerView>(R.id.syncTracksList)
        val albums = screen.findViewById<RecyclerView>(R.id.syncAlbumsList)
        val playlists = screen.findViewById<RecyclerView>(R.id.syncPlaylistsList)
        TestGraph.settleUntil { "Gare du Nord" in TestGraph.texts(songs) && "Night Market" in TestGraph.texts(albums) && "Afro Morning" in TestGraph.texts(playlists) }
        // One row per list: the song, album 202 and the playlist each count once, not once per
        // track.
        assertEquals(listOf(1, 1, 1), listOf(songs, albums, playlists).map { it.adapter!!.itemCount })

        // The song plays from its file, with no stream asked for.
        val streams = BackendServer.streamRequests().size
        row(songs, "Gare du Nord").performClick()
        val session = app.applicationComponent.getMediaSession().controller
        TestGraph.settleUntil { session.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.playbackState?.state)
        assertEquals(streams, BackendServer.streamRequests().size)

        // The album opens its page; a long press opens its options.
        while (shadowOf(app).nextStartedActivity != null) Unit
        row(albums, "Night Market").performClick()
        val album = TestGraph.nextScreen(screen)
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals(202, album.getIntExtra("album_id", 0))
        val removeDownload = app.getString(R.string.bottom_sheet_remove_download_label)
        row(albums, "Night Market").performLongClick()
        TestGraph.settleUntil { sheetShows("Night Market", removeDownload) }
        assertTrue(sheetShows("Night Market", removeDownload))
        ShadowDialog.getLatestDialog().dismiss()

        // The playlist's download is removed: its files go back to the cache and the tab shows its own empty text.
        row(playlists, "Afro Morning").performLongClick()
        TestGraph.settleUntil { sheetShows("Afro Morning", removeDownload) }
        TestGraph.tap(DownloadSteps.sheet(), removeDownload)
        val empty = screen.findViewById<TextView>(R.id.syncPlaylistsEmptyTitle)
        TestGraph.settleUntil { screen.findViewById<View>(R.id.syncPlaylistsEmpty).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.pages_no_sync_playlists_title), empty.text.toString())
        val files = app.applicationComponent.getDownloadRepository()
        assertTrue(playlist.none { files.isDownloaded(it) })
        // Album 202's tracks stay downloaded, so removing the playlist did not touch another
        // product's files.
        assertTrue(files.isDownloaded(4005))
    }

    /** An album whose download goes while the screen is away stays gone: after another album comes in, sorting by title lists only that one. */
    @Test
    fun anAlbumRemovedWhileAwayDoesNotComeBack() {
        val app = DownloadSteps.subscriber()
        DownloadSteps.albumPage(202).findViewById<View>(R.id.buttonSync).performClick()
        TestGraph.settleUntil { DownloadSteps.downloaded(listOf(4005, 4006, 4007)) }
        val controller = Robolectric.buildActivity(MyDownloadsActivity::class.java).setup()
        val albums = controller.get().findViewById<RecyclerView>(R.id.syncAlbumsList)
        // Walks up from the album list to the MyDownloadsAlbumsView holding it; that view's own
        // empty view and sort button are used later.
        val tab = generateSequence(albums.parent) { it.parent }.filterIsInstance<MyDownloadsAlbumsView>().first()
        controller.get().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        TestGraph.settleUntil { "Night Market" in TestGraph.texts(albums) }

        // Removed, as the album's own page does, while My Downloads is paused.
        controller.pause()
        val store = app.applicationComponent.getLocalDataStore()
        // single requires exactly one synced album, the 202 download, and the change goes through
        // the local store directly while the activity is paused.
        store.updateDownloadSyncDate(store.getSyncedProducts(ProductType.ALBUM.value).blockingGet().single().productId, ProductType.ALBUM.value, -1).blockingGet()
        // The empty view is then expected after resume alone, with no reopening of the screen.
        controller.resume()
        TestGraph.settleUntil { tab.findViewById<View>(R.id.syncAlbumsEmpty).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.syncAlbumsEmpty).visibility)

        DownloadSteps.albumPage(203).findViewById<View>(R.id.buttonSync).performClick()
        TestGraph.settleUntil { DownloadSteps.downloaded(listOf(4008, 4009, 4010, 4011)) && "Kora Circuit" in TestGraph.texts(albums) }
        tab.findViewById<View>(R.id.buttonSort).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val sort = ShadowDialog.getLatestDialog() as AlertDialog
        // The row clicked is the enum ordinal, so the dialog's item order must match
        // DownloadSortOption's declaration order.
        sort.listView.performItemClick(null, DownloadSortOption.ALBUM_TITLE.ordinal, 0L)
        sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestGraph.quiet(albums)
        // The first text of each row stands for its title; Night Market must not reappear beside
        // Kora Circuit.
        assertEquals(listOf("Kora Circuit"), (0 until albums.childCount).map { TestGraph.texts(albums.getChildAt(it)).first() })
    }
}
