/*
 * Handles an install-referrer broadcast: it logs the "referrer" extra, stores it through
 * DeviceInfoProvider when present, then passes the same intent on to ReferralReceiver.
 */
package com.galraro.service.install

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.kochava.base.ReferralReceiver
import app.device.DeviceInfoProvider
import com.galraro.common.Logger

class InstallReferrerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val referrer = intent.getStringExtra("referrer")
        Logger.log("Received referrer: $referrer")
        val dip = DeviceInfoProvider(context)
        // A missing extra is logged as "null" and is not stored, but the intent is still
        // forwarded.
        referrer?.let {
            dip.setReferrer(it)
        }
        ReferralReceiver().onReceive(context, intent)
    }
}
