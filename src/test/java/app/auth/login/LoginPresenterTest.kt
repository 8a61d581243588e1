package app.auth.login

import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** E-mail login through the presenter that the graph gives EmailLoginActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {

    @Before
    fun setUp() {
        TestGraph.start()
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndGoesNowhere() {
        assertEquals(listOf("showLoginLoading()", "showLoginError()"), TestGraph.logIn("demo@deedo.io", "test-pass-2"))
    }

    @Test
    fun aLoginGoesHomeOnlyWithAnActiveSubscription() {
        // The brand requires a subscription (config_subscription_required) and no seed account has one.
        assertEquals(listOf("showLoginLoading()", "navigateToSubscription()"), TestGraph.logIn("test@deedo.io", "test-pass-2"))
        TestGraph.subscribe("test@deedo.io", 4)
        assertEquals(listOf("showLoginLoading()", "navigateToHome()"), TestGraph.logIn("test@deedo.io", "test-pass-2"))
    }
}
