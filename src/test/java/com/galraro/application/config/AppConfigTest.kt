/*
 * Checks that the minimum password length follows the region: the app's own config reports France
 * and allows six characters, while a config that says otherwise requires eight, each tested one
 * character below and at the limit.
 */
package com.galraro.application.config

import com.galraro.application.TunedApplication
import com.galraro.common.EmailValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun `a new password needs 6 characters in the France region and 8 elsewhere`() {
        val app = RuntimeEnvironment.getApplication() as TunedApplication
        // The app's settings (res/values/config.xml) name the France region.
        val config = app.applicationComponent.getAppConfig()
        assertTrue(config.isFranceRegion())
        assertEquals(6, OrientationResolver.getPasswordMinLength(config))
        // "abc123" has six characters and passes, "abc12" has five and fails.
        assertTrue(EmailValidator.isValidPassword("abc123", config))
        assertFalse(EmailValidator.isValidPassword("abc12", config))

        // Only the region check is overridden, so every other setting stays that of the real
        // config.
        val elsewhere = object : AppConfig(app) {
            override fun isFranceRegion() = false
        }
        assertEquals(8, OrientationResolver.getPasswordMinLength(elsewhere))
        assertFalse(EmailValidator.isValidPassword("abc1234", elsewhere))
        assertTrue(EmailValidator.isValidPassword("abc12345", elsewhere))
    }
}
