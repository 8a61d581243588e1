/*
 * Tests the settings page of the profile screen, which the selected_tab extra 1 opens. Each test
 * builds the activity and waits for ProfileScreens.page to find the SettingsView. It then clicks
 * rows and reads the outcome back: dialogs and toasts through Robolectric shadows, started screens
 * through ProfileScreens.clearStarted and next, and the saved language, switches and auto-play
 * flag through the app's repositories. The subscriber test destroys its first activity and builds
 * a second one. The switches' state must therefore outlive the views that set it.
 */
package com.galraro.presentation.myprofile.view

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.galraro.service.music.Playing
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * D8: settings (the "profile/settings" link): premium audio quality stays hidden for a free user
 * and shows for a subscriber, the mobile-data and auto-start switches keep what the user set (and
 * leave the consent flag alone), the cache is cleared after a confirmation, the content-language
 * row opens its screen, and a language picked in the sheet becomes the user's language.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {

    @Test
    fun cacheContentLanguagesAndLanguage() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val intent = Intent(app, MyProfileActivity::class.java).putExtra("selected_tab", 1)
        val activity = Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get()
        val settings = ProfileScreens.page(activity, SettingsView::class.java)
        val audioQuality = settings.findViewById<View>(R.id.llSectionAudioQuality)
        // Waits instead of asserting at once, because the section's visibility is settled by
        // pending work. Either GONE or INVISIBLE passes for this free user.
        TestGraph.settleUntil { audioQuality.visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, audioQuality.visibility)

        settings.findViewById<View>(R.id.btnClearCache).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast())

        // Drops the screens started so far, so that next returns the screen the language row opens
        // and not an older one.
        ProfileScreens.clearStarted()
        settings.findViewById<View>(R.id.llRowMusicLanguage).performClick()
        // The condition never holds, so this call only lets the tap's work run for the whole 2000
        // span before the started screen is read.
        TestGraph.settleUntil(2000) { false }
        assertEquals(MusicLanguagesActivity::class.java.name, ProfileScreens.next()!!.component!!.className)

        settings.findViewById<View>(R.id.llRowLanguage).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The language sheet is a dialog, so its rows are searched from the dialog window's decor
        // view. The row is matched on the French label's exact text.
        ProfileScreens.tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.language_french))
        val users = app.applicationComponent.getUserRepository()
        // The code is read back from the repository, so the check passes only once the pick has
        // reached the user's record.
        TestGraph.settleUntil { ProfileScreens.await(users.getCurrentUser(true)).language == "fr" }
        assertEquals("fr", ProfileScreens.await(users.getCurrentUser(true)).language)
    }

    /** A language picked after an earlier pick was saved is sent too, not the earlier one again. */
    @Test
    fun aSecondLanguagePickedIsSaved() {
        val app = TestGraph.start()
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        val intent = Intent(app, MyProfileActivity::class.java).putExtra("selected_tab", 1)
        val settings = ProfileScreens.page(Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get(), SettingsView::class.java)
        val users = app.applicationComponent.getUserRepository()
        // Makes two picks in turn, French then Pulaar. Each pass waits until the user's language
        // equals that pick's code, so the second pass only ends if "ff" is what gets saved.
        for ((label, code) in listOf(R.string.language_french to "fr", R.string.language_pulaar to "ff")) {
            TestGraph.quiet(settings)
            settings.findViewById<View>(R.id.llRowLanguage).performClick()
            TestGraph.settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            ProfileScreens.tapText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(label))
            TestGraph.settleUntil { ProfileScreens.await(users.getCurrentUser(true)).language == code }
        }
        // The last saved language must be the second pick.
        assertEquals("ff", ProfileScreens.await(users.getCurrentUser(true)).language)
    }

    @Test
    fun audioQualityShowsForASubscriberAndSwitchesKeepTheirSettings() {
        val app = TestGraph.start()
        // Makes the user a subscriber before the screen opens, so the premium audio section must
        // show. No login is done in this test.
        Playing.subscriber()
        // Reads the auto-play flag before any switch is touched, so the final check can show that
        // neither switch changed it.
        val consent = app.applicationComponent.getDeviceRepository().isAutoPlay()
        val intent = Intent(app, MyProfileActivity::class.java).putExtra("selected_tab", 1)
        val first = Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup()
        val settings = ProfileScreens.page(first.get(), SettingsView::class.java)
        val audioQuality = settings.findViewById<View>(R.id.llSectionAudioQuality)
        TestGraph.settleUntil { audioQuality.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, audioQuality.visibility)
        // Both switches must start off. One click on each turns it on.
        for (id in listOf(R.id.swAllowMobileData, R.id.swAllowAutoStart)) {
            assertEquals(false, settings.findViewById<Switch>(id).isChecked)
            settings.findViewById<Switch>(id).performClick()
        }
        // Tears the first activity down fully, so the second screen reads its switches afresh.
        first.pause().stop().destroy()

        val again = ProfileScreens.page(Robolectric.buildActivity(MyProfileActivity::class.java, intent).setup().get(), SettingsView::class.java)
        assertTrue(again.findViewById<Switch>(R.id.swAllowMobileData).isChecked)
        assertTrue(again.findViewById<Switch>(R.id.swAllowAutoStart).isChecked)
        assertEquals(consent, app.applicationComponent.getDeviceRepository().isAutoPlay())
    }
}
