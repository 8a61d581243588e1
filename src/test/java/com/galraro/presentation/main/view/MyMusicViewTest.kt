/*
 * Exercises the My Music page of the landing activity as the demo user. The favourite albums count
 * starts at zero, and an album is added to the library through the same use case a product sheet
 * runs. The count is then expected to become one, and tapping the albums item must open the
 * favourite albums list.
 */
package com.galraro.presentation.main.view

import android.view.View
import android.widget.TextView
import app.di.factory.UseCaseModule
import app.library.model.ContentType
import com.galraro.presentation.myprofile.view.ProfileScreens
import com.galraro.presentation.productlist.view.ProductListActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D3: my music shows the user's favourite counts, counts an album added to the library, and opens the favourite albums list. */
@RunWith(RobolectricTestRunner::class)
class MyMusicViewTest {

    @Test
    fun countsFollowTheLibraryAndTheAlbumsListOpens() {
        val app = TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val myMusic = ProfileScreens.page(landing, MyMusicView::class.java)
        val albums = myMusic.findViewById<TextView>(R.id.tvFavouritedAlbumCount)
        TestGraph.settleUntil { albums.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.item_count_label, 0), albums.text.toString())

        // What a product sheet's "Add to library" runs: the app's library use case.
        val c = app.applicationComponent
        // The arguments are taken one by one from the application component and passed in the
        // order provideDiscoveryUseCase declares them; a change to that provider's parameters must
        // be mirrored here.
        val library = UseCaseModule().provideDiscoveryUseCase(c.getStationService(), c.getArtistRepository(), c.getAlbumRepository(),
            c.getPlaylistService(), c.getTrackRepository(), c.getUserRepository(), c.getDeviceRepository(), c.getPlayerControls(),
            c.getDownloadRepository(), c.getLocalDataStore(), c.getAuthRepository(), c.getProfileService(), c.getPodcastService())
        // Album 201 is added and awaited before the count is watched.
        ProfileScreens.await(library.addToLibrary(201, ContentType.ALBUM))
        TestGraph.settleUntil { albums.text.toString() == app.getString(R.string.item_count_label, 1) }
        // Pins the formatted label for one item: item_count_label with 1 must render as "(1)".
        assertEquals("(1)", albums.text.toString())

        ProfileScreens.clearStarted()
        myMusic.findViewById<View>(R.id.albumItem).performClick()
        val list = ProfileScreens.next()!!
        assertEquals(ProductListActivity::class.java.name, list.component!!.className)
        assertEquals("FAV_ALBUMS", list.getStringExtra("product_list_type"))
    }
}
