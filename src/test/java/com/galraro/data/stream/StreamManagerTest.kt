package com.galraro.data.stream

import backend.BackendServer
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import com.galraro.data.track.model.request.TrackRequestType
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Playing a track: its stream location from the StreamManager of the app's graph, then the play log. */
@RunWith(RobolectricTestRunner::class)
class StreamManagerTest {

    @Test
    fun aStreamLocationThenAPlayLog() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val c = app.applicationComponent
        val user = c.getUserRepository().getCurrentUser().blockingGet()
        val deviceId = DeviceIdUtils.getDeviceIdByUniqueId(user.devices, c.getDeviceRepository().getDeviceId())!!
        val album = c.getAlbumRepository().getAlbum(201, true).blockingGet().apply { resetPlayerSource(false) }   // as AlbumActivity plays it
        val track = c.getAlbumRepository().getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).blockingGet().first()

        val asset = c.getStreamService().getStreamLocation(deviceId, track.id, "session-1", StreamType.Music, StreamProvider.TUNED).blockingGet()
        assertEquals("session-1", asset.sessionId)
        // the location is the audio file the player opens
        val audio = c.getStreamService().downloadSample(asset.location!!).blockingGet()
        assertEquals("RIFF", String(audio.body()!!.bytes().copyOf(4)))

        // the player reports the first second of the track played from the album
        c.getPlaybackUseCase().logTrackPlayback(album, track, 1000, "session-1").blockingGet()
        val play = BackendServer.plays().last()
        assertEquals(listOf(track.id, deviceId, 201), listOf("TrackId", "DeviceId", "SourceId").map { play.get(it).asInt })
        assertEquals(listOf("Start", "Stream", "Album", "session-1"), listOf("LogPlayType", "FileSource", "Source", "Guid").map { play.get(it).asString })
    }
}
