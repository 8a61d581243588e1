package com.galraro.data.user

import io.deedo.deedomusic.TestGraph
import backend.BackendServer
import com.galraro.application.TunedApplication
import com.galraro.common.util.getOAuthError
import com.galraro.data.user.model.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account side of UserManager, as the app joins it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    private lateinit var app: TunedApplication

    @Before
    fun setUp() {
        app = TestGraph.start()
    }

    /**
     * The device login (LoginFlow "RBD"): registration signed with the HMAC header, a token by the
     * device's login, then calls with that token; a saved user makes ConnectivityInterceptor ask
     * for an active network, which the host reports.
     */
    @Test
    fun registeringTheDeviceGivesAUserAndAToken() {
        val component = app.applicationComponent
        val users = component.getUserRepository()
        val device = component.getDeviceRepository().get()

        val user = users.registerByType(device, LoginType.DEVICE).blockingGet()
        assertEquals(BackendServer.userIdByLogin(device.uniqueId), user.userId)
        assertEquals(user.userId, users.getCachedUser()!!.userId)

        val token = component.getAuthRepository().getTokenByLogins(device.uniqueId, device.token, user.logins).blockingGet()
        assertEquals(user.userId, token.userId)

        val fetched = users.getCurrentUser(true).blockingGet()
        assertEquals(device.uniqueId, fetched.devices.single().uniqueId)
        assertNotNull(users.fetchSettings().blockingGet())
        assertNotNull(users.settings)
    }

    /** The phone OTP screens (PhoneVerification): request, a wrong code refused, the right one accepted and counted. */
    @Test
    fun otpRequestThenValidation() {
        val component = app.applicationComponent
        val users = component.getUserRepository()
        val msisdn = "2250700000001"

        users.updateLanguage(msisdn).blockingGet()
        val code = BackendServer.lastOtp(msisdn)!!
        val wrong = if (code == "000000") "111111" else "000000"
        try {
            users.changePassword(msisdn, wrong).blockingGet()
            fail("a wrong code was accepted")
        } catch (e: Exception) {
            assertEquals("605", e.getOAuthError()?.errorCode)
        }
        users.changePassword(msisdn, code).blockingGet()

        // the validated msisdn logs in without another code
        val uniqueId = component.getDeviceRepository().get().uniqueId
        val token = component.getAuthRepository().getTokenByMsisdn(uniqueId, msisdn).blockingGet()
        assertEquals(BackendServer.userIdByLogin(msisdn), token.userId)
    }
}
