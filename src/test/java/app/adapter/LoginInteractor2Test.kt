/*
 * Builds the app startup use case from the application component and runs its update check against
 * versions set on BackendServer. The same use case instance is reused for every call, so the
 * once-only suggestion is remembered between calls, and the order of the asserts matters.
 */
package app.adapter

import io.deedo.deedomusic.TestGraph
import app.di.factory.UseCaseModule
import backend.BackendServer
import com.galraro.application.TunedApplication
import onboarding.facade.OnboardingFacade.UpdateStatus.UpdateStatusCode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's version check (this build is 2.3.3) against what the backend stand-in answers. */
@RunWith(RobolectricTestRunner::class)
class LoginInteractor2Test {

    private lateinit var app: TunedApplication

    @Before
    fun setUp() {
        app = TestGraph.start()
    }

    @Test
    fun versionCheckAnswersForceSuggestOnceOrNone() {
        val c = app.applicationComponent
        val onboarding = UseCaseModule().provideAppStartupUseCase(c.getAuthRepository(), c.getVersionRepository(),
                c.getUserRepository(), c.getDeviceRepository(), c.getPreferenceRepository(), c.getPlayerControls(),
                c.getTranslationRepository(), c.getAppImageRepository(), c.getLocalDataStore(), c.getCommonComponent(),
                c.getAppConfig(), c.getImageManager())
        val appId = c.getAppConfig().applicationId

        assertEquals(UpdateStatusCode.NONE, onboarding.getUpdateStatus().blockingGet().status)

        // With the second version at 2.3.3, equal to this build, the answer is SUGGEST; raising it
        // to 2.4, above this build, turns the answer into FORCE.
        BackendServer.setVersion(appId, "2.10.0", "2.3.3")
        val suggest = onboarding.getUpdateStatus().blockingGet()
        assertEquals(UpdateStatusCode.SUGGEST, suggest.status)
        assertEquals("market://details?id=io.deedo.deedomusic", suggest.data)
        // a suggested version is suggested once
        assertEquals(UpdateStatusCode.NONE, onboarding.getUpdateStatus().blockingGet().status)

        BackendServer.setVersion(appId, "2.10.0", "2.4")
        assertEquals(UpdateStatusCode.FORCE, onboarding.getUpdateStatus().blockingGet().status)
    }
}
