package com.galraro.presentation.otp.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.view.OptionsBottomSheet
import backend.BackendServer
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        TestGraph.settleUntil { options.findViewHolderForAdapterPosition(2) != null }
        options.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // France, United Kingdom, Senegal ...
        TestGraph.settleUntil { verify.findViewById<TextView>(R.id.tvCountryCode).text == "+221" }
        assertEquals("+221", verify.findViewById<TextView>(R.id.tvCountryCode).text.toString())

        verify.findViewById<EditText>(R.id.etMsisdn).setText("0771234567")
        verify.findViewById<View>(R.id.flContinue).performClick()
        val otpIntent = TestGraph.nextStarted()!!
        assertEquals(MobileOtpActivity::class.java.name, otpIntent.component!!.className)
        assertEquals("221771234567", otpIntent.getStringExtra("msisdn"))

        val code = BackendServer.lastOtp("221771234567")!!
        val otp = Robolectric.buildActivity(MobileOtpActivity::class.java, otpIntent).setup().get()
        otp.findViewById<EditText>(R.id.etPin).setText(code)
        otp.findViewById<View>(R.id.flVerify).performClick()
        TestGraph.settleUntil { otp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)

        shadowOf(verify).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).resultIntent)
        val result = shadowOf(verify).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        assertEquals(listOf("221", "771234567", code), listOf("country_code", "msisdn", "creation_code").map { result.getStringExtra(it) })
    }
}
