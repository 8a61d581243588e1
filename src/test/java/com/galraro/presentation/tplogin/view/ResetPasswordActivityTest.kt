package com.galraro.presentation.tplogin.view

import android.widget.EditText
import backend.BackendServer
import com.galraro.presentation.common.BottomSheetMessageDialog
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** B14: a reset asked for an account's e-mail address sends it a reset code and confirms it on screen. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {

    @Test
    fun resetSendsTheCodeAndConfirms() {
        TestGraph.start()
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etUsername).setText("demo@deedo.io")
        activity.findViewById<android.view.View>(R.id.flResetPassword).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is BottomSheetMessageDialog }
        assertTrue("${ShadowDialog.getLatestDialog()} ${ShadowToast.getTextOfLatestToast()}", ShadowDialog.getLatestDialog() is BottomSheetMessageDialog)
        assertNotNull(BackendServer.lastOtp("demo@deedo.io"))
    }
}
