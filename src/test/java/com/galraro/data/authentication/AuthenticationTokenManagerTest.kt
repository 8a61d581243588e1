package com.galraro.data.authentication

import io.deedo.deedomusic.TestGraph
import backend.BackendServer
import com.galraro.application.TunedApplication
import com.galraro.data.user.model.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored token and its refresh, through AuthTokenInterceptor as the app's calls use them. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationTokenManagerTest {

    private lateinit var app: TunedApplication

    @Before
    fun setUp() {
        app = TestGraph.start()
    }

    /** The backend expires the access token early: the next call refreshes it once and goes through. */
    @Test
    fun anExpiredTokenIsRefreshedAndTheCallGoesThrough() {
        val component = app.applicationComponent
        val users = component.getUserRepository()
        val tokens = component.getAuthRepository()
        val device = component.getDeviceRepository().get()
        val user = users.registerByType(device, LoginType.DEVICE).blockingGet()
        val first = tokens.getTokenByLogins(device.uniqueId, device.token, user.logins).blockingGet()

        assertTrue(BackendServer.expireAccessToken(first.accessToken))
        assertNotNull(users.fetchSettings().blockingGet())

        val second = tokens.getToken()!!
        assertNotEquals(first.accessToken, second.accessToken)
        assertNotEquals(first.refreshToken, second.refreshToken)
        assertEquals(user.userId, second.userId)
        // the fresh token is the one kept: the next call uses it without another refresh
        users.fetchSettings().blockingGet()
        assertEquals(second, tokens.getToken())
    }
}
