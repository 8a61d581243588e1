/*
 * Each test starts the test app graph, sets the backend's two versions for this package, launches
 * SplashActivity with the launcher intent, waits for the expected dialog, clicks its button and
 * checks the next started intent. The store intent is ACTION_VIEW on the market details URI for
 * the package.
 */
package ad.dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.galraro.presentation.initialisation.view.SplashActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A3: when the backend's minimum version is above the app's, the start stops at the force-update
 * dialog, whose one button opens the store; when only its current version is, the start suggests
 * the update, whose "Update" opens the store too.
 */
@RunWith(RobolectricTestRunner::class)
class ForceUpdateDialogTest {

    @Test
    fun aVersionBelowTheMinimumCanOnlyGoToTheStore() {
        val app = TestGraph.start()
        BackendServer.setVersion(app.packageName, "99.0.0", "99.0.0")
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Waits until the force-update dialog has been created.
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is ForceUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog() as ForceUpdateDialog
        assertTrue(dialog.isShowing)
        // Back leaves the dialog open, so the store button is the only way forward.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.findViewById<Button>(R.id.buttonUpdate).performClick()
        val store = TestGraph.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=io.deedo.deedomusic"), store.data)
        // Only the store is opened; no further screen starts within the wait.
        assertNull(TestGraph.nextStarted(3000))
    }

    @Test
    fun aVersionBelowTheCurrentOneIsSuggestedTheStore() {
        val app = TestGraph.start()
        // Raising only the first version leads to the suggestion AlertDialog instead of the
        // force-update dialog.
        BackendServer.setVersion(app.packageName, "99.0.0", "2.0.0")
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button is labelled with the suggest-update string.
        assertEquals(app.getString(R.string.suggest_update_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = TestGraph.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=io.deedo.deedomusic"), store.data)
    }
}
