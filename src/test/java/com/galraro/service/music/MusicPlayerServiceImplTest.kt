package com.galraro.service.music

import backend.BackendServer
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** H1: the music service plays a playlist's queue from its stream locations, skips to the next track and logs the play. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerServiceImplTest {

    @Test
    fun playsAQueueAndSkipsToTheNextTrack() {
        TestGraph.start()
        Playing.subscriber()
        val service = Playing.service()
        val tracks = Playing.play(service, 501)
        assertTrue(BackendServer.streamRequests().any { it["TrackId"].asInt == tracks[0].id })

        service.skipToNext()
        TestGraph.settleUntil { Playing.isPlaying(tracks[1].id) }
        assertTrue(Playing.isPlaying(tracks[1].id))
        assertTrue(BackendServer.streamRequests().any { it["TrackId"].asInt == tracks[1].id })
        assertEquals(1, service.getCurrentIndex())
        TestGraph.settleUntil { BackendServer.plays().any { it["TrackId"]?.asInt == tracks[0].id } }
        assertTrue(BackendServer.plays().any { it["TrackId"]?.asInt == tracks[0].id })
    }
}
