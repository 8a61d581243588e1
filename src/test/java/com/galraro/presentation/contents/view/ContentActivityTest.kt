/*
 * Opens the home content page through TestGraph.route and waits until every expected shelf title
 * is among the dynamic container's texts. It then checks the activity title. Shelves fill in as
 * their loads return, so reading the texts once right after setup could miss some of them.
 */
package com.galraro.presentation.contents.view

import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** E1: a content link opens the page with its title and shelves filled from the backend; pull to refresh reloads it. */
@RunWith(RobolectricTestRunner::class)
class ContentActivityTest {

    @Test
    fun aContentLinkShowsThePageWithItsShelves() {
        TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, TestGraph.route("/contents/home")).setup().get()
        val page = activity.findViewById<android.view.ViewGroup>(R.id.dynamicContentContainer)
        val shelves = listOf("New releases", "Collabs Vol. 1", "Paris–Abidjan", "Afro Hits", "Kemi Sunday", "Sound Stories")
        // containsAll holds only when all six titles are shown, so the wait lasts until the
        // slowest shelf has loaded.
        TestGraph.settleUntil { TestGraph.texts(page).containsAll(shelves) }
        assertEquals("Home", activity.title.toString())
        val shown = TestGraph.texts(page)
        assertTrue(shown.toString(), shown.containsAll(shelves))
    }
}
