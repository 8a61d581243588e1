/*
 * Rates one song liked and another disliked on station 601 through the station service, then opens
 * the station page and checks each rating tab. getStationTracks is destructured into the two
 * tracks that get rated. The first tab must show only the liked song; selecting the second tab
 * must show only the disliked one, compared by each track's display name.
 */
package com.galraro.presentation.station.view

import android.content.Intent
import android.widget.TextView
import com.galraro.data.station.model.Rating
import com.google.android.material.tabs.TabLayout
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F7: a station page shows the station, and the songs the user liked and disliked on it, one tab each. */
@RunWith(RobolectricTestRunner::class)
class StationActivityTest {

    @Test
    fun aStationShowsItsLikedAndDislikedSongs() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val stations = app.applicationComponent.getStationService()
        // The ratings are stored before the page opens, so the page has them from its first load.
        val (liked, disliked) = stations.getStationTracks(601).blockingGet()
        stations.rateTrack(601, liked.id, Rating.LIKED).blockingGet()
        stations.rateTrack(601, disliked.id, Rating.DISLIKED).blockingGet()

        val intent = Intent(app, StationActivity::class.java).putExtra("station_id", 601)
        val activity = Robolectric.buildActivity(StationActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Tab 0 is shown first; waiting on the liked title means its list is bound before the
        // disliked title is checked to be absent.
        TestGraph.settleUntil { liked.getDisplayName(app) in TestGraph.texts(root) }
        assertEquals("Afro Hits", activity.findViewById<TextView>(R.id.tvStationName).text.toString())
        assertTrue(TestGraph.texts(root).toString(), disliked.getDisplayName(app) !in TestGraph.texts(root))

        // Tab index 1 holds the disliked songs; selecting it swaps the list, so the liked title
        // must disappear as the disliked one appears.
        activity.findViewById<TabLayout>(R.id.tabsRating).getTabAt(1)!!.select()
        TestGraph.settleUntil { disliked.getDisplayName(app) in TestGraph.texts(root) }
        assertTrue(TestGraph.texts(root).toString(), disliked.getDisplayName(app) in TestGraph.texts(root) && liked.getDisplayName(app) !in TestGraph.texts(root))
    }
}
