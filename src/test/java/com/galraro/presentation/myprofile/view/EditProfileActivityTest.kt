/*
 * Edits the demo user's profile twice in one activity. A malformed e-mail must produce the error
 * toast and keep the screen open. A valid e-mail with a new display name, first name and age must
 * then finish the activity and be read back from the user repository.
 */
package com.galraro.presentation.myprofile.view

import android.view.View
import android.widget.EditText
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** D10: edit profile shows the user's details, refuses a malformed e-mail, and saves new names and the age to the account. */
@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {

    @Test
    fun editsTheNamesAndRefusesABadEmail() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val displayName = activity.findViewById<EditText>(R.id.editTextDisplayName)
        TestGraph.settleUntil { displayName.text.isNotEmpty() }
        assertEquals("Demo Listener", displayName.text.toString())
        assertEquals("demo@deedo.io", activity.findViewById<EditText>(R.id.editTextEmail).text.toString())

        activity.findViewById<EditText>(R.id.editTextEmail).setText("not-an-address")
        activity.findViewById<View>(R.id.buttonDone).performClick()
        TestGraph.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast())
        // The screen not finishing is what shows the bad e-mail blocked the save.
        assertFalse(activity.isFinishing)

        // The e-mail is put back to a valid value first, or the second save would meet the same
        // error.
        activity.findViewById<EditText>(R.id.editTextEmail).setText("demo@deedo.io")
        displayName.setText("DJ Demo")
        activity.findViewById<EditText>(R.id.editTextFirstName).setText("Dee")
        // The age is typed as text and read back as the number 31.
        activity.findViewById<EditText>(R.id.editTextAge).setText("31")
        activity.findViewById<View>(R.id.buttonDone).performClick()
        // Finishing is taken as the sign that the save went through, before the user is fetched
        // again.
        TestGraph.settleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val user = ProfileScreens.await(app.applicationComponent.getUserRepository().getCurrentUser(true))
        assertEquals("DJ Demo", user.displayName)
        assertEquals("Dee", user.firstName)
        assertEquals(31, user.age)
    }
}
