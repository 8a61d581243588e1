/*
 * Opens the podcast screen with an Int "podcast_id" extra, with services bound and a user signed
 * in, then checks the podcast's name and that its episode titles are on screen.
 */
package com.galraro.presentation.podcast.view

import android.content.Intent
import android.widget.TextView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F5: a podcast page opened by id (as search and the deep-link router open it) shows the podcast and its episodes. */
@RunWith(RobolectricTestRunner::class)
class PodcastActivityTest {

    @Test
    fun aPodcastShowsItsEpisodes() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, PodcastActivity::class.java).putExtra("podcast_id", 851)
        val activity = Robolectric.buildActivity(PodcastActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // The wait is on an episode title, so the episode list is bound before the header and the
        // other episodes are asserted.
        TestGraph.settleUntil { "Maquis nights" in TestGraph.texts(root) }
        assertEquals("Sound Stories", activity.findViewById<TextView>(R.id.tvPodcastName).text.toString())
        assertTrue(TestGraph.texts(root).toString(), TestGraph.texts(root).containsAll(listOf("The horn section", "Kora electric", "Maquis nights")))
    }
}
