/*
 * Drives the profile editor end to end under Robolectric. The demo user logs in and the editor
 * opens in edit mode. Once the first-name field holds the account's name, the test changes the
 * name, taps ivFemale, sets an age, a new password twice and the current password, then taps
 * flCreate. The result is read back from the user repository, and then by logging in with the new
 * password.
 */
package com.galraro.presentation.tpprofile.view

import android.content.Intent
import android.view.View
import android.widget.EditText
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

/**
 * D11: the e-mail user's profile editor (opened from the account tab) shows the account, saves a
 * new first name, an age and a new password, and the new password then logs in.
 */
@RunWith(RobolectricTestRunner::class)
class DeedoEditProfileActivityTest {

    @Test
    fun savesNamesAndANewPassword() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val intent = Intent(app, DeedoEditProfileActivity::class.java).putExtra("is_edit_profile", true)
        val activity = Robolectric.buildActivity(DeedoEditProfileActivity::class.java, intent).setup().get()
        val firstName = activity.findViewById<EditText>(R.id.etFirstName)
        // The field is filled after the screen starts, so its text is only read once it is
        // non-empty.
        TestGraph.settleUntil { firstName.text.isNotEmpty() }
        assertEquals("Demo", firstName.text.toString())
        assertEquals("demo@deedo.io", activity.findViewById<EditText>(R.id.etEmail).text.toString())

        firstName.setText("Dee")
        activity.findViewById<View>(R.id.ivFemale).performClick()
        activity.findViewById<EditText>(R.id.etPassword).setText("new-pass-9X")
        activity.findViewById<EditText>(R.id.etConfirmPassword).setText("new-pass-9X")
        // The current password matches the one the demo user logged in with above.
        activity.findViewById<EditText>(R.id.etCurrentPassword).setText("demo-pass-1")
        activity.findViewById<EditText>(R.id.etAge).setText("30")
        activity.findViewById<View>(R.id.flCreate).performClick()
        // The editor finishing marks the save as done, and only then is the repository checked.
        TestGraph.settleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(30, ProfileScreens.await(app.applicationComponent.getUserRepository().getCurrentUser()).age)
        assertEquals("Dee", ProfileScreens.await(app.applicationComponent.getUserRepository().getCurrentUser(true)).firstName)
        // A refused login's output contains showLoginError(), so its absence means the new
        // password was accepted.
        assertFalse(TestGraph.logIn("demo@deedo.io", "new-pass-9X").contains("showLoginError()"))
    }
}
