/*
 * Builds the test graph, starts playback of 503 on a music service that has a subscriber, then
 * sends the media session callback's pause and skip-to-next, checking each as the one action
 * delivered to the service and then as the state it leads to.
 */
package app.di.factory

import android.support.v4.media.session.PlaybackStateCompat
import com.galraro.service.music.Playing
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * H8: the media session's callback (what the session calls for a headset button or the lock
 * screen's controls) drives the music service: pause, then next.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSessionCallbackTest {

    @Test
    fun sessionControlsPauseAndSkip() {
        TestGraph.start()
        Playing.subscriber()
        val service = Playing.service()
        val tracks = Playing.play(service, 503)
        // Taking the actions queued by play first means each later deliver call returns only what
        // the callback just sent.
        Playing.deliver(service)
        val callback = AppModule.MediaSessionCallback(RuntimeEnvironment.getApplication())

        callback.onPause()
        assertEquals(listOf("action_pause"), Playing.deliver(service))
        TestGraph.settleUntil { Playing.session().playbackState.state == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Playing.session().playbackState.state)

        callback.onSkipToNext()
        assertEquals(listOf("action_next"), Playing.deliver(service))
        // Skipping from the track that starts playing leads to the second entry of the returned
        // list.
        TestGraph.settleUntil { Playing.isPlaying(tracks[1].id) }
        assertTrue(Playing.isPlaying(tracks[1].id))
    }
}
