/*
 * Favourites two songs and one video as the logged-in user, then checks the separate song and
 * video counts and the favourite flag. It then removes one song and checks that both the count and
 * the flag drop.
 */
package com.galraro.data.track

import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Favourite songs and videos through the TrackManager of the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TrackManagerTest {

    @Test
    fun favouriteThenCount() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val tracks = app.applicationComponent.getTrackRepository()

        // The second argument marks a video. 4001 and 4002 are voted as songs and 4901 as a video,
        // which gives a song count of 2 and a video count of 1.
        tracks.voteTrack(4001, false).blockingGet()
        tracks.voteTrack(4002, false).blockingGet()
        tracks.voteTrack(4901, true).blockingGet()
        // the library counts songs and videos apart
        assertEquals(2, tracks.getFavouriteTrackCount().blockingGet())
        assertEquals(1, tracks.getFavouriteVideoCount().blockingGet())
        assertTrue(tracks.isFavourited(4001).blockingGet())

        // unvoteTrack takes the same song-or-video flag. Removing 4001 leaves 4002 as the only
        // favourite song.
        tracks.unvoteTrack(4001, false).blockingGet()
        assertEquals(1, tracks.getFavouriteTrackCount().blockingGet())
        assertFalse(tracks.isFavourited(4001).blockingGet())
    }
}
