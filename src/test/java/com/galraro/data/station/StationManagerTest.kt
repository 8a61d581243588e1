package com.galraro.data.station

import com.galraro.data.station.model.Rating
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stations through the StationManager of the app's graph, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StationManagerTest {

    @Test
    fun aStationVoteThenLikedTracks() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val stations = app.applicationComponent.getStationService()
        val userId = app.applicationComponent.getUserRepository().getCurrentUser().blockingGet().userId

        val (liked, disliked) = stations.getStationTracks(601).blockingGet().map { it.id }
        stations.rateTrack(601, liked, Rating.LIKED).blockingGet()
        stations.rateTrack(601, disliked, Rating.DISLIKED).blockingGet()
        assertTrue(stations.hasTrackVotes(601).blockingGet())
        // the station's "liked tracks" list holds both votes, each with its type
        assertEquals(listOf(liked to Rating.LIKED, disliked to Rating.DISLIKED), stations.getLikedTracks(601, userId).blockingGet().map { it.track!!.id to it.type })

        stations.deleteVotes(601).blockingGet()
        assertFalse(stations.hasTrackVotes(601).blockingGet())
        assertEquals(0, stations.getLikedTracks(601, userId).blockingGet().size)
    }

    /** A "user_mixes" shelf (Content USER_STATIONS) asks for the stations of the user whose id it holds. */
    @Test
    fun aUsersMixes() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val stations = app.applicationComponent.getStationService()
        val userId = app.applicationComponent.getUserRepository().getCurrentUser().blockingGet().userId

        val mix = stations.createStationFromPlaylist(501, userId).blockingGet()
        assertEquals(listOf(mix.id), stations.getUserStations(userId, 1, 10).blockingGet().map { it.id })
    }
}
