package com.galraro.application.config

import android.view.View
import backend.BackendServer
import com.firebase.ui.auth.AuthUI
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * B15: where the backend names Firebase as the OTP provider (read at the start), mobile login opens
 * FirebaseUI phone sign-in with this region's default and allowed countries.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseSignInTest {

    @Test
    fun mobileLoginOpensPhoneSignInWithTheRegionsCountries() {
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
    }
}
