package com.galraro.data.album

import com.galraro.application.TunedApplication
import com.galraro.data.track.model.request.TrackRequestType
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The album screen's data through the AlbumManager of the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlbumManagerTest {

    @Test
    fun anAlbumWithItsTracks() {
        val app: TunedApplication = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val albums = app.applicationComponent.getAlbumRepository()

        val album = albums.getAlbum(201, true).blockingGet()
        assertEquals("Lagos Sunrise", album.name)
        assertEquals(listOf(11), album.artists.map { it.id })
        // the screens load the tracks by the album's primary release
        val tracks = albums.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).blockingGet()
        assertEquals(listOf(4001, 4002, 4003, 4004), tracks.map { it.id })
        assertEquals("Sunrise on Third Mainland", tracks.first().name)
    }
}
