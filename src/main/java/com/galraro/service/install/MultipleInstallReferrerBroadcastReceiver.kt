/*
 * Fans one install-referrer broadcast out to the other receivers this app declares for the
 * INSTALL_REFERRER action. Each one is created by reflection through its no-argument constructor
 * and gets onReceive with the same context and intent.
 */
package com.galraro.service.install

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galraro.common.Logger

class MultipleInstallReferrerBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val infos = context.packageManager
                .queryBroadcastReceivers(Intent("com.android.vending.INSTALL_REFERRER"), 0)

        for (info in infos) {
            if (info.activityInfo.packageName == context.packageName) {
                // Skipping this class keeps the fan-out from calling back into itself without end.
                if (info.activityInfo.name != MultipleInstallReferrerBroadcastReceiver::class.java.name) {
                    Logger.debug(info.activityInfo.name)
                    try {
                        val receiverClass: Class<*> = Class.forName(info.activityInfo.name)
                        val receiver = receiverClass.newInstance() as BroadcastReceiver
                        receiver.onReceive(context, intent)
                    } catch (e: Throwable) {
                        // A receiver that fails to load, cast or run is logged, and the loop goes
                        // on to the next one.
                        Logger.error(e)
                    }
                }
            }
        }
    }
}
