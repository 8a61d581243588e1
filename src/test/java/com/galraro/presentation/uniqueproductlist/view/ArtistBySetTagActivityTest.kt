package com.galraro.presentation.uniqueproductlist.view

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.galraro.data.artist.model.Artist
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E6: artists by the set tags are listed (the deceased-tagged left out), and one opens its artist page. */
@RunWith(RobolectricTestRunner::class)
class ArtistBySetTagActivityTest {

    @Test
    fun artistsOfTheSetTagsAreListedAndOpen() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(ArtistBySetTagActivity::class.java, Intent(app, ArtistBySetTagActivity::class.java)).setup().get()
        val artists = activity.findViewById<RecyclerView>(R.id.rvArtists)
        TestGraph.settleUntil { TestGraph.texts(artists).isNotEmpty() }
        val shown = TestGraph.texts(artists)
        assertTrue(shown.toString(), "Kemi Sunday" in shown && "Sahel Brass Band" !in shown)

        TestGraph.tap(artists, 1)   // 0 is the list header
        val next = TestGraph.nextScreen(activity)
        assertTrue(next.component!!.className, next.component!!.className.endsWith("ArtistActivity"))
        // The artist goes with its page's content, which the artist page then shows.
        assertTrue(next.getParcelableExtra<Artist>("artist")!!.content!!.items.isNotEmpty())
    }
}
