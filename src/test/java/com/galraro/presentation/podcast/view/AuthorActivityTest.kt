/*
 * Opens the author screen with an Int "author_id" extra for a signed-in user and checks that it
 * shows the author's name and lists only that author's podcasts. Waiting on a podcast title means
 * the list has loaded before the name is compared.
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

/** F6: a podcast author's page shows the author and the podcasts they make. */
@RunWith(RobolectricTestRunner::class)
class AuthorActivityTest {

    @Test
    fun anAuthorShowsTheirPodcasts() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, AuthorActivity::class.java).putExtra("author_id", 803)
        val activity = Robolectric.buildActivity(AuthorActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        TestGraph.settleUntil { "Sound Stories" in TestGraph.texts(root) }
        assertEquals("Claire Sissoko", activity.findViewById<TextView>(R.id.tvAuthorName).text.toString())
        assertTrue(TestGraph.texts(root).toString(), "Sound Stories" in TestGraph.texts(root))
        // This title must be absent, so the list holds only this author's podcasts and not others
        // from the catalogue.
        assertTrue(TestGraph.texts(root).toString(), "Le Débat du Plateau" !in TestGraph.texts(root))
    }
}
