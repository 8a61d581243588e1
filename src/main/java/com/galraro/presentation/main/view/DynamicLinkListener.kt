/*
 * Success listener for a pending dynamic link: when both the data and its link Uri are present, it
 * has the landing activity browse that Uri, flagged as started from a deep link. Null data or a
 * null link does nothing.
 */
package com.galraro.presentation.main.view

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.galraro.common.util.browse

class DynamicLinkListener(private val activity: LandingActivity) : OnSuccessListener<PendingDynamicLinkData> {

    override fun onSuccess(dynamicLink: PendingDynamicLinkData?) {
        dynamicLink?.let {
            val deepLink: Uri? = dynamicLink.link
            if (deepLink != null) {
                // Posting to the main looper makes browse run on the main thread, whatever thread
                // delivered the callback.
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        activity.browse(deepLink, startFromDeeplink = true)
                    }
                })
            }
        }
    }
}
