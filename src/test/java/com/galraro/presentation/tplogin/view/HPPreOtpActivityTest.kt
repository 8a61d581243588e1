/*
 * Loads the translations, builds HPPreOtpActivity and compares four of its texts in order.
 * Continue must start MobileVerifyActivity. That screen is not run; the test hands back an OK
 * result with the extras it returns after its SMS check. The screen must then start
 * SubscribeProcessActivity in the account creation state with the creation code, and save the
 * country code joined to the number.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B7: the screen shows its texts (the backend's translations); continue opens the number check; the verified number is kept and its code goes on to the account creation. */
@RunWith(RobolectricTestRunner::class)
class HPPreOtpActivityTest {

    @Test
    fun aVerifiedNumberGoesOnToTheAccountCreation() {
        val app = TestGraph.start()
        // The load is finished before the activity is built, so its texts are read with the
        // translations in place.
        app.applicationComponent.getTranslationRepository().getTranslations("app", null).blockingGet() // as the start loads them
        val activity = Robolectric.buildActivity(HPPreOtpActivity::class.java).setup().get()
        assertEquals(
            listOf("Your music, everywhere", "Sign in with your mobile number to listen to millions of songs, videos and podcasts.", "Continue",
                "By continuing you accept our terms of use and privacy policy."),
            listOf(R.id.preOtpTitle, R.id.preOtpDescription, R.id.tvPreOtpButton, R.id.preOtpFooter).map { activity.findViewById<TextView>(it).text.toString() })
        activity.findViewById<View>(R.id.flPreOtpButton).performClick()
        val verify = TestGraph.nextStarted()!!
        assertEquals(MobileVerifyActivity::class.java.name, verify.component!!.className)

        // What MobileVerifyActivity hands back once the SMS code is checked.
        val result = Intent().putExtra("country_code", "221").putExtra("msisdn", "771234567").putExtra("creation_code", "4321")
        // receiveResult delivers the result as if the verify screen had finished, with the verify
        // intent as the request.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, result)
        val next = TestGraph.nextStarted()!!
        assertEquals(SubscribeProcessActivity::class.java.name, next.component!!.className)
        // The state and the code are read as extras from the started intent, so the process screen
        // is expected to take both from there.
        assertEquals("ACCOUNT_CREATION", next.getStringExtra("sub_process_state"))
        assertEquals("4321", next.getStringExtra("sub_process_creation_code"))
        // Worked example: country code 221 and msisdn 771234567 become 221771234567, so they are
        // saved joined with no plus sign or separator.
        assertEquals("221771234567", app.applicationComponent.getUserRepository().getSavedMsisdn())
    }
}
