/*
 * The single test logs in a subscribed user and opens a screen that sends a request. It removes
 * the active network's capabilities, taps Save and waits for the loss-of-network dialog. For a
 * subscriber the go-offline button is visible. Tapping it closes the dialog, starts
 * MyDownloadsActivity and switches the player controls to offline.
 */
package ad.dialog

import android.net.ConnectivityManager
import android.view.View
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.myprofile.view.MusicLanguagesActivity
import com.galraro.presentation.myprofile.view.ProfileScreens
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * D14: a request that finds no network brings up the loss-of-network dialog on the screen; a
 * subscriber (offline allowed) goes offline from it to the downloads.
 */
@RunWith(RobolectricTestRunner::class)
class LossOfNetworkDialogTest {

    @Test
    fun aSubscriberGoesOfflineToTheDownloads() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        TestGraph.subscribe("test@deedo.io", 4)
        // Logging in again after the subscription is added gives a session that starts with the
        // subscription in place.
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val screen = Robolectric.buildActivity(MusicLanguagesActivity::class.java).setup().get()
        // The condition is never true, so this lets the screen settle for the full 3000 wait.
        TestGraph.settleUntil(3000) { false }

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Empty network capabilities on the active network make the next request find no network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        screen.findViewById<View>(R.id.buttonSave).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is LossOfNetworkDialog }
        val dialog = ShadowDialog.getLatestDialog() as LossOfNetworkDialog
        assertTrue(dialog.isShowing)
        val goOffline = dialog.findViewById<View>(R.id.btGoOffline)
        assertEquals(View.VISIBLE, goOffline.visibility)

        // Clears earlier starts so next() returns the screen opened by the go-offline tap.
        ProfileScreens.clearStarted()
        goOffline.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(MyDownloadsActivity::class.java.name, ProfileScreens.next()!!.component!!.className)
        assertTrue(app.applicationComponent.getPlayerControls().isOffline())
    }
}
