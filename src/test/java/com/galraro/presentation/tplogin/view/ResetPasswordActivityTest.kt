/*
 * Asks ResetPasswordActivity for a reset of a known address and waits for its confirmation dialog.
 * It takes the first http link from the last message the backend sent to that address and fetches
 * the page with a plain OkHttpClient, checking that it holds a password field. It then posts a new
 * password to the same link as a form. Finally TestGraph.logIn, which returns the calls the login
 * view received, shows the old password refused and the new one accepted.
 */
package com.galraro.presentation.tplogin.view

import android.widget.EditText
import backend.BackendServer
import com.galraro.presentation.common.BottomSheetMessageDialog
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * B14: a reset asked for an account's e-mail address is confirmed on screen and mails it a link to
 * the reset page; the password set there logs in in the app, the old one no more.
 */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {

    @Test
    fun theResetLinksPageSetsAPasswordThatLogsIn() {
        TestGraph.start()
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etUsername).setText("demo@deedo.io")
        activity.findViewById<android.view.View>(R.id.flResetPassword).performClick()
        TestGraph.settleUntil { ShadowDialog.getLatestDialog() is BottomSheetMessageDialog }
        assertTrue("${ShadowDialog.getLatestDialog()} ${ShadowToast.getTextOfLatestToast()}", ShadowDialog.getLatestDialog() is BottomSheetMessageDialog)

        // The regex takes the first run of non-space characters that starts with http, so the link
        // ends at the first whitespace; both !! fail the test if there is no message or no link.
        val link = Regex("http\\S+").find(BackendServer.lastMessage("demo@deedo.io")!!)!!.value
        val http = OkHttpClient()
        // use closes each response once its body or code has been read.
        assertTrue(http.newCall(Request.Builder().url(link).build()).execute().use { it.body!!.string() }.contains("name=\"password\""))
        val form = FormBody.Builder().add("password", "reset-pass-7").build()
        // A 200 answer to the post is taken as the password being set, and the two logins below
        // confirm it.
        assertEquals(200, http.newCall(Request.Builder().url(link).post(form).build()).execute().use { it.code })
        // After the reset, the old password yields the loading call followed by the error call.
        assertEquals(listOf("showLoginLoading()", "showLoginError()"), TestGraph.logIn("demo@deedo.io", "demo-pass-1"))
        assertEquals(listOf("showLoginLoading()", "navigateToSubscription()"), TestGraph.logIn("demo@deedo.io", "reset-pass-7"))
    }
}
