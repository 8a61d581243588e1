/*
 * Walks the e-mail sign-up through three screens, each built from the intent the previous one
 * started. EmailVerifyActivity sends the address on. EmailOtpActivity is fed the code the backend
 * last issued for it. CreateAccountActivity is built from the intent aimed at
 * DeedoEditProfileActivity and given matching passwords. The address travels as the email_address
 * extra through every step. Success is read from a BottomSheetMessageDialog and from a backend
 * user for the address.
 */
package com.galraro.presentation.tplogin.view

import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.galraro.presentation.common.BottomSheetMessageDialog
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * B13: sign-up with e-mail: a free address gets a code, the code is checked, and the account is
 * created with a password (the code screen hands on to the profile form of this brand, and the
 * password form creates the account).
 */
@RunWith(RobolectricTestRunner::class)
class EmailVerifyActivityTest {

    @Test
    fun aFreeAddressIsVerifiedByCodeAndTheAccountCreated() {
        val app = TestGraph.start()
        val verify = Robolectric.buildActivity(EmailVerifyActivity::class.java).setup().get()
        verify.findViewById<EditText>(R.id.etEmailAddress).setText("new@deedo.io")
        verify.findViewById<android.view.View>(R.id.flContinue).performClick()
        // nextScreen passes over other started screens, so the first EmailOtpActivity intent is
        // the one used.
        val toOtp = nextScreen(app, EmailOtpActivity::class.java)!!
        assertEquals("new@deedo.io", toOtp.getStringExtra("email_address"))

        val otp = Robolectric.buildActivity(EmailOtpActivity::class.java, toOtp).setup().get()
        // lastOtp reads the code the backend issued for this address, so the test never needs the
        // mail itself.
        otp.findViewById<EditText>(R.id.etPin).setText(BackendServer.lastOtp("new@deedo.io"))
        otp.findViewById<android.view.View>(R.id.flVerify).performClick()
        val toProfile = nextScreen(app, DeedoEditProfileActivity::class.java)!!
        assertEquals("new@deedo.io", toProfile.getStringExtra("email_address"))

        // buildActivity takes the activity class from its first argument, so the profile intent
        // only supplies extras such as email_address to the create screen.
        val create = Robolectric.buildActivity(CreateAccountActivity::class.java, toProfile).setup().get()
        assertEquals("new@deedo.io", create.findViewById<TextView>(R.id.tvEmail).text.toString())
        create.findViewById<EditText>(R.id.etPassword).setText("new-pass-3")
        create.findViewById<EditText>(R.id.etConfirmPassword).setText("new-pass-3")
        create.findViewById<android.view.View>(R.id.flCreate).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is BottomSheetMessageDialog }
        // The failure message prints the latest dialog and toast, so a refused creation shows what
        // the screen displayed instead.
        assertTrue("${ShadowDialog.getLatestDialog()} ${ShadowToast.getTextOfLatestToast()}", ShadowDialog.getLatestDialog() is BottomSheetMessageDialog)
        // A positive id shows the backend now holds an account for the new address.
        assertTrue(BackendServer.userIdByLogin("new@deedo.io") > 0)
    }
}
