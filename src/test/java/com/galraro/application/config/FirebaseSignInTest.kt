package com.galraro.application.config

import android.app.Activity
import android.view.View
import backend.BackendServer
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.nextScreen
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * B15: where the backend names Firebase as the OTP provider (read at the start), mobile login opens
 * FirebaseUI phone sign-in with this region's default and allowed countries; the number signed in
 * there ends logged in to its account.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseSignInTest {

    @Test
    fun mobileLoginOpensPhoneSignInWithTheRegionsCountriesAndLogsTheNumberIn() {
        val app = TestGraph.start()
        BackendServer.setOtpProvider("Firebase")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestGraph.settleUntil { shadowOf(app).peekNextStartedActivity() != null }

        val login = Robolectric.buildActivity(DeedoLoginSelectionActivity::class.java).setup().get()
        login.findViewById<View>(R.id.flMobileLogin).performClick()
        TestGraph.settleUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(AuthUI.ACTION_SIGN_IN, signIn.action)
        assertEquals("FR", signIn.getStringExtra(AuthUI.EXTRA_DEFAULT_COUNTRY))
        assertEquals(listOf("FR", "GB", "SN", "ML", "CI", "GA", "CM", "NG"), signIn.getStringArrayListExtra(AuthUI.EXTRA_ALLOWED_COUNTRIES))
        assertEquals(R.style.AppTheme_FirebaseAuth, signIn.getIntExtra(AuthUI.EXTRA_THEME, 0))

        // FirebaseUI signs the demo account's number in and hands the user back
        FirebaseAuth.getInstance().updateCurrentUser(FirebaseUser("firebase-uid-1", "+2250700000001"))
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, IdpResponse("phone", "+2250700000001").toIntent())
        assertNotNull(nextScreen(app, SplashActivity::class.java))
        assertEquals(BackendServer.userIdByLogin("demo@deedo.io"), app.applicationComponent.getAuthRepository().getToken()!!.userId)
    }
}
