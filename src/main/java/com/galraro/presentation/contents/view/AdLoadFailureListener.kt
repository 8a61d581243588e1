/*
 * Hides the ad banner it is bound to when an ad fails to load; other ad events keep AdListener's
 * default behaviour.
 */
package com.galraro.presentation.contents.view

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.galraro.common.util.hideAdView

class AdLoadFailureListener(private val adView: AdView) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        adView.hideAdView()
    }

}
