package com.galraro.presentation.initialisation.view

import com.galraro.presentation.otp.view.LanguageSelectionActivity
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A1: a tap on the icon starts the splash, which checks the version, logs the device in and routes a first launch to the language choice. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun aFirstLaunchRoutesToTheLanguageChoice() {
        val app = TestGraph.start()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val next = TestGraph.nextStarted()!!
        assertEquals(LanguageSelectionActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("require_hhe", true))
    }
}
