/*
 * Logs "Viewing interstitial" at info level with the tag "ANALYTICS".
 */
package com.galraro.common

import android.util.Log

internal object ViewInterstitialLogger : () -> Unit {
    override fun invoke() {
        Log.i("ANALYTICS", "Viewing interstitial")
    }
}
