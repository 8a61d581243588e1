/*
 * First registers the device through the login flow and notes the cached user's id. Then it chains
 * three screens, each built from the intent its caller started: PlernLoginSelectionActivity starts
 * MobileVerifyActivity, which starts MobileOtpActivity. Robolectric does not pass results between
 * activities by itself. The results are therefore handed back by hand in reverse order: the code
 * screen's result goes to the verify screen, and the verify screen's result goes to the selection
 * screen.
 */
package com.galraro.presentation.tplogin.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.galraro.presentation.otp.view.MobileOtpActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B8: a device user logs in by mobile: the number checked by SMS code joins the account, which then logs in by it. */
@RunWith(RobolectricTestRunner::class)
class PlernLoginSelectionActivityTest {

    @Test
    fun aNewNumberJoinsTheDeviceAccount() {
        val app = TestGraph.start()
        // The "login" route opens this screen for a device user: the device registers as the start does.
        var status = 0
        // The flow reports a status through its callback; the test stores it and waits for 2
        // before reading the cached user.
        app.applicationComponent.getLoginFlow().start("RBD") { s, _ -> status = s }
        TestGraph.settleUntil { status == 2 }
        // The device account's id is kept so the end can check that the number joined this same
        // account.
        val deviceUser = app.applicationComponent.getUserRepository().getCachedUser()!!.userId

        val activity = Robolectric.buildActivity(PlernLoginSelectionActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.flMobileLogin).performClick()
        val verifyIntent = TestGraph.nextStarted()!!
        assertEquals(MobileVerifyActivity::class.java.name, verifyIntent.component!!.className)
        val verify = Robolectric.buildActivity(MobileVerifyActivity::class.java, verifyIntent).setup().get()
        // Worked example: the local number 0612345678 with +33 ends up as the login 33612345678,
        // without the leading 0.
        verify.findViewById<EditText>(R.id.etMsisdn).setText("0612345678") // France (+33), the first country
        verify.findViewById<View>(R.id.flContinue).performClick()
        val otpIntent = TestGraph.nextStarted()!!
        assertEquals(MobileOtpActivity::class.java.name, otpIntent.component!!.className)
        val otp = Robolectric.buildActivity(MobileOtpActivity::class.java, otpIntent).setup().get()
        otp.findViewById<EditText>(R.id.etPin).setText(BackendServer.lastOtp("33612345678"))
        otp.findViewById<View>(R.id.flVerify).performClick()
        // The code screen's result intent is read only after it finishes, which happens once the
        // code is accepted.
        TestGraph.settleUntil { otp.isFinishing }
        // RESULT_OK is set here by the test, while the result intent is the one the code screen
        // left.
        shadowOf(verify).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).resultIntent)

        // This time the verify screen's own result code and intent are forwarded, so the selection
        // screen sees whatever the verify screen set after it received the code result.
        shadowOf(activity).receiveResult(verifyIntent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        TestGraph.settleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The number maps to the device user's id, which shows it was added to the existing
        // account and no new one was made.
        assertEquals(deviceUser, BackendServer.userIdByLogin("33612345678"))
        assertEquals("33612345678", app.applicationComponent.getUserRepository().getSavedMsisdn())
    }
}
