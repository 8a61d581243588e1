package com.galraro.presentation.contents.view

import com.google.android.gms.ads.AdListener as a
import com.google.android.gms.ads.AdView as e_2
import com.galraro.common.util.hideAdView

class AdLoadFailureListener(private val adView: e_2) : a() {

    /**
     * Every error code is handled the same way: the ad view is hidden.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        adView.hideAdView()
    }

}
