package app.onboarding.inject

import backend.BackendServer
import com.galraro.presentation.initialisation.view.SplashActivity
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start's routing decision, made by the splash presenter that the graph gives SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class SplashRepositoryTest {

    @Before
    fun setUp() {
        TestGraph.start()
    }

    /** Starts the splash as a launch does and returns what it shows or where it routes once the logo animation ends. */
    private fun launch(): List<String> {
        val calls = mutableListOf<String>()
        val presenter = TestGraph.injected(SplashActivity::class.java) { it.presenter }
        val screen: Any = TestGraph.recorder(calls, SplashRepository.View::class.java, SplashRepository.Router::class.java)
        presenter.attachView(screen as SplashRepository.View, screen as SplashRepository.Router)
        presenter.start()
        presenter.onAnimationFinished()
        TestGraph.settleUntil { synchronized(calls) { calls.size > 1 } }
        TestGraph.settleUntil(300) { false }
        return synchronized(calls) { calls.toList() }
    }

    @Test
    fun aFirstLaunchAsksForTheLanguage() {
        assertEquals(listOf("playLogoAnimation()", "openLanguageSelection(null, false)"), launch())
    }

    @Test
    fun aForcedUpdateStopsTheStart() {
        BackendServer.setVersion("io.deedo.deedomusic", "2.5.0", "2.4.0")
        assertEquals(listOf("playLogoAnimation()", "showCustomDialog()"), launch())
        // a minimum with one part more than this version's 2.3.3 is above it too
        BackendServer.setVersion("io.deedo.deedomusic", "2.5.0", "2.3.3.1")
        assertEquals(listOf("playLogoAnimation()", "showCustomDialog()"), launch())
        // the installed version is compared: one already at the minimum starts on
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.4.0"
        BackendServer.setVersion("io.deedo.deedomusic", "2.4.0", "2.4.0")
        assertEquals(listOf("playLogoAnimation()", "openLanguageSelection(null, false)"), launch())
    }

    @Test
    fun aLoggedInUserGoesHomeOnlyWithAnActiveSubscription() {
        // The brand requires a subscription (config_subscription_required) and no seed account has one.
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        assertEquals(listOf("playLogoAnimation()", "openPayWallOrSubscribe(null)"), launch())

        TestGraph.subscribe("test@deedo.io", 4)
        TestGraph.logIn("test@deedo.io", "test-pass-2")
        assertEquals(listOf("playLogoAnimation()", "openLandingWithRefresh(null, true)"), launch())
    }
}
