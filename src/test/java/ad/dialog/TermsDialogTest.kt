/*
 * Drives the landing screen under Robolectric for a logged-in account. The graph is started,
 * services are bound and the account is logged in before the activity is built, so the dialog can
 * appear without further steps. The test waits for the dialog, taps accept, waits for it to close,
 * and then finds the acceptance for that user's id in BackendServer's log.
 */
package ad.dialog

import android.view.View
import backend.BackendServer
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** C5: a user who has not accepted the current terms gets the terms dialog on the landing screen; accepting records it and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class TermsDialogTest {

    @Test
    fun updatedTermsAreAcceptedFromTheDialog() {
        TestGraph.start()
        TestGraph.bindServices()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        Robolectric.buildActivity(LandingActivity::class.java).setup()
        // The dialog appears only after queued main-looper work runs, so a check straight after
        // setup would see no dialog yet.
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is TermsDialog }
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms is TermsDialog && terms.isShowing)

        terms.findViewById<View>(R.id.btAccept).performClick()
        TestGraph.settleUntil { !terms.isShowing }
        assertFalse(terms.isShowing)
        val userId = BackendServer.userIdByLogin("demo@deedo.io")
        assertTrue(BackendServer.log().any { it.contains("user $userId accepted terms version") })
    }
}
