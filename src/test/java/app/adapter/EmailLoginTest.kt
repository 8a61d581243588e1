/*
 * Checks the e-mail login use case that UseCaseModule builds from the application component's own
 * repositories, so the cached user, token and local store it writes are the ones the asserts read
 * back. A fresh graph is started before each test, and emailLogin builds a new LoginFacade over
 * that graph on each call. One test traces a refused login and then an accepted one through the
 * cached user, token, login type and device list. The other checks that a product saved under one
 * account survives that account's re-login but is not listed for a different account.
 */
package app.adapter

import io.deedo.deedomusic.TestGraph
import app.auth.account.LoginFacade
import app.auth.account.LoginFacade.LoginStatus.LoginOutcome
import app.di.factory.UseCaseModule
import backend.BackendServer
import com.galraro.application.TunedApplication
import com.galraro.common.util.getOAuthError
import com.galraro.data.realm.model.ProductType
import com.galraro.data.tpauthentication.model.TPLoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The e-mail login screen's job (EmailLogin as the app's graph builds it) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest {

    private lateinit var app: TunedApplication

    @Before
    fun setUp() {
        app = TestGraph.start()
    }

    /**
     * The arguments are the component's live repositories rather than fakes, so a facade built
     * here shares state with every other facade and repository taken from the same component.
     */
    private fun emailLogin(): LoginFacade {
        val c = app.applicationComponent
        return UseCaseModule().provideAuthAnalyticsUseCase(c.getUserRepository(), c.getAuthService(),
                c.getAuthRepository(), c.getPreferenceRepository(), c.getLocalDataStore(), c.getDeviceRepository(),
                c.getAppConfig(), c.getCommonComponent())
    }

    @Test
    fun loginWithEmailAndPasswordAndAWrongPasswordRefused() {
        val c = app.applicationComponent
        val login = emailLogin()

        try {
            login.login("demo@deedo.io", "demo-pass-2").blockingGet()
            fail("a wrong password was accepted")
        } catch (e: Exception) {
            // A refused login arrives as an exception from blockingGet, not as a status, so the
            // OAuth error code is read from the caught exception.
            assertEquals("invalid_grant", e.getOAuthError()?.errorCode)
        }
        // A failed attempt must leave no cached user and no token behind.
        assertNull(c.getUserRepository().getCachedUser())
        assertNull(c.getAuthRepository().getToken())

        // the seeded account has no subscription, which this app requires: the paywall comes next
        assertEquals(LoginOutcome.SUB_REQUIRED, login.login("demo@deedo.io", "demo-pass-1").blockingGet().status)
        val userId = BackendServer.userIdByLogin("demo@deedo.io")
        assertEquals(userId, c.getUserRepository().getCachedUser()!!.userId)
        assertEquals(userId, c.getAuthRepository().getToken()!!.userId)
        assertEquals(TPLoginType.EMAIL, c.getAuthService().getLoginType())
        // this device is now one of the account's devices
        val device = c.getDeviceRepository().get()
        assertEquals(listOf(device.uniqueId), c.getUserRepository().getCachedUser()!!.devices.map { it.uniqueId })
    }

    /** The downloads on this phone belong to the account that logged in: the same account keeps them, another one starts empty. */
    @Test
    fun anotherAccountLoggingInDoesNotGetTheDownloads() {
        val login = emailLogin()
        val store = app.applicationComponent.getLocalDataStore()
        val playlist = ProductType.PLAYLIST.value
        login.login("demo@deedo.io", "demo-pass-1").blockingGet()
        store.saveProductTracks(501, playlist, listOf(4001), System.currentTimeMillis()).blockingGet()
        // Logging in again as the same account must keep the product saved as 501 with track 4001.
        login.login("demo@deedo.io", "demo-pass-1").blockingGet()
        assertEquals(listOf(501), store.getSyncedProducts(playlist).blockingGet().map { it.productId })

        login.login("test@deedo.io", "test-pass-2").blockingGet()
        assertTrue(store.getSyncedProducts(playlist).blockingGet().isEmpty())
    }
}
