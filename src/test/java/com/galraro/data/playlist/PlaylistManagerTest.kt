package com.galraro.data.playlist

import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user's own playlist through the PlaylistManager of the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlaylistManagerTest {

    @Test
    fun aPlaylistPagedAndReordered() {
        val app = TestGraph.start()
        // editing playlists needs the premium right, which the token carries after a purchase
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4)
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val playlists = app.applicationComponent.getPlaylistService()

        val id = playlists.getPlaylistByName("Road trip", "", false).blockingGet().id
        playlists.createPlaylist2(id, listOf(4001, 4002, 4003)).blockingGet()
        // all the tracks, fetched two a page from the first (as the offline copy fetches them)
        val tracks = playlists.getTrackSuggestions(id, count = 2).blockingGet()
        assertEquals(listOf(4001, 4002, 4003), tracks.map { it.id })

        // the first track dragged to the end
        playlists.addTracksToPlaylist(id, tracks[0].playlistTrackId, 0, 2).blockingGet()
        assertEquals(listOf(4002, 4003, 4001), playlists.getTracks(id, 1, 10).blockingGet().map { it.id })
    }
}
