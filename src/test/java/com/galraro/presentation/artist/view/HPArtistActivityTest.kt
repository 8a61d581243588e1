/*
 * Opens HPArtistActivity directly with an intent that carries artist_id 11. It waits until the
 * album list has items, then reads the artist name and the album texts.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F2: the library-layout artist page, opened with the router's "artist_id" extra, shows the artist and their albums. */
@RunWith(RobolectricTestRunner::class)
class HPArtistActivityTest {

    @Test
    fun theLibraryArtistPageShowsTheArtistAndTheirAlbums() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        // artist_id is put as an Int, and the screen is started without TestGraph.route.
        val intent = Intent(app, HPArtistActivity::class.java).putExtra("artist_id", 11)
        val activity = Robolectric.buildActivity(HPArtistActivity::class.java, intent).setup().get()
        val albums = activity.findViewById<RecyclerView>(R.id.albumsList)
        // The name and albums are read only after the album list has items.
        TestGraph.settleUntil { albums.adapter!!.itemCount > 0 }
        assertEquals("Kemi Sunday", activity.findViewById<TextView>(R.id.textViewArtistName).text.toString())
        assertTrue(TestGraph.texts(albums).toString(), TestGraph.texts(albums).containsAll(listOf("Lagos Sunrise", "Night Market")))
    }
}
