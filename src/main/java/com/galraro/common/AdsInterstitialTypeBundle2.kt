/*
 * Sets the Bundle's "type" entry to "Ads_Interstitial", replacing any earlier value.
 */
package com.galraro.common

import android.os.Bundle

internal object AdsInterstitialTypeBundle2 : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("type", "Ads_Interstitial")
    }
}
