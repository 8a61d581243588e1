package com.galraro.data.packages

import backend.BackendServer
import com.galraro.common.util.DeviceIdUtils
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** Buying the premium package by operator billing through the PackageManager of the app's graph. */
@RunWith(RobolectricTestRunner::class)
class PackageManagerTest {

    @Test
    fun aPackagePurchaseAnsweredByPolling() {
        val app = TestGraph.start()
        TestGraph.logIn("demo@deedo.io", "demo-pass-1")
        val c = app.applicationComponent
        val packages = c.getPackagesRepository()
        val user = c.getUserRepository().getCurrentUser().blockingGet()
        val deviceId = DeviceIdUtils.getDeviceIdByUniqueId(user.devices, c.getDeviceRepository().getDeviceId())!!
        assertFalse(user.hasActiveSub)

        // the subscribe screen starts it (202: a payment code is sent), the code screen confirms it
        assertEquals(202, packages.purchaseCostWithResponseCode("premium", 1, deviceId, false).blockingGet().code())
        val purchase = packages.purchaseCost("premium", 1, deviceId, false, BackendServer.lastOtp("2250700000001")).blockingGet()

        // SubscribeProcessActivity polls the transaction; until the operator charges it the answer
        // is a 404, on which the app keeps polling
        val pending = runCatching { packages.checkSubscriptionStatus(purchase.transactionId).blockingGet() }.exceptionOrNull()
        assertEquals(404, (pending as HttpException).code())
        assertFalse(c.getUserRepository().getCurrentUser(true).blockingGet().hasActiveSub)

        BackendServer.completeTransaction(purchase.transactionId, true)
        packages.checkSubscriptionStatus(purchase.transactionId).blockingGet()
        assertTrue(c.getUserRepository().getCurrentUser(true).blockingGet().hasActiveSub)
    }
}
