package com.galraro.service.install

import android.content.Intent
import app.device.DeviceInfoProvider
import com.kochava.base.ReferralReceiver
import io.deedo.deedomusic.TestGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** I8: the store's INSTALL_REFERRER broadcast is fanned out, stored for device registration and handed to the attribution SDK. */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerReceiverTest {

    @Test
    fun theReferrerIsFannedOutStoredAndPassedOn() {
        val app = TestGraph.start()
        val intent = Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=campaign-7")
        MultipleInstallReferrerBroadcastReceiver().onReceive(app, intent)
        assertEquals("utm_source=campaign-7", DeviceInfoProvider(app).get().referrer)
        assertEquals("utm_source=campaign-7", ReferralReceiver.getLastReferrer())
    }
}
