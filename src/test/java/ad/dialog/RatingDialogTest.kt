/*
 * One test drives three dialogs on a plain Activity, whose shadow records every started intent.
 * The rating dialog's title uses the app name, Rate opens the store, and Later opens
 * MyProfileActivity on tab 2. The full-screen image dialog hides its loader once the test
 * backend's cover image loads, and a touch closes it. LoadingDialogManager shows one shared dialog
 * that a second show reuses and hide closes.
 */
package ad.dialog

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import backend.BackendServer
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View

/** I9: the rate-app dialog opens the store or the profile, the full-screen image loads and closes on a touch, one shared loading dialog. */
@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {

    @Test
    fun rateFullScreenImageAndLoadingDialogsWork() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val rating = RatingDialog(activity).apply { show() }
        assertEquals("Enjoying " + app.getString(R.string.app_name) + "?", rating.findViewById<TextView>(R.id.ratingTitle).text.toString())
        rating.findViewById<Button>(R.id.btRate).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=io.deedo.deedomusic", store.dataString)
        // The -1 default means a missing selected_tab extra fails the check below.
        rating.findViewById<TextView>(R.id.tvLater).performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(MyProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(2, profile.getIntExtra("selected_tab", -1))

        // The image is served by the test backend, so its load can finish while settling.
        val image = FullScreenImageDialog(activity, BackendServer.baseUrl() + "static/img/cover.png").apply { show() }
        val loader = image.findViewById<AVLoadingIndicatorView>(R.id.loader)
        // The loader leaving VISIBLE marks the image load as finished.
        TestGraph.settleUntil { loader.visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, loader.visibility)
        assertTrue(image.isShowing)
        // A single ACTION_DOWN inside the dialog is enough to dismiss it.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertFalse(image.isShowing)

        LoadingDialogManager.show(activity)
        val loading = ShadowDialog.getLatestDialog()
        // A second show while one is open does not create another dialog, as the identity check
        // below shows.
        LoadingDialogManager.show(activity)
        assertTrue(loading === ShadowDialog.getLatestDialog() && loading.isShowing)
        LoadingDialogManager.hide()
        assertFalse(loading.isShowing)
    }
}
