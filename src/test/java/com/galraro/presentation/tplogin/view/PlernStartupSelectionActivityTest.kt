/*
 * Clicks the guest button on PlernStartupSelectionActivity and checks that the started intent
 * targets GenreOnboardingActivity. It then checks that an auth token and a cached user exist, both
 * left behind by the guest registration.
 */
package com.galraro.presentation.tplogin.view

import android.view.View
import com.galraro.presentation.initialisation.view.GenreOnboardingActivity
import io.deedo.deedomusic.R
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** B9: "continue as guest" registers the device as an account and goes on to the genre choice. */
@RunWith(RobolectricTestRunner::class)
class PlernStartupSelectionActivityTest {

    @Test
    fun aGuestGetsADeviceAccountAndPicksGenres() {
        val app = TestGraph.start()
        val activity = Robolectric.buildActivity(PlernStartupSelectionActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.flGuestLogin).performClick()
        val next = TestGraph.nextStarted()!!
        assertEquals(GenreOnboardingActivity::class.java.name, next.component!!.className)
        // Both are checked only after the genre screen's start has been seen, so they must be in
        // place by the time it opens.
        assertNotNull(app.applicationComponent.getAuthRepository().getToken())
        assertNotNull(app.applicationComponent.getUserRepository().getCachedUser())
    }
}
