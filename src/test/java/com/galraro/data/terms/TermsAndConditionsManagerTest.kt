/*
 * Checks the terms flow for a newly registered device user. The test registers the device, gets a
 * token for that user's logins, loads the terms, accepts them and then loads them again. setUp
 * starts a new graph before each test, so the user begins with terms pending.
 */
package com.galraro.data.terms

import io.deedo.deedomusic.TestGraph
import com.galraro.application.TunedApplication
import com.galraro.data.user.model.LoginType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TermsAndConditionsManagerTest {

    private lateinit var app: TunedApplication

    @Before
    fun setUp() {
        app = TestGraph.start()
    }

    /** A new user is asked to accept the terms; once accepted, they are the latest and not asked again. */
    @Test
    fun termsAreAcceptedOnce() {
        val c = app.applicationComponent
        val device = c.getDeviceRepository().get()
        val user = c.getUserRepository().registerByType(device, LoginType.DEVICE).blockingGet()
        // getTokenByLogins needs user.logins, so it can only run after registration. It must also
        // come before the terms calls, which are made for this user.
        c.getAuthRepository().getTokenByLogins(device.uniqueId, device.token, user.logins).blockingGet()
        val terms = c.getTermsRepository()

        val pending = terms.loadTerms(user.userId).blockingGet()
        // A fresh registration has not accepted anything, so the loaded terms are not yet the
        // latest.
        assertFalse(pending.isLatest)
        assertTrue(pending.terms.value!!.endsWith("/web/en/terms"))

        // accept reports success as true. Loading again afterwards must mark the same user's terms
        // as the latest, so they are not asked again.
        assertTrue(terms.accept(user.userId).blockingGet())
        assertTrue(terms.loadTerms(user.userId).blockingGet().isLatest)
    }
}
