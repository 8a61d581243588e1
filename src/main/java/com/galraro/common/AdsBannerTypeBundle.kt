/*
 * Sets the Bundle's "type" entry to "Ads_Banner", replacing any earlier value.
 */
package com.galraro.common

import android.os.Bundle

internal object AdsBannerTypeBundle : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("type", "Ads_Banner")
    }
}
