/*
 * Tests the mobile number flow across separately built screens: number entry with its country
 * picker, the SMS code screen and, in the second test, the login selection that starts them.
 * Robolectric does not link activities that are built apart. Each result is therefore passed back
 * by hand with receiveResult, up the chain of screens. The typed code comes from
 * BackendServer.lastOtp for the full international number, so it is the code the backend issued
 * for that number.
 */
package com.galraro.presentation.otp.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.OptionsBottomSheet
import backend.BackendServer
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.nextScreen
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** B6: the user picks a country, enters the number, gets the SMS code and enters it; the verified number and code go back to the caller. */
@RunWith(RobolectricTestRunner::class)
class MobileVerifyActivityTest {

    @Test
    fun aNumberVerifiedBySmsCodeIsHandedBack() {
        TestGraph.start()
        val verify = Robolectric.buildActivity(MobileVerifyActivity::class.java).setup().get()
        verify.findViewById<View>(R.id.llCountryCode).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is OptionsBottomSheet }
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvOptions)
        // The picker fills its list after it shows, so the test waits until row 2 has a view
        // holder before tapping it.
        TestGraph.settleUntil { options.findViewHolderForAdapterPosition(2) != null }
        TestGraph.quiet(options)
        // Row 2 is Senegal in this list, so the country field must then read +221.
        options.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // France, United Kingdom, Senegal ...
        TestGraph.settleUntil { verify.findViewById<TextView>(R.id.tvCountryCode).text == "+221" }
        assertEquals("+221", verify.findViewById<TextView>(R.id.tvCountryCode).text.toString())

        verify.findViewById<EditText>(R.id.etMsisdn).setText("0771234567")
        verify.findViewById<View>(R.id.flContinue).performClick()
        val otpIntent = TestGraph.nextStarted()!!
        assertEquals(MobileOtpActivity::class.java.name, otpIntent.component!!.className)
        // The local number 0771234567 loses its leading 0 and gains the country code with no plus
        // sign: 221 + 771234567 gives 221771234567.
        assertEquals("221771234567", otpIntent.getStringExtra("msisdn"))

        val code = BackendServer.lastOtp("221771234567")!!
        val otp = Robolectric.buildActivity(MobileOtpActivity::class.java, otpIntent).setup().get()
        otp.findViewById<EditText>(R.id.etPin).setText(code)
        otp.findViewById<View>(R.id.flVerify).performClick()
        // The code screen finishes with RESULT_OK once the backend accepts the code.
        TestGraph.settleUntil { otp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)

        shadowOf(verify).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).resultIntent)
        val result = shadowOf(verify).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        // The result splits the number back out: country_code 221, msisdn 771234567, and the SMS
        // code as creation_code.
        assertEquals(listOf("221", "771234567", code), listOf("country_code", "msisdn", "creation_code").map { result.getStringExtra(it) })
    }

    /** B10 with B6: a number with no account, verified by its SMS code, ends logged in; the start then routes it by the subscription rule. */
    @Test
    fun aNewNumberVerifiedBySmsCodeEndsLoggedIn() {
        val app = TestGraph.start()
        val login = Robolectric.buildActivity(DeedoLoginSelectionActivity::class.java).setup().get()
        login.findViewById<View>(R.id.flMobileLogin).performClick()
        var toVerify: ShadowActivity.IntentForResult? = null
        TestGraph.settleUntil { toVerify = shadowOf(login).nextStartedActivityForResult; toVerify != null }
        val verify = Robolectric.buildActivity(MobileVerifyActivity::class.java, toVerify!!.intent).setup().get()
        // No country is picked, so the default applies. 0698765432 becomes 33698765432, the number
        // that lastOtp is asked about below.
        verify.findViewById<EditText>(R.id.etMsisdn).setText("0698765432") // France
        verify.findViewById<View>(R.id.flContinue).performClick()
        val otpIntent = nextScreen(app, MobileOtpActivity::class.java)!!
        val otp = Robolectric.buildActivity(MobileOtpActivity::class.java, otpIntent).setup().get()
        otp.findViewById<EditText>(R.id.etPin).setText(BackendServer.lastOtp("33698765432"))
        otp.findViewById<View>(R.id.flVerify).performClick()
        TestGraph.settleUntil { otp.isFinishing }
        shadowOf(verify).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).resultIntent)
        // Hands the results back up the chain: from the code screen to number entry, then from
        // number entry to the login selection.
        shadowOf(login).receiveResult(toVerify!!.intent, Activity.RESULT_OK, shadowOf(verify).resultIntent)

        // Finishing the login must start the splash screen again.
        val restart = nextScreen(app, SplashActivity::class.java)!!
        val userId = BackendServer.userIdByLogin("33698765432")
        // The backend now has an account for the new number, and the stored token belongs to that
        // account.
        assertTrue(userId > 0)
        assertEquals(userId, app.applicationComponent.getAuthRepository().getToken()!!.userId)
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup()
        // The new account has no subscription, so the splash screen must route it to subscribing.
        assertEquals(SubscribeActivity::class.java.name, TestGraph.nextStarted()!!.component!!.className)
    }
}
